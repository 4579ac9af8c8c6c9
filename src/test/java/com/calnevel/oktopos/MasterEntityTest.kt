/*
 * Pins the values MasterEntity and its related records derive for rows and screens. These are the
 * next-step map chosen from roro_type or operation_type plus activity_status, the time-and-label
 * location, the operation label, the comma-split image lists and the container type text. One
 * helper builds a bare record with only the three fields the tests vary. Each check sets further
 * fields only where a step needs them.
 */
package com.calnevel.oktopos

import com.calnevel.oktopos.db.entity.MasterEntity
import com.calnevel.oktopos.db.entity.MasterTruck
import com.calnevel.oktopos.db.entity.Trip
import com.calnevel.oktopos.db.entity.WarehouseEntity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The next step, location, operation label and photos each list row and screen reads from a record. */
@RunWith(RobolectricTestRunner::class)
class MasterEntityTest {

    /**
     * Every other field keeps its MasterEntity default. So a time that is never set shows up in
     * location as the text "null" for imports, or "" for an unknown operation, as asserted below.
     */
    private fun entity(roroType: String?, status: Int?, operationType: String? = null) = MasterEntity().apply {
        roro_type = roroType
        operation_type = operationType
        activity_status = status
    }

    @Test
    fun theNextStepFollowsTheStatusOfEachOperation() {
        // Each map holds one pair: the number of the next step and its label. Export status 0
        // points to step 1, and status 9 points to 10, the completion label.
        assertEquals(mapOf(1 to "Start loading"), entity("0", 0).activity)
        assertEquals(mapOf(10 to "Roro Export operation completed"), entity("0", 9).activity)
        // A null status gives the same next step as 0.
        assertEquals(mapOf(1 to "Start loading"), entity("0", null).activity)
        assertEquals(mapOf(1 to "NPA gate out"), entity("1", 0).activity)
        assertEquals(mapOf(12 to "Roro import operation completed"), entity("1", 11).activity)
        // With no roro_type, operation_type "5" chooses the map.
        assertEquals(mapOf(2 to "Arrived at Warehouse"), entity(null, 0, "5").activity)
        assertEquals(mapOf(7 to "Direct trucking operation completed"), entity(null, 6, "5").activity)
        // Operation "4" at status 3 falls back to 0 paired with "Nothing".
        assertEquals(mapOf(0 to "Nothing"), entity(null, 3, "4").activity)
        // roro_type wins over operation_type
        assertEquals(mapOf(4 to "Terminal gate in"), entity("0", 3, "5").activity)
    }

    @Test
    fun theLocationIsTheTimeOfTheLastStepDone() {
        // Export location follows the status. Status 0 reports the warehouse arrival, 1 its start
        // time, 4 the truck activity time and 5 the trip departure, each with its own label.
        val export = entity("0", 0).apply { warehouse = WarehouseEntity().apply { arrival = "2026-12-01 08:00:00"; start_time = "2026-12-01 09:00:00" } }
        assertEquals(mapOf("2026-12-01 08:00:00" to "Arrive warehouse"), export.location)
        export.activity_status = 1
        assertEquals(mapOf("2026-12-01 09:00:00" to "Start loading"), export.location)
        export.activity_status = 4
        export.truck_activity = MasterTruck().apply { time = "2026-12-01 11:00:00" }
        assertEquals(mapOf("2026-12-01 11:00:00" to "At terminal"), export.location)
        export.activity_status = 5
        export.trips = Trip().apply { departure = "2026-12-01 12:00:00" }
        assertEquals(mapOf("2026-12-01 12:00:00" to "Truck roll on barge"), export.location)

        // For imports, status 9 reads gdnlIn. At status 0 no time is set, so the key is the text
        // "null".
        val import = entity("1", 9).apply { gdnlIn = "2026-12-02 10:00:00" }
        assertEquals(mapOf("2026-12-02 10:00:00" to "GDNL Gate in"), import.location)
        assertEquals(mapOf("null" to "APMT Gate out"), entity("1", 0).location)

        // Direct trucking reports npaGateIn_time at status 6 and npaGateOut_time at status 0.
        val direct = entity(null, 6, "5").apply { npaGateOut_time = "2026-12-03 07:00:00"; npaGateIn_time = "2026-12-03 15:00:00" }
        assertEquals(mapOf("2026-12-03 15:00:00" to "Port Gat in"), direct.location)
        direct.activity_status = 0
        assertEquals(mapOf("2026-12-03 07:00:00" to "Port Gate out"), direct.location)
        // Operation code "9" has no mapping, so the time is empty and the label is "Nothing".
        assertEquals(mapOf("" to "Nothing"), entity(null, 0, "9").location)
    }

    @Test
    fun eachOperationCodeHasItsLabel() {
        // Codes "0" to "5" map to fixed labels in order, and any other code, such as "7", maps to
        // null.
        assertEquals(listOf("RORO EXPORT", "RORO IMPORT", "GENERAL CARGO", "APMT/ENL", "BARGE EXPORT", "DIRECT TRUCKING", null),
            listOf("0", "1", "2", "3", "4", "5", "7").map { entity(null, 0, it).operationType })
        // roro_type "1" also wins over operation_type "4" for the label.
        assertEquals("RORO IMPORT", entity("1", 0, "4").operationType)
    }

    @Test
    fun photosAreSplitFromTheirCommaText() {
        // The trailing comma yields no empty last name, and an unset image gives an empty list.
        val record = MasterEntity().apply { image = "a.jpg,b.jpg," }
        assertEquals(listOf("a.jpg", "b.jpg"), record.images)
        assertEquals(emptyList<String>(), MasterEntity().images)
        assertEquals(listOf("t1.jpg", "t2.jpg"), MasterTruck().apply { image = "t1.jpg,t2.jpg" }.images)
        assertEquals(listOf("w.jpg"), WarehouseEntity().apply { image = "w.jpg" }.images)
        // container_type "0", "1" and "2" give Empty, Export and Import, and null falls back to
        // Import.
        assertEquals(listOf("Empty", "Export", "Import", "Import"),
            listOf("0", "1", "2", null).map { MasterEntity().apply { container_type = it }.typeFormat })
    }
}
