/*
 * Gson shape of the "warehouse" object in TerminalBase: a warehouse record tied to a roro
 * activity, with its arrival, status, start and end times, truck, container and seal numbers.
 * Every field is nullable and starts null, so a key missing from the JSON stays null. Times and
 * ids other than id arrive as raw strings and are not parsed here.
 */
package com.calnevel.oktopos.db.entity.TerminalFolder

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.io.Serializable

class WarehouseTermi : Serializable {

    @SerializedName("id")
    @Expose
    var id: Int? = null

    @SerializedName("roro_activity_id")
    @Expose
    var roro_activity_id: String? = null

    @SerializedName("arrival")
    @Expose
    var arrival: String? = null

    @SerializedName("image")
    @Expose
    var image: String? = null

    @SerializedName("activity_status")
    @Expose
    var activity_status: String? = null

    @SerializedName("start_time")
    @Expose
    var start_time: String? = null

    @SerializedName("end_time")
    @Expose
    var end_time: String? = null

    @SerializedName("truck_no")
    @Expose
    var truck_no: String? = null

    @SerializedName("container_no")
    @Expose
    var container_no: String? = null

    @SerializedName("seal_no")
    @Expose
    var seal_no: String? = null
}
