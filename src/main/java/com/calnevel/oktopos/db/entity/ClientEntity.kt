/*
 * Room table row and JSON model for a client, keyed by the server's string id.
 */
package com.calnevel.oktopos.db.entity

import androidx.room.Entity
import androidx.room.PrimaryKey
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.io.Serializable

/** A general cargo client; the client spinner shows its name. */
@Entity(tableName = "clients")
class ClientEntity : Serializable {
    @PrimaryKey
    @Expose
    @SerializedName("id")
    var id: String = ""

    @Expose
    @SerializedName("name")
    var name: String? = null

    /**
     * A null name shows as the text "null", since toString on a null String? gives that.
     */
    override fun toString(): String = name.toString()
}
