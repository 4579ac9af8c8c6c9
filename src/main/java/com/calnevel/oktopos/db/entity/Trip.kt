/*
 * Room entity for the trip table, filled from JSON by Gson. It keeps several image references in
 * one comma-separated image string and exposes them as a list through images.
 */
package com.calnevel.oktopos.db.entity

import androidx.room.Entity
import androidx.room.PrimaryKey
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.io.Serializable

@Entity(tableName = "trip")
class Trip : Serializable {
    @PrimaryKey
    @Expose
    @SerializedName("id")
    var id: Int? = 0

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
    @SerializedName("type")
    var type: String? = null

    @Expose
    @SerializedName("origin")
    var origin: String? = null

    @Expose
    @SerializedName("destination")
    var destination: String? = null

    /**
     * The property names barge_name and tug_boat differ from their JSON keys barge and tug, so the
     * JSON must use the short keys.
     */
    @Expose
    @SerializedName("barge")
    var barge_name: String? = null

    @Expose
    @SerializedName("tug")
    var tug_boat: String? = null

    @Expose
    @SerializedName("containers")
    var containers: String? = null

    @Expose
    @SerializedName("image")
    var image: String? = null

    @Expose
    @SerializedName("status")
    var status: String? = null


    /**
     * This has no backing field and is rebuilt on each read. A null image gives an empty list;
     * otherwise the string is split on commas with empty pieces kept, so "a.jpg,b.jpg" gives
     * [a.jpg, b.jpg] and "a.jpg" gives [a.jpg].
     */
    val images: ArrayList<String>
        get() {
            val itemsList = ArrayList<String>()
            if (image != null) {
                if (image!!.contains(",")) {
                    itemsList.addAll(image!!.split(",").toTypedArray())
                } else {
                    itemsList.add(image.toString())

                }
            }
            return itemsList
        }
}
