package com.calnevel.oktopos.utils

/** The gates a truck passes, with the code the API takes for each. */
enum class GateType(val gateCode: String) {
    PORT_GATE_OUT("0"),
    GDNL_IN("1"),
    GDNL_OUT("2"),
    APMT_IN("3"),
    APMT_OUT("4")
}
