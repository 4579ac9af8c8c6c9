/*
 * Serializable model that Gson fills from a warehouse activity JSON payload. It has no Room
 * annotations, so it is not stored as a table. Its comma-separated image string is exposed as a
 * list through images.
 */
package com.calnevel.oktopos.db.entity

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.io.Serializable
import java.util.ArrayList

class WarehouseEntity : Serializable {
    @Expose
    @SerializedName("id")
    var id: String? = null

    @Expose
    @SerializedName("warehouse_id")
    var warehouseId: String? = null


    var roro_activity_id: String? = null

    /**
     * This is typed Any, as windowId is, so Gson yields a Double for a JSON number, a String for
     * text and a map for an object.
     */
    @Expose
    @SerializedName("truck_activity_id")
    var truckActivityId: Any? = null

    @Expose
    @SerializedName("barge_operation_id")
    var bargeOperationId: String? = null

    @Expose
    @SerializedName("window_id")
    var windowId: Any? = null

    @Expose
    @SerializedName("operation_type")
    var operationType: String? = null

    @Expose
    @SerializedName("container_type")
    var containerType: String? = null

    @Expose
    @SerializedName("name")
    var name: String? = null

    @Expose
    @SerializedName("seal_no")
    var seal_no: String? = null

    @Expose
    @SerializedName("truck")
    var truck: String? = null

    @Expose
    @SerializedName("truck_no")
    var truckNo: String? = null
    @Expose
    @SerializedName("container_no")
    var containerNo: String? = null
    @Expose
    @SerializedName("image")
    var image: String? = null

    /**
     * This is a non-null Int that stays 0 when the key is missing from the JSON.
     */
    @Expose
    @SerializedName("activity_status")
    var activityStatus: Int = 0

    @Expose
    @SerializedName("EnlIn")
    var enlIn: String? = null

    @Expose
    @SerializedName("ApmtIn")
    var apmtIn: String? = null

    @Expose
    @SerializedName("EnlOut")
    var enlOut: String? = null

    @Expose
    @SerializedName("arrival")
    var arrival: String? = null

    @Expose
    @SerializedName("departure")
    var departure: String? = null

    @Expose
    @SerializedName("container")
    var container: String? = null

    @Expose
    @SerializedName("start_time")
    var start_time: String? = null

    @Expose
    @SerializedName("end_time")
    var end_time: String? = null

    /**
     * Rebuilt on each read: a null image gives an empty list, "a,b" gives [a, b], and a string
     * without commas becomes a one-item list.
     */
    val images: ArrayList<String>
        get() {

            if (image != null) {
                return if (image!!.contains(",")) {
                    ArrayList(image!!.split(","))
                } else {
                    arrayListOf(image!!)
                }
            } else
                return arrayListOf()


        }

}
