/*
 * Stores a list of TruckCompany as a Gson JSON array in one text column.
 */
package com.calnevel.oktopos.db.converter

import androidx.room.TypeConverter
import com.calnevel.oktopos.db.entity.TruckCompany
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

class TruckOwnerConverter {
    @TypeConverter
    fun toString(truckOwner: List<TruckCompany>): String {
        return Gson().toJson(truckOwner)
    }

    @TypeConverter
    fun toTruckOwner(s: String): List<TruckCompany>? {
        // Parse failures are swallowed, so a bad column reads as a null list, which callers must
        // tell apart from an empty one.
        try {
            return Gson().fromJson<List<TruckCompany>>(
                s,
                object : TypeToken<List<TruckCompany?>?>() {}.type)
        } catch (e: Exception) {
        }
        return null
    }
}
