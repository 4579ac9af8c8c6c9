/*
 * Gson target for the trip-details reply, holding the error flag and the "activity" list; it is
 * Serializable so it can be passed as a java.io.Serializable.
 */
package com.calnevel.oktopos.db.entity.Base

import com.calnevel.oktopos.db.entity.MasterEntity
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.io.Serializable

class CenterBase : Serializable {

    @SerializedName("error")
    @Expose
    val error: Boolean = false

    @SerializedName("activity")
    @Expose
    var activity: List<MasterEntity>? = null


}
