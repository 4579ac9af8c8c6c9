/*
 * Room row for one stored status, keyed by its numeric id.
 */
package com.calnevel.oktopos.db.entity

import androidx.room.Entity
import androidx.room.PrimaryKey

/** A stored status name. */
@Entity(tableName = "status")
class Status {
    @PrimaryKey
    var id: Int? = null
    var name: String? = null
}
