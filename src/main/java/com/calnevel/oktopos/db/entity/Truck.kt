/*
 * Room entity for the truck table, decoded from JSON by Gson, describing one truck and its driver.
 */
package com.calnevel.oktopos.db.entity

import androidx.room.Entity
import androidx.room.PrimaryKey
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.io.Serializable

@Entity(tableName = "truck")
class Truck : Serializable {
    @PrimaryKey
    @Expose
    @SerializedName("id")
    var id: Int? = null

    @Expose
    @SerializedName("truck_no")
    var truck_no: String? = null

    @Expose
    @SerializedName("truck_owner_id")
    var truck_owner_id: String? = null

    @Expose
    @SerializedName("driver_name")
    var driver_name: String? = null

    @Expose
    @SerializedName("driver_mobile")
    var driver_mobile: String? = null

    @Expose
    @SerializedName("truck_type")
    var truck_type: String? = null

    @Expose
    @SerializedName("tag")
    var tag: String? = null


    /**
     * Any text conversion of a Truck shows its number and type, so truck_no "T1" and truck_type
     * "open" give "T1 -open"; a null field prints as null.
     */
    override fun toString(): String {
        return "$truck_no -$truck_type"
    }
}
