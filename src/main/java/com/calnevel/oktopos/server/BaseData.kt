/*
 * Serves as a generic JSON envelope for server responses: an error flag, a message, and many
 * optional payload slots that Gson fills from keys of the same name. Any key the server leaves out
 * keeps its default here, which is null for every payload slot. Callers choose T to match
 * whichever slot a given endpoint fills.
 */
package com.calnevel.oktopos.server

import com.calnevel.oktopos.db.entity.GeneralCargoEntity
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class BaseData<T> {

    @SerializedName("error")
    @Expose
    var error: Boolean = false

    @SerializedName("message")
    @Expose
    val message: String = ""

    @SerializedName("data")
    @Expose
    var data: T? = null

    @SerializedName("user")
    @Expose
    var user: T? = null

    @SerializedName("client")
    @Expose
    var client: T? = null

    @SerializedName("warehouse")
    @Expose
    var warehouse: T? = null

    @SerializedName("trucks")
    @Expose
    var trucks: T? = null

    /**
     * Unlike the single-object slots, activity, truck_activity, reports and trips each hold a list
     * of T.
     */
    @SerializedName("activity")
    @Expose
    var activity: List<T>? = null

    @SerializedName("truck_activity")
    @Expose
    var truck_activity: List<T>? = null

    @SerializedName("reports")
    @Expose
    var reports: List<T>? = null

    @SerializedName("trips")
    @Expose
    var trips: ArrayList<T>? = null

    @SerializedName("trip")
    @Expose
    var trip: T? = null

    @SerializedName("report")
    @Expose
    var report: T? = null

    @SerializedName("barge_trip")
    @Expose
    var barge_trip: T? = null

    @SerializedName("barge_operation")
    @Expose
    var barge_operation: T? = null

    @SerializedName("roro")
    @Expose
    var roro: T? = null

    @SerializedName("roro_data")
    @Expose
    var roro_data: T? = null

    @SerializedName("roro_activity")
    @Expose
    var roro_activity: T? = null

    /**
     * This slot always holds a GeneralCargoEntity, whatever T is.
     */
    @SerializedName("general_cargo")
    @Expose
    var general_cargo: GeneralCargoEntity? = null

    @SerializedName("stacking")
    @Expose
    var stacking: T? = null

    /**
     * If the key is absent, this stays the empty string instead of null.
     */
    @SerializedName("additional_message")
    @Expose
    var additional_message: String = ""
}
