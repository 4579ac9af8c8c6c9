/*
 * Gson model of the signed-in user, which MemoryManager keeps as JSON in shared preferences. It
 * has no Room table.
 */
package com.calnevel.oktopos.db.entity

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.io.Serializable

/** The signed-in user, as the login answer carries it. */
class UserEntity : Serializable {
    /**
     * Like every field here, it stays null until the JSON fills it.
     */
    @Expose
    @SerializedName("id")
    var id: Int? = null

    @Expose
    @SerializedName("email")
    var email: String? = null

    @Expose
    @SerializedName("fname")
    var fname: String? = null

    @Expose
    @SerializedName("lname")
    var lname: String? = null

    @Expose
    @SerializedName("oname")
    var oname: String? = null
}
