/*
 * Stores a WarehouseEntity in one column as Gson JSON text and reads it back by class rather than
 * by TypeToken.
 */
package com.calnevel.oktopos.db.converter

import androidx.room.TypeConverter
import com.calnevel.oktopos.db.entity.WarehouseEntity
import com.google.gson.Gson

class WarehouseEntityConvert {
    @TypeConverter
    fun toString(warehouse: WarehouseEntity?): String {
        return Gson().toJson(warehouse)
    }

    @TypeConverter
    fun toWarehouse(s: String): WarehouseEntity? {
        // Stays null if parsing throws; the exception is dropped.
        var warehouse: WarehouseEntity? = null
        try {

            warehouse = Gson().fromJson(s,WarehouseEntity::class.java);
        } catch (e: Exception) {
        }
        return warehouse
    }
}
