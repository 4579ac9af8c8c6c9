package com.calnevel.oktopos.db.entity

import androidx.room.Entity
import androidx.room.PrimaryKey
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.io.Serializable

/** The general cargo of a barge trip, with the times of its steps. */
@Entity(tableName = "GeneralCargo")
class GeneralCargoEntity : Serializable {
    @PrimaryKey
    @Expose
    @SerializedName("id")
    var id: String = ""

    @Expose
    @SerializedName("arrival")
    var arrival: String? = null

    @Expose
    @SerializedName("departure")
    var departure: String? = null

    /** When a truck was assigned. */
    @Expose
    @SerializedName("date")
    var date: String? = null

    @Expose
    @SerializedName("gate_out")
    var gateOut: String? = null

    @Expose
    @SerializedName("warehouse_in")
    var warehouseIn: String? = null

    @Expose
    @SerializedName("warehouse_out")
    var warehouseOut: String? = null
}
