/*
 * Lists truck companies from table truckOwner as LiveData and inserts one or many, skipping any
 * company whose primary key is already stored.
 */
package com.calnevel.oktopos.db.dao

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.calnevel.oktopos.db.entity.TruckCompany

@Dao
interface TruckOwnerDao {
    @Query("SELECT * FROM truckOwner")
    fun getCompany(): LiveData<List<TruckCompany>>

    @Insert(onConflict = OnConflictStrategy.IGNORE)
    fun save(company: TruckCompany)

    @Insert(onConflict = OnConflictStrategy.IGNORE)
    fun save(list: List<TruckCompany>)
}
