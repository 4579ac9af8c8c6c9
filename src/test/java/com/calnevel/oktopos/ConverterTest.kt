/*
 * Checks the Room converters without the app: each to* method must read back what the matching
 * toString wrote. Null must come back as null. Text that is not JSON of the expected shape must
 * read as null instead of throwing.
 */
package com.calnevel.oktopos

import com.calnevel.oktopos.db.converter.BargeDataConverter
import com.calnevel.oktopos.db.converter.TripConverter
import com.calnevel.oktopos.db.converter.TruckConverter
import com.calnevel.oktopos.db.converter.TruckImageConverter
import com.calnevel.oktopos.db.converter.TruckOwnerConverter
import com.calnevel.oktopos.db.converter.UpdateTypeConverter
import com.calnevel.oktopos.db.converter.WarehouseEntityConvert
import com.calnevel.oktopos.db.entity.MasterTruck
import com.calnevel.oktopos.db.entity.Trip
import com.calnevel.oktopos.db.entity.TruckCompany
import com.calnevel.oktopos.db.entity.WarehouseEntity
import com.calnevel.oktopos.utils.UpdateType
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

/** The Room converters: a value comes back as written, null as null, malformed text as null. */
class ConverterTest {

    @Test
    fun objectsRoundTripAndNullStaysNull() {
        val trip = TripConverter()
        // Only trip_code is compared, so the round trip is shown for one field.
        assertEquals("LAG", trip.toTrip(trip.toString(Trip().apply { trip_code = "LAG" }))?.trip_code)
        assertNull(trip.toTrip(trip.toString(null)))

        val truck = TruckConverter()
        assertEquals("LAG-101-AA", truck.toMasterTruck(truck.toString(MasterTruck().apply { this.truck = "LAG-101-AA" }))?.truck)
        assertNull(truck.toMasterTruck(truck.toString(null)))

        val warehouse = WarehouseEntityConvert()
        assertEquals("Ikeja", warehouse.toWarehouse(warehouse.toString(WarehouseEntity().apply { name = "Ikeja" }))?.name)
        // The literal JSON text null reads as a null object.
        assertNull(BargeDataConverter().toBargeDetails("null"))

        val type = UpdateTypeConverter()
        assertEquals(UpdateType.Tug_Boat, type.toUpdateType(type.toString(UpdateType.Tug_Boat)))

        val owners = TruckOwnerConverter()
        // A list round trip: the one owner's name survives in order.
        assertEquals(listOf("Harbour"), owners.toTruckOwner(owners.toString(listOf(TruckCompany().apply { name = "Harbour" })))?.map { it.name })
        // An empty JSON array gives an empty list, not null, so empty and absent stay distinct.
        assertEquals(0, TruckImageConverter().toTruckImage("[]")?.size)
    }

    @Test
    fun malformedTextReadsAsNull() {
        // Broken syntax.
        assertNull(TripConverter().toTrip("{not json"))
        // A JSON array where an object is expected.
        assertNull(TruckConverter().toMasterTruck("[1,2]"))
        // A JSON string where an object is expected.
        assertNull(WarehouseEntityConvert().toWarehouse("\"text\""))
        assertNull(BargeDataConverter().toBargeDetails("{"))
        assertNull(UpdateTypeConverter().toUpdateType("{"))
        // An object where a list is expected.
        assertNull(TruckOwnerConverter().toTruckOwner("{\"a\":1}"))
        assertNull(TruckImageConverter().toTruckImage("nope"))
    }
}
