/*
 * Gson target for the roro terminal gate update: the error flag, the server "message" kept as
 * additional_message, the created warehouse record and a truck_activity parsed as Warehouse.
 */
package com.calnevel.oktopos.db.entity.TerminalFolder

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class TerminalBase {

    @SerializedName("error")
    @Expose
    var error: Boolean = false


    @SerializedName("message")
    @Expose
    var additional_message: String = ""


    @SerializedName("warehouse")
    @Expose
    var warehouse: WarehouseTermi? = null

    @SerializedName("truck_activity")
    @Expose
    var truck_activity: Warehouse? = null
}
