/*
 * Reads, adds, changes and removes stacking rows; the read is LiveData, and the writes run on the
 * caller's thread.
 */
package com.calnevel.oktopos.db.dao

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import com.calnevel.oktopos.db.entity.Stacking

@Dao
interface StackingDao {
    @Query("SELECT * FROM stacking")
    fun getStacking(): LiveData<List<Stacking>>

    @Insert(onConflict = OnConflictStrategy.IGNORE)
    fun save(stacking: Stacking)

    @Insert(onConflict = OnConflictStrategy.IGNORE)
    fun save(stacking: List<Stacking>)

    @Update
    fun update(stacking: Stacking)

    /**
     * Room deletes by primary key, so only the key of the given object has to match; a key with no
     * row deletes nothing.
     */
    @Delete
    fun delete(stacking: Stacking)
}
