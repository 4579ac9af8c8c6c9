package com.calnevel.oktopos.utils

/** What an update screen records, and which kind a stored tug boat, barge or terminal row is. */
enum class UpdateType {
    Terminal, Tug_Boat, Barge, Warehouse
}
