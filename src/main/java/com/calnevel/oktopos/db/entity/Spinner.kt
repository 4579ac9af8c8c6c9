/*
 * Room row for one stored spinner choice, keyed by its id.
 */
package com.calnevel.oktopos.db.entity

import androidx.room.Entity
import androidx.room.PrimaryKey

/** A stored spinner choice. */
@Entity(tableName = "spinner")
class Spinner {
    @PrimaryKey
    var id: Int? = null
    var name: String? = null
}
