package com.calnevel.oktopos.db.dao

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.calnevel.oktopos.db.entity.TugBarge
import com.calnevel.oktopos.utils.UpdateType

@Dao
interface TugBargeDao {
    @Query("SELECT * FROM tugbarge")
    fun getTugBarge(): LiveData<List<TugBarge>>

    /**
     * The rows of this type. The UpdateType argument is bound through UpdateTypeConverter as JSON
     * text. Rows whose update_type is NULL are never returned.
     */
    @Query("SELECT * FROM tugbarge WHERE update_type = :type")
    fun getTugBargeById(type: UpdateType): LiveData<List<TugBarge>>

    @Insert(onConflict = OnConflictStrategy.IGNORE)
    fun save(data: TugBarge)

    @Insert(onConflict = OnConflictStrategy.IGNORE)
    fun save(list: List<TugBarge>)
}
