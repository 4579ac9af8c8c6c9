package com.calnevel.oktopos.db.entity

import androidx.room.Entity
import androidx.room.PrimaryKey
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.io.Serializable

/** A truck company; the company spinner shows its name, and the API takes the name. */
@Entity(tableName = "truckOwner")
class TruckCompany : Serializable {
    @PrimaryKey
    @Expose
    @SerializedName("id")
    var id: Int? = null

    @Expose
    @SerializedName("name")
    var name: String? = null

    override fun toString(): String = name.toString()
}
