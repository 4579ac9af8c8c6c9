/*
 * Room row and JSON model of one stacking-yard record, with a readable label derived from its type
 * code.
 */
package com.calnevel.oktopos.db.entity

import androidx.room.Entity
import androidx.room.PrimaryKey
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.io.Serializable

/** A container's place in the stacking yard. */
@Entity(tableName = "stacking")
class Stacking : Serializable {
    @PrimaryKey
    @Expose
    @SerializedName("id")
    var id: Int? = null

    @Expose
    @SerializedName("container")
    var container: String? = null

    @Expose
    @SerializedName("position")
    var position: String? = null

    @Expose
    @SerializedName("date")
    var date: String? = null

    /** The container type code: "0" empty, "1" export, "2" import. */
    @Expose
    @SerializedName("type")
    var type: String? = null

    /**
     * Any code other than "0" or "1", null included, reads as "Import". For example, type "7"
     * gives "Import".
     */
    val typeFormat: String
        get() = when (type) {
            "0" -> "Empty"
            "1" -> "Export"
            else -> "Import"
        }
}
