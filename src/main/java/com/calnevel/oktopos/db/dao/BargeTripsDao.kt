/*
 * Reads and writes barge trips, clients and general cargo. Each SELECT returns LiveData, which
 * re-runs and emits again when its table changes, while inserts and updates run at once on the
 * calling thread.
 */
package com.calnevel.oktopos.db.dao

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import com.calnevel.oktopos.db.entity.BargeTrip
import com.calnevel.oktopos.db.entity.ClientEntity
import com.calnevel.oktopos.db.entity.GeneralCargoEntity

@Dao
interface BargeTripsDao {
    @Query("SELECT * FROM bargetrips")
    fun getBarge(): LiveData<List<BargeTrip>>

    /**
     * Both comparisons drop NULLs: a null operation_type argument matches no row, and rows whose
     * update_type is NULL are left out. With lastOpCode 3, rows with update_type 1 or 2 come back
     * but not 3.
     */
    @Query("SELECT * FROM bargetrips WHERE operation_type =:operation_type and update_type != :lastOpCode")
    fun getList(operation_type: Int?, lastOpCode: Int?): LiveData<List<BargeTrip>>

    @Query("SELECT * FROM clients")
    fun getClients(): LiveData<List<ClientEntity>>

    /**
     * IGNORE keeps an existing row with the same primary key, so a single local save never
     * overwrites a stored trip.
     */
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    fun save(data: BargeTrip)

    @Insert(onConflict = OnConflictStrategy.IGNORE)
    fun saveClients(response:List<ClientEntity>)

    @Update
    fun update(bargeTrip: BargeTrip)

    /**
     * A download replaces the stored trips, so each trip shows the step the server has reached.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun save(list: List<BargeTrip>)

    /**
     * Like the trips, a download replaces the stored cargoes with the server's.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun saveGenCargoes(cargoes: List<GeneralCargoEntity>)

    @Insert(onConflict = OnConflictStrategy.IGNORE)
    fun saveGenCargo(generalCargo: GeneralCargoEntity)

    @Update
    fun updateGenCargo(generalCargo: GeneralCargoEntity)

    @Query("SELECT * FROM GeneralCargo WHERE id =:id")
    fun getGeneralCargo(id: String): LiveData<GeneralCargoEntity>

    @Query("SELECT * FROM GeneralCargo")
    fun getGeneralCargoes(): LiveData<List<GeneralCargoEntity>>

}
