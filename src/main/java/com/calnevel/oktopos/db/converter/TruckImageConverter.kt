/*
 * Stores a list of TruckImage in one text column as a Gson JSON array and reads it back.
 */
package com.calnevel.oktopos.db.converter

import androidx.room.TypeConverter
import com.calnevel.oktopos.db.entity.TruckImage
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

class TruckImageConverter {
    @TypeConverter
    fun toString(truckImage: List<TruckImage>): String {
        return Gson().toJson(truckImage)
    }

    @TypeConverter
    fun toTruckImage(s: String): List<TruckImage>? {
        // An empty list round-trips as []; text Gson cannot parse gives a null list rather than an
        // exception.
        try {
            return Gson().fromJson<List<TruckImage>>(
                s,
                object : TypeToken<List<TruckImage?>?>() {}.type)
        } catch (e: Exception) {
        }
        return null
    }
}
