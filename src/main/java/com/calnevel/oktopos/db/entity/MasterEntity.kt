/*
 * MasterEntity is one row of the Room table "master_table" and is also the Gson form of an
 * activity record, with some JSON keys differing from the property names. The computed properties
 * at the end have no backing field and are rebuilt on every read. activity, operationType and
 * location each first pick an operation code, taking roro_type when it is set and operation_type
 * otherwise. activity and location then branch on activity_status within that operation to give
 * the next step or the current stage's timestamp. displayName, images and typeFormat format the
 * nested warehouse data, the comma-separated image string and the container type code.
 */
package com.calnevel.oktopos.db.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import com.calnevel.oktopos.utils.OperationType
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable
import java.util.Collections

@Entity(tableName = "master_table")
class MasterEntity : Serializable {
    /**
     * Primary key of the table, filled from the JSON "id"; it is nullable and defaults to 0 when
     * not supplied.
     */
    @PrimaryKey
    @SerializedName("id")
    @Expose
    var id: Int? = 0

    /**
     * The JSON key roro_activity_id is read into roro_global_id, so JSON uses a different name
     * from the property.
     */
    @SerializedName("roro_activity_id")
    @Expose
    var roro_global_id: Int? = 0

    @SerializedName("operation_type")
    @Expose
    var operation_type: String? = null

    @SerializedName("roro_type")
    @Expose
    var roro_type: String? = null

    @SerializedName("window_id")
    @Expose
    var window_id: String? = null

    @SerializedName("direct_trucking_id")
    @Expose
    var direct_trucking_id: String? = null

    /**
     * Step index within the operation; activity and location branch on it, and null or unlisted
     * values fall into their else branches.
     */
    @SerializedName("activity_status")
    @Expose
    var activity_status: Int? = 0

    @SerializedName("container_type")
    @Expose
    var container_type: String? = null

    @SerializedName("gate")
    @Expose
    var gate: String? = null

    @SerializedName("trucks_no")
    @Expose
    var trucks_no: String? = null

    /**
     * The JSON key seal_no maps to the property seal.
     */
    @SerializedName("seal_no")
    @Expose
    var seal: String? = null

    /**
     * The JSON key "time" maps to terminal_time.
     */
    @SerializedName("time")
    @Expose
    var terminal_time: String? = null

    @SerializedName("arrival")
    @Expose
    var arrival: String? = null

    /**
     * The nested barge trip object; location reads its departure for the roll-on and
     * barge-departed stages.
     */
    @SerializedName("barge_trip")
    @Expose
    var trips: Trip? = null

    @SerializedName("portGateOut")
    @Expose
    var portGateOut: String? = null

    /**
     * ColumnInfo gives this field a table column name, NpaGateIn_time, that differs from the
     * property name.
     */
    @SerializedName("NpaGateIn")
    @Expose
    @ColumnInfo(name = "NpaGateIn_time")
    var npaGateIn_time: String? = null

    @SerializedName("NpaGateOut")
    @Expose
    @ColumnInfo(name = "NpaGateOut_time")
    var npaGateOut_time: String? = null

    @SerializedName("ApmtIn")
    @Expose
    @ColumnInfo(name = "ApmtIn")
    var apmtIn: String? = null

    @SerializedName("ApmtOut")
    @Expose
    @ColumnInfo(name = "ApmtOut")
    var apmtOut: String? = null

    @SerializedName("barge_data")
    @Expose
    var data: PortBarge? = null

    @SerializedName("warehouse_id")
    @Expose
    var warehouse_id: String? = null

    @SerializedName("warehouse")
    @Expose
    var warehouse: WarehouseEntity? = null

    @SerializedName("truck_activity")
    @Expose
    var truck_activity: MasterTruck? = null

    @SerializedName("truck_activity_id")
    @Expose
    var truck_activity_id: String? = null

    @SerializedName("GdnlIn")
    @Expose
    @ColumnInfo(name = "GdnlIn")
    var gdnlIn: String? = null

    @SerializedName("GdnlOut")
    @Expose
    @ColumnInfo(name = "GdnlOut")
    var gdnlOut: String? = null

    @SerializedName("IltIn")
    @Expose
    var IltIn: String? = null

    /**
     * Holds all image names in one comma-separated string; the images getter splits it into a
     * list.
     */
    @SerializedName("images")
    @Expose
    var image: String? = null

    // Next step (status code and label) following the current activity status
    val activity: HashMap<Int, String> get() {
        // roro_type takes priority over operation_type; when both are null the code is an empty
        // string.
        val operation = if (roro_type != null) {
            roro_type!!
        } else {
            operation_type ?: ""
        }
        // Every branch below puts exactly one entry in the map: the next status code as key and
        // its label as value.
        val map = HashMap<Int, String>()

        when (OperationType.getOperationType(operation)) {
            OperationType.RORO_EXPORT -> {
                // For example, status 3 gives {4: "Terminal gate in"}, and a null status or one
                // above 9 restarts at {1: "Start loading"}.
                when (activity_status) {
                    0 -> map[1] = "Start loading"
                    1 -> map[2] = "End loading"
                    2 -> map[3] = "Depart Warehouse"
                    3 -> map[4] = "Terminal gate in"
                    4 -> map[5] = "Truck roll on barge"
                    5 -> map[6] = "Update truck departure"
                    6 -> map[7] = "Truck roll off barge"
                    7 -> map[8] = "GDNL gate out"
                    8 -> map[9] = "Apmt gate in"
                    9 -> map[10] = "Roro Export operation completed"
                    else -> map[1] = "Start loading"
                }
            }
            OperationType.RORO_IMPORT -> {
                // The import flow has two more steps than export, so status 11 maps to 12, the
                // completion label.
                when (activity_status) {
                    0 -> map[1] = "NPA gate out"
                    1 -> map[2] = "Arrived at Warehouse"
                    2 -> map[3] = "Start unloading"
                    3 -> map[4] = "End unloading"
                    4 -> map[5] = "Depart Warehouse"
                    5 -> map[6] = "Terminal gate in"
                    6 -> map[7] = "Truck roll on barge"
                    7 -> map[8] = "Update truck departure"
                    8 -> map[9] = "Truck roll off barge"
                    9 -> map[10] = "GDNL gate out"
                    10 -> map[11] = "Apmt gate in"
                    11 -> map[12] = "Roro import operation completed"
                    else -> map[1] = "NPA gate out"
                }
            }
            OperationType.DIRECT_TRUCK -> {
                // There is no case for status 1 here, so status 1 falls to else and gives the same
                // {2: "Arrived at Warehouse"} as status 0.
                when (activity_status) {
                    0 -> map[2] = "Arrived at Warehouse"
                    2 -> map[3] = "Start loading"
                    3 -> map[4] = "End loading"
                    4 -> map[5] = "Depart Warehouse"
                    5 -> map[6] = "NPA gate in"
                    6 -> map[7] = "Direct trucking operation completed"
                    else -> map[2] = "Arrived at Warehouse"
                }
            }
            else -> map[0] = "Nothing"
        }
        return map
    }

    /**
     * The code is compared directly against each operationCode, and the result is null for any
     * code outside the six listed.
     */
    val operationType: String? get() {
        val operation = if (roro_type != null) {
            roro_type!!
        } else {
            operation_type ?: ""
        }
        var op: String? = null
        if (operation == OperationType.RORO_EXPORT.operationCode) {
            op = "RORO EXPORT"
        } else if (operation == OperationType.RORO_IMPORT.operationCode) {
            op = "RORO IMPORT"
        } else if (operation == OperationType.GENERAL_CARGO.operationCode) {
            op = "GENERAL CARGO"
        } else if (operation == OperationType.DIRECT_TRUCK.operationCode) {
            op = "DIRECT TRUCKING"
        } else if (operation == OperationType.APNT_ENL.operationCode) {
            op = "APMT/ENL"
        } else if (operation == OperationType.BARGE_EXPORT.operationCode) {
            op = "BARGE EXPORT"
        }
        return op
    }

    // Time (as key) and label of the current location for the activity status
    val location: HashMap<String, String> get() {
        val operation = if (roro_type != null) {
            roro_type!!
        } else {
            operation_type ?: ""
        }
        val map = HashMap<String, String>()
        // Each entry's key is the timestamp for the stage the status has reached, and its value is
        // that stage's label.
        when (OperationType.getOperationType(operation)) {
            OperationType.RORO_EXPORT -> {
                when (activity_status) {
                    // Kotlin's toString on a null receiver returns "null", so a missing warehouse
                    // or time gives the key "null" rather than failing.
                    0 -> map[warehouse?.arrival.toString()] = "Arrive warehouse"
                    1 -> map[warehouse?.start_time.toString()] = "Start loading"
                    2 -> map[warehouse?.end_time.toString()] = "Loaded"
                    3 -> map[warehouse?.departure.toString()] = "Depart warehouse"
                    4 -> map[truck_activity?.time.toString()] = "At terminal"
                    // Statuses 5 and 6 both use the trip departure time and differ only in their
                    // label.
                    5 -> map[trips?.departure.toString()] = "Truck roll on barge"
                    6 -> map[trips?.departure.toString()] = "Barge departed"
                    7 -> map[gdnlIn.toString()] = "GDNL Gate in"
                    8 -> map[gdnlOut.toString()] = "GDNL Gate out"
                    9 -> map[apmtIn.toString()] = "APMT Gate in"
                    else -> map[warehouse?.arrival.toString()] = "Arrive warehouse"
                }
            }
            OperationType.RORO_IMPORT -> {
                when (activity_status) {
                    // For example, import status 9 gives {gdnlIn: "GDNL Gate in"}, and any status
                    // above 11 or null falls back to the APMT gate-out time.
                    0 -> map[apmtOut.toString()] = "APMT Gate out"
                    1 -> map[npaGateOut_time.toString()] = "Port Gat out"
                    2 -> map[warehouse?.arrival.toString()] = "Arrive warehouse"
                    3 -> map[warehouse?.start_time.toString()] = "Start loading"
                    4 -> map[warehouse?.end_time.toString()] = "Loaded"
                    5 -> map[warehouse?.departure.toString()] = "Depart warehouse"
                    6 -> map[truck_activity?.time.toString()] = "At terminal"
                    7 -> map[trips?.departure.toString()] = "Truck roll on barge"
                    8 -> map[trips?.departure.toString()] = "Barge departed"
                    9 -> map[gdnlIn.toString()] = "GDNL Gate in"
                    10 -> map[gdnlOut.toString()] = "GDNL Gate out"
                    11 -> map[apmtIn.toString()] = "APMT Gate in"
                    else -> map[apmtOut.toString()] = "APMT Gate out"
                }
            }
            OperationType.DIRECT_TRUCK -> {
                // Statuses 1, 6 and any others not listed go to the else branch, which reports the
                // NPA gate-in time.
                when (activity_status) {
                    0 -> map[npaGateOut_time.toString()] = "Port Gate out"
                    2 -> map[warehouse?.arrival.toString()] = "Arrive warehouse"
                    3 -> map[warehouse?.start_time.toString()] = "Start loading"
                    4 -> map[warehouse?.end_time.toString()] = "Loaded"
                    5 -> map[warehouse?.departure.toString()] = "Depart warehouse"
                    else -> map[npaGateIn_time.toString()] = "Port Gat in"
                }
            }
            else -> map[""] = "Nothing"
        }
        return map
    }

    /**
     * A missing warehouse yields the text "null  : null", because toString is called on nullable
     * values.
     */
    val displayName: String
        get() = warehouse?.container.toString() + "  : " + warehouse?.truck.toString()
    val images: ArrayList<String>
        get() {
            // Only trailing empty pieces are dropped. For example, "a.jpg,b.jpg," gives [a.jpg,
            // b.jpg], while "a,,b" keeps an empty middle entry.
            val images = image?.split(",")
                ?.dropLastWhile { it.isEmpty() }
                ?.toTypedArray()
            val imageList = ArrayList<String>()
            // A null image string gives an empty list. An empty string splits to [""], which
            // dropLastWhile also reduces to empty.
            if(images != null){
                Collections.addAll(imageList, *images)
            }
            return imageList
        }

    val typeFormat: String
        get() {
            // Only "0" and "1" are recognised; any other value, including null, is shown as
            // "Import".
            return when (container_type) {
                "0" -> "Empty"
                "1" -> "Export"
                else -> "Import"
            }
        }
}
