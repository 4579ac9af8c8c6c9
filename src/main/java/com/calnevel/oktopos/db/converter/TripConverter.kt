/*
 * Lets Room keep a Trip in one text column as Gson JSON; a null Trip is written as the JSON text
 * null.
 */
package com.calnevel.oktopos.db.converter

import androidx.room.TypeConverter
import com.calnevel.oktopos.db.entity.Trip
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

class TripConverter {
    @TypeConverter
    fun toString(trips: Trip?): String {
        return Gson().toJson(trips)
    }

    @TypeConverter
    fun toTrip(s: String): Trip? {
        // Any parse failure is swallowed and reads as null.
        try {
            return Gson().fromJson<Trip>(
                s,
                object : TypeToken<Trip?>() {}.type)
        } catch (e: Exception) {
        }
        return null
    }
}
