/*
 * Gson target for the trip, report, stacking, roro and warehouse replies, with each endpoint
 * filling only some keys. Any key missing from the JSON keeps the initial value that the
 * no-argument constructor sets, either null or the given default.
 */
package com.calnevel.oktopos.db.entity.Base

import com.calnevel.oktopos.db.entity.MasterEntity
import com.calnevel.oktopos.db.entity.Stacking
import com.calnevel.oktopos.db.entity.Trip
import com.calnevel.oktopos.db.entity.TripDetails
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.util.ArrayList

class Bases {

    @SerializedName("error")
    @Expose
    var error: Boolean = false

    /**
     * The single object under "trip" lands here, while the "trips" array goes to tripsDetails.
     */
    @SerializedName("trip")
    @Expose
    var trips: Trip? = null

    @SerializedName("trips")
    @Expose
    var tripsDetails: ArrayList<TripDetails>? = null

    @SerializedName("report")
    @Expose
    var reports: ArrayList<TripDetails>? = null

    @SerializedName("activity")
    @Expose
    var activity: List<MasterEntity>? = null

    @SerializedName("truck_activity")
    @Expose
    var truck_activity: MasterEntity? = null

    @SerializedName("roro_activity")
    @Expose
    var roro_activity: MasterEntity? = null


    @SerializedName("stacking")
    @Expose
    var stacking: Stacking? = null

    @SerializedName("message")
    @Expose
    var message: String = ""

    /**
     * Bound to the generic "data" key.
     */
    @SerializedName("data")
    @Expose
    var roro_data: MasterEntity? = null

    @SerializedName("warehouse")
    @Expose
    var warehouse: ArrayList<MasterEntity>? = null

    /**
     * Declared val, so Gson's reflective write is the only thing that fills it, and app code can
     * only read it.
     */
    @SerializedName("additional_message")
    @Expose
    val additional_message: String? = ""
}
