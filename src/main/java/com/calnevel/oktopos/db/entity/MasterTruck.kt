package com.calnevel.oktopos.db.entity

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.io.Serializable

/** The truck of an activity (its truck_activity object): truck, seal, container, time and photos. */
class MasterTruck : Serializable {
    @Expose
    @SerializedName("id")
    var id: Int? = null

    @Expose
    @SerializedName("truck")
    var truck: String? = null

    @Expose
    @SerializedName("seal_no")
    var seal_no: String? = null

    @Expose
    @SerializedName("container")
    var container: String? = null

    @Expose
    @SerializedName("time")
    var time: String? = null

    @Expose
    @SerializedName("image")
    var image: String? = null

    /** The photo paths in image, split on commas as WarehouseEntity does; empty when none. */
    val images: ArrayList<String>
        get() = image?.let { ArrayList(it.split(",")) } ?: arrayListOf()
}
