package com.calnevel.oktopos.db.entity

import com.calnevel.oktopos.utils.UpdateType
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.io.Serializable

class TugBarge : Serializable {
    @Expose
    @SerializedName("id")
    var id: Int? = null

    @Expose
    @SerializedName("name")
    var name: String? = null

    var uniqid: String? = null
    var type: UpdateType? = null

    /**
     * A null name prints as "null".
     */
    override fun toString(): String {
        return name.toString();
    }

}
