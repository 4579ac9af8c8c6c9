/*
 * Lists trucks as LiveData and inserts one or many; with IGNORE, a truck whose primary key is
 * already stored is skipped and the stored row is kept.
 */
package com.calnevel.oktopos.db.dao

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.calnevel.oktopos.db.entity.Truck
import java.io.Serializable

@Dao
interface TruckDao: Serializable {
    @Query("SELECT * FROM truck")
    fun getTruck(): LiveData<List<Truck>>

    @Insert(onConflict = OnConflictStrategy.IGNORE)
    fun save(data: Truck)

    @Insert(onConflict = OnConflictStrategy.IGNORE)
    fun save(list: List<Truck>)
}
