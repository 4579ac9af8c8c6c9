package com.calnevel.oktopos.db.entity

import java.io.Serializable

/** A truck photo, as TruckImageConverter stores lists of them. */
class TruckImage : Serializable {
    var image: String? = null
}
