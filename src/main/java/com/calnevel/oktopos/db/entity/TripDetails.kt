/*
 * Room entity for the tripDetails table holding a trip_id, a container_no and its loading and
 * discharge times. Two computed properties split image into a list and map type to a label.
 */
package com.calnevel.oktopos.db.entity

import androidx.room.Entity
import androidx.room.PrimaryKey
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.io.Serializable

@Entity(tableName = "tripDetails")
class TripDetails : Serializable {
    @PrimaryKey
    @Expose
    @SerializedName("id")
    var id: Int? = null

    @Expose
    @SerializedName("trip_id")
    var trip_id: String? = null

    @Expose
    @SerializedName("container_no")
    var container_no: String? = null

    @Expose
    @SerializedName("type")
    var type: Int? = null

    @Expose
    @SerializedName("loading_time")
    var loading_time: String? = null

    @Expose
    @SerializedName("discharge_time")
    var discharge_time: String? = null

    @Expose
    @SerializedName("image")
    var image: String? = null

    @Expose
    @SerializedName("seal")
    var seal: String? = null

    val images: ArrayList<String>
        get() {
           // Splits on commas and drops trailing empty pieces, so "a.jpg,b.jpg," gives [a.jpg,
           // b.jpg]; image must be non-null when this is read.
           return  ArrayList(image!!.split(Regex(",")).dropLastWhile({ it.isEmpty() }))
        }

    val typeFormat: String
        get() {
            val typestring: String
            // 0 maps to Empty, 1 maps to Export, and anything else, including null, maps to
            // Import.
            when (type) {
                0 -> typestring = "Empty"
                1 -> typestring = "Export"
                else -> typestring = "Import"

            }
            return typestring
        }

}
