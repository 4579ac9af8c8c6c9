/*
 * Gson target for the list-style replies: it holds the error flag, the message and one nullable
 * list per key, so each caller reads only the list its endpoint fills and finds null in the rest.
 */
package com.calnevel.oktopos.db.entity.Base

import com.calnevel.oktopos.db.entity.BargeTrip
import com.calnevel.oktopos.db.entity.Truck
import com.calnevel.oktopos.db.entity.TugBarge
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.util.ArrayList

class Base {

    @SerializedName("error")
    @Expose
    var error: Boolean = false

    /**
     * Bound to the "trucks" key, though the property is named data; an absent key leaves it null.
     */
    @SerializedName("trucks")
    @Expose
    var data: ArrayList<Truck>? = null

    @SerializedName("terminals")
    @Expose
    var terminals: ArrayList<TugBarge>? = null

    @SerializedName("barges")
    @Expose
    var barges: ArrayList<TugBarge>? = null

    @SerializedName("tugboats")
    @Expose
    var tugboats: ArrayList<TugBarge>? = null

    @SerializedName("trips")
    @Expose
    var trips: ArrayList<BargeTrip>? = null

    @SerializedName("message")
    @Expose
    var message: String = ""
}
