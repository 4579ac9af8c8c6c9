/*
 * Queries and writes master rows. The two lists filter by operation type, drop one update type and
 * differ only in their order, while the saves skip rows whose key is already stored.
 */
package com.calnevel.oktopos.db.dao

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import com.calnevel.oktopos.db.entity.MasterEntity
import java.io.Serializable

@Dao
interface MasterDao :Serializable {
    /**
     * Sorts del_date by year, month and day, then by srl. For example, "05/03/2024" sorts by
     * "2024", then "03", then "05".
     */
    @Query("SELECT * FROM master WHERE operation_type =:operation_type and update_type != :lastOpCode ORDER BY SUBSTR(`del_date` ,7,4) ASC,\n" +
                      "SUBSTR(`del_date` ,4,2) ASC , SUBSTR(`del_date` ,1,2) ASC , `srl`  ASC")
    fun getList(operation_type: Int?, lastOpCode: Int?): LiveData<List<MasterEntity>>

    /**
     * Orders by srl alone and ignores del_date; the same NULL rules apply, so a null
     * operation_type returns nothing.
     */
    @Query("SELECT * FROM master WHERE operation_type =:operation_type and update_type != :lastOpCode ORDER BY `srl`  ASC")
    fun getRList(operation_type: Int?, lastOpCode: Int?): LiveData<List<MasterEntity>>

    @Insert(onConflict = OnConflictStrategy.IGNORE)
    fun save(data: MasterEntity)

    @Insert(onConflict = OnConflictStrategy.IGNORE)
    fun save(list: List<MasterEntity>?)

    @Update
    fun update(master: MasterEntity?)

    /**
     * Changes only del_date and gate of the row with this id and leaves its other columns as they
     * are; an id that matches no row changes nothing.
     */
    @Query("UPDATE master SET del_date = :date, gate = :gate WHERE id = :id")
    fun updateTerminal(date: String?, gate:String?, id:String?)
}
