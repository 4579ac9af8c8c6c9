package com.calnevel.oktopos.utils

/**
 * The services the app runs. operationCode is the code the API and the local tables use;
 * lastOpCode is the first status past the one the app labels as completed, so finished rows stay
 * listed with their completed text.
 */
enum class OperationType(val operationCode: String, val lastOpCode: Int) {
    RORO_EXPORT("0", 10),
    RORO_IMPORT("1", 12),
    GENERAL_CARGO("2", 6),
    APNT_ENL("3", 0),
    BARGE_EXPORT("4", 7),
    DIRECT_TRUCK("5", 7),
    STCKING_INVENTORY("6", 0);

    companion object {
        /** The type with this code, or null for an unknown code. */
        fun getOperationType(code: String?): OperationType? = values().firstOrNull { it.operationCode == code }
    }
}
