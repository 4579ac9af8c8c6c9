/*
 * Plain Gson response holder, not a Room entity, with an error flag plus an optional TruckCompany
 * list.
 */
package com.calnevel.oktopos.db.entity

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.util.ArrayList

class TruckOwner {
    @Expose
    @SerializedName("error")
    var error: Boolean = false


    @Expose
    @SerializedName("companies")
    var companies: ArrayList<TruckCompany>? = null


}
