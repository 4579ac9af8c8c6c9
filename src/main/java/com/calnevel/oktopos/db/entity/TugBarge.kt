package com.calnevel.oktopos.db.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import com.calnevel.oktopos.utils.UpdateType
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.io.Serializable

@Entity(tableName = "tugbarge")
class TugBarge : Serializable {
    @Expose
    @SerializedName("id")
    var id: Int? = null

    @Expose
    @SerializedName("name")
    var name: String? = null

    /** Type and id together, so a terminal and a barge with the same id are both kept. */
    @PrimaryKey
    var uniqid: String = ""
    @ColumnInfo(name = "update_type")
    var type: UpdateType? = null

    /**
     * A null name prints as "null".
     */
    override fun toString(): String {
        return name.toString();
    }

}
