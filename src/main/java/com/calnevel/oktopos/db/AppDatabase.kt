/*
 * Declares the Room database over fourteen entity tables, registers the Gson-based type converters
 * and hands out the DAOs. Callers get the one shared instance from getAppDataBase, which builds it
 * on first use from the application context, and then ask it for a DAO. masterDao builds its DAO
 * once per database and caches it, so repeated calls return the same object.
 */
package com.calnevel.oktopos.db

import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.TypeConverters
import com.calnevel.oktopos.MainApplication
import com.calnevel.oktopos.db.converter.BargeDataConverter
import com.calnevel.oktopos.db.converter.TripConverter
import com.calnevel.oktopos.db.converter.TruckConverter
import com.calnevel.oktopos.db.converter.TruckImageConverter
import com.calnevel.oktopos.db.converter.TruckOwnerConverter
import com.calnevel.oktopos.db.converter.UpdateTypeConverter
import com.calnevel.oktopos.db.converter.WarehouseEntityConvert
import com.calnevel.oktopos.db.dao.BargeTripsDao
import com.calnevel.oktopos.db.dao.MasterDao
import com.calnevel.oktopos.db.dao.MasterDao_Impl
import com.calnevel.oktopos.db.dao.StackingDao
import com.calnevel.oktopos.db.dao.TripDetailDao
import com.calnevel.oktopos.db.dao.TruckDao
import com.calnevel.oktopos.db.dao.TruckOwnerDao
import com.calnevel.oktopos.db.dao.TugBargeDao
import com.calnevel.oktopos.db.entity.*
import com.calnevel.oktopos.db.entity.TerminalFolder.Warehouse

@Database(
    entities =
    [Spinner::class,
        TugBarge::class,
        TruckCompany::class,
        Truck::class,
        BargeTrip::class,
        Stacking::class,
        TripDetails::class,
        Status::class, PortBarge::class, Trip::class, MasterEntity::class, Warehouse::class, ClientEntity::class, GeneralCargoEntity::class],
    version = 2,
    exportSchema = false
)
/**
 * Room applies these converters across this whole database, so any entity field or query argument
 * of a listed type is stored and compared as the JSON text they produce.
 */
@TypeConverters(TruckImageConverter::class,TripConverter::class,BargeDataConverter::class,
    TruckConverter::class,UpdateTypeConverter::class, TruckOwnerConverter::class,WarehouseEntityConvert::class)
/**
 * The version is 2 and no migrations are supplied. Raising it lets the destructive fallback drop
 * and recreate every table, so all stored rows are lost.
 */
abstract class AppDatabase : RoomDatabase() {
    /**
     * Room implements each abstract accessor; the nullable return types mean callers must
     * null-check or use ?. before calling a DAO method.
     */
    abstract fun tugbarges(): TugBargeDao?
    abstract fun truckOwner(): TruckOwnerDao?
    abstract fun truck(): TruckDao?
    abstract fun bargetrips(): BargeTripsDao?
    abstract fun tripDetails() : TripDetailDao?
    abstract fun stacking() : StackingDao?
    private var masterDaoInstance: MasterDao? = null

    /**
     * Not abstract, so Room generates no MasterDao of its own: the hand-written MasterDao_Impl, on
     * table master_table, serves it.
     */
    fun masterDao(): MasterDao? = synchronized(this) {
        // Locking on the database makes the check and the creation one step, so two threads
        // calling at once still share one MasterDao_Impl.
        masterDaoInstance ?: MasterDao_Impl(this).also { masterDaoInstance = it }
    }

    companion object {
        @Volatile
        var INSTANCE: AppDatabase? = null
        /**
         * Double-checked locking: the outer check skips the lock once the database exists, and the
         * inner INSTANCE ?: covers a thread that waited on the lock while another built it. The
         * file is named Octopus, and allowMainThreadQueries lets synchronous DAO calls such as
         * saves and counts run on the UI thread without Room throwing.
         */
        fun getAppDataBase(): AppDatabase? {
            if (INSTANCE == null) {
                synchronized(AppDatabase::class) {
                    val instance: MainApplication = MainApplication.getInstance()
                    INSTANCE = INSTANCE ?: Room.databaseBuilder(
                        instance.applicationContext,
                        AppDatabase::class.java, "Octopus"
                    ).fallbackToDestructiveMigration() . allowMainThreadQueries().build()

                }
            }
            return INSTANCE
        }
    }
}
