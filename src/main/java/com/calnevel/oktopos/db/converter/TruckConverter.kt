/*
 * Lets Room store a MasterTruck as Gson JSON text and read it back.
 */
package com.calnevel.oktopos.db.converter

import androidx.room.TypeConverter
import com.calnevel.oktopos.db.entity.MasterTruck
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

class TruckConverter {
    @TypeConverter
    fun toString(truck: MasterTruck?): String {
        return Gson().toJson(truck)
    }

    @TypeConverter
    fun toMasterTruck(s: String): MasterTruck? {
        // Text that is not valid JSON for a MasterTruck gives null instead of an exception, so the
        // row still loads.
        try {
            return Gson().fromJson<MasterTruck>(
                s,
                object : TypeToken<MasterTruck?>() {}.type)
        } catch (e: Exception) {
        }
        return null
    }
}
