/*
 * Room stores this as table "warehouse" with id as the primary key, and Gson fills the same fields
 * from the id, gate, time and image keys; TerminalBase.truck_activity is parsed into it.
 */
package com.calnevel.oktopos.db.entity.TerminalFolder

import androidx.room.Entity
import androidx.room.PrimaryKey
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.io.Serializable

@Entity(tableName = "warehouse")
class Warehouse : Serializable {

    @PrimaryKey
    @SerializedName("id")
    @Expose
    var id: Int? = null

    @SerializedName("gate")
    @Expose
    var gate: String? = null

    @SerializedName("time")
    @Expose
    var time: String? = null

    @SerializedName("image")
    @Expose
    var image: String? = null
}
