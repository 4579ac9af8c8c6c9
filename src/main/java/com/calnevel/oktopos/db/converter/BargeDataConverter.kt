/*
 * Lets Room keep a PortBarge in one text column as Gson JSON, using a new Gson for each call.
 */
package com.calnevel.oktopos.db.converter

import androidx.room.TypeConverter
import com.calnevel.oktopos.db.entity.PortBarge
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

class BargeDataConverter {
    @TypeConverter
    fun toString(barge: PortBarge?): String {
        return Gson().toJson(barge)
    }

    @TypeConverter
    fun toBargeDetails(s: String): PortBarge? {
        // Unparseable text gives null rather than throwing, so a bad column reads as no barge.
        try {
            return Gson().fromJson<PortBarge>(
                s,
                object : TypeToken<PortBarge?>() {}.type)
        } catch (e: Exception) {
        }
        return null
    }
}
