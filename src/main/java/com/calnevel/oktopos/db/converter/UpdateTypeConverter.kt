/*
 * Converts UpdateType values to and from Gson JSON text for Room columns and query arguments.
 */
package com.calnevel.oktopos.db.converter

import androidx.room.TypeConverter
import com.calnevel.oktopos.utils.UpdateType
import com.google.gson.Gson

class UpdateTypeConverter {
    @TypeConverter
    fun toString(updateType: UpdateType): String {
        return Gson().toJson(updateType)
    }

    @TypeConverter
    fun toUpdateType(s: String): UpdateType? {
        // updateType stays null when Gson throws, so unreadable text reads back as null.
        var updateType: UpdateType? = null
        try {

            updateType = Gson().fromJson(s,UpdateType::class.java);
        } catch (e: Exception) {
        }
        return updateType
    }
}
