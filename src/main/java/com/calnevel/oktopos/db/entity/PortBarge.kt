/*
 * Room entity for the portbarge table, read from JSON by Gson and keyed by an integer id. Each
 * other field is a nullable string whose property name matches its JSON key letter for letter.
 */
package com.calnevel.oktopos.db.entity

import androidx.room.Entity
import androidx.room.PrimaryKey
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.io.Serializable

@Entity(tableName = "portbarge")
class PortBarge : Serializable {
    @PrimaryKey
    @Expose
    @SerializedName("id")
    var id: Int? = 0

    @Expose
    @SerializedName("ApmtIn")
    var ApmtIn: String? = null

    @Expose
    @SerializedName("ApmtOut")
    var ApmtOut: String? = null

    @Expose
    @SerializedName("GdnlIn")
    var GdnlIn: String? = null

    @Expose
    @SerializedName("GdnlOut")
    var GdnlOut: String? = null

    @Expose
    @SerializedName("IltIn")
    var IltIn: String? = null


    @Expose
    @SerializedName("portGateOut")
    var portGateOut: String? = null

}
