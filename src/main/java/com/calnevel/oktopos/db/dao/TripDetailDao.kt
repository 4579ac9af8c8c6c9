/*
 * Holds the detail rows of trips, read per trip_id as LiveData or counted synchronously.
 */
package com.calnevel.oktopos.db.dao

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import com.calnevel.oktopos.db.entity.TripDetails

@Dao
interface TripDetailDao {

    @Query("SELECT * FROM tripDetails WHERE trip_id =:trip_id")
    fun getTripsDetails(trip_id: String): LiveData<List<TripDetails>>

    /**
     * Returns at once on the calling thread rather than as LiveData; a trip with no details gives
     * 0.
     */
    @Query("SELECT Count(*) FROM tripDetails WHERE trip_id =:tripId")
    fun getTripsDetailsCount(tripId: Int): Int

    @Insert(onConflict = OnConflictStrategy.IGNORE)
    fun save(tripDetail: TripDetails)

    @Insert(onConflict = OnConflictStrategy.IGNORE)
    fun save(tripDetail: List<TripDetails>)

    @Update
    fun update(detail: TripDetails)

    @Delete
    fun delete(detail: TripDetails)
}
