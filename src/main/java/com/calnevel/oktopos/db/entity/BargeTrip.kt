/*
 * Room entity for the bargetrips table that Gson also reads from and writes to JSON, each field
 * under the key in its @SerializedName. The string id is the primary key, and every other column
 * is nullable.
 */
package com.calnevel.oktopos.db.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.io.Serializable

@Entity(tableName = "bargetrips")
class BargeTrip : Serializable {

    /**
     * This is a non-null primary key, so each row needs its own distinct value here before it is
     * stored.
     */
    @PrimaryKey
    @Expose
    @SerializedName("id")
    var id: String = ""

    @Expose
    @SerializedName("trip_code")
    var trip_code: String? = null

    @Expose
    @SerializedName("arrival")
    var arrival: String? = null

    @Expose
    @SerializedName("departure")
    var departure: String? = null

    @Expose
    @SerializedName("origin")
    var origin: String? = null

    @Expose
    @SerializedName("destination")
    var destination: String? = null

    @Expose
    @SerializedName("general_cargo_id")
    var generalCargoId: String? = null

    @Expose
    @SerializedName("warehouse_id")
    var warehouseId: String? = null

    @Expose
    @SerializedName("truck_id")
    var truckId: String? = null

    @Expose
    @SerializedName("barge_name")
    var barge_name: String? = null

    @Expose
    @SerializedName("tug_boat")
    var tug_boat: String? = null

    @Expose
    @SerializedName("container_type")
    var containerType: String? = null

    @Expose
    @SerializedName("containers")
    var containers: String? = null

    @Expose
    @SerializedName("image")
    var image: String? = null

    /**
     * The JSON key activity_status and the database column update_type hold the same value, so
     * queries must use update_type while the API payload uses activity_status.
     */
    @ColumnInfo(name = "update_type")
    @Expose
    @SerializedName("activity_status")
    var activityStatus: Int? = null

    @Expose
    @SerializedName("operation_type")
    var operation_type: Int? = null

    /**
     * These four text fields start empty rather than null, but a JSON null still overwrites that
     * default.
     */
    @SerializedName("quantity")
    @Expose
    var quantity: String? = ""

    @SerializedName("description")
    @Expose
    var description: String? = ""

    @SerializedName("weight")
    @Expose
    var weight: String? = ""

    @SerializedName("remarks")
    @Expose
    var remarks: String? = ""

}
