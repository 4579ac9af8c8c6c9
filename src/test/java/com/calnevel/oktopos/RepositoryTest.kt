/*
 * Checks Repository's routing. For each operation type and status it checks which activity
 * performSwipeOperation starts and which extras it attaches. It also checks the getButtonText
 * labels and the next-field lookups for a barge export warehouse. Every swipe runs against one
 * Robolectric activity, and the started intent is read from its shadow, so a null result means no
 * screen was started. Extras are keyed by the data, data2 and data3 strings, whose roles change
 * with the operation. RoRo and direct trucking put the update type in data and the step in data3,
 * while general cargo and barge export place them differently.
 */
package com.calnevel.oktopos

import android.app.Activity
import android.content.Intent
import com.calnevel.oktopos.db.entity.BargeTrip
import com.calnevel.oktopos.db.entity.MasterEntity
import com.calnevel.oktopos.db.entity.WarehouseEntity
import com.calnevel.oktopos.ui.activities.AddBargeTripActivity
import com.calnevel.oktopos.ui.activities.AssignTruckActivity
import com.calnevel.oktopos.ui.activities.UpdateBargeTripActivity
import com.calnevel.oktopos.ui.activities.UpdateBargeWarehouseActivity
import com.calnevel.oktopos.ui.activities.UpdateRoroEmptyTrip
import com.calnevel.oktopos.ui.activities.UpdateRoroExportActivity
import com.calnevel.oktopos.utils.OperationType
import com.calnevel.oktopos.utils.Repository
import com.calnevel.oktopos.utils.UpdateType
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Which screen a swipe opens for each operation and status, with which extras, and the button texts. */
@RunWith(RobolectricTestRunner::class)
class RepositoryTest {
    /**
     * One activity serves every swipe. Reading nextStartedActivity removes that intent, so one
     * swipe's intent cannot answer for the next.
     */
    private val context: Activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    /**
     * Extra keys are the strings behind these resource ids, read from the application.
     */
    private fun key(name: Int) = RuntimeEnvironment.getApplication().getString(name)

    /**
     * master and trip are both optional, and each caller passes the one its operation reads.
     */
    private fun swipe(type: OperationType, master: MasterEntity? = null, trip: BargeTrip? = null): Intent? {
        Repository.performSwipeOperation(context, master, type, trip)
        return shadowOf(context).nextStartedActivity
    }

    private fun roro(roroType: String, status: Int) = MasterEntity().apply { roro_type = roroType; activity_status = status }

    /**
     * A missing data3 reads as 0.
     */
    private fun assertOpens(intent: Intent?, screen: Class<*>, update: UpdateType?, step: Int) {
        assertEquals(screen.name, intent?.component?.className)
        assertEquals(update, intent?.getSerializableExtra(key(R.string.data)))
        assertEquals(step, intent?.getIntExtra(key(R.string.data3), 0))
    }

    @Test
    fun roroAndDirectTruckingStepsOpenTheirScreens() {
        // The step passed on is the status plus one. Export status 1 and status 4 both open the
        // barge update, status 3 the terminal one and status 5 the tug boat one.
        assertOpens(swipe(OperationType.RORO_EXPORT, roro("0", 1)), UpdateRoroExportActivity::class.java, UpdateType.Barge, 2)
        assertOpens(swipe(OperationType.RORO_EXPORT, roro("0", 3)), UpdateRoroExportActivity::class.java, UpdateType.Terminal, 4)
        assertOpens(swipe(OperationType.RORO_EXPORT, roro("0", 4)), UpdateRoroExportActivity::class.java, UpdateType.Barge, 5)
        assertOpens(swipe(OperationType.RORO_EXPORT, roro("0", 5)), UpdateRoroExportActivity::class.java, UpdateType.Tug_Boat, 6)
        // Export status 7, import status 0 and direct trucking status 5 start no screen.
        assertNull(swipe(OperationType.RORO_EXPORT, roro("0", 7)))
        // Imports open UpdateRoroEmptyTrip rather than the export screen.
        assertOpens(swipe(OperationType.RORO_IMPORT, roro("1", 1)), UpdateRoroEmptyTrip::class.java, UpdateType.Terminal, 2)
        assertOpens(swipe(OperationType.RORO_IMPORT, roro("1", 5)), UpdateRoroEmptyTrip::class.java, UpdateType.Terminal, 6)
        assertOpens(swipe(OperationType.RORO_IMPORT, roro("1", 7)), UpdateRoroEmptyTrip::class.java, UpdateType.Barge, 8)
        assertNull(swipe(OperationType.RORO_IMPORT, roro("1", 0)))
        // Direct trucking reuses the import screen.
        assertOpens(swipe(OperationType.DIRECT_TRUCK, roro("5", 3)), UpdateRoroEmptyTrip::class.java, UpdateType.Terminal, 4)
        assertNull(swipe(OperationType.DIRECT_TRUCK, roro("5", 5)))
        // The record itself travels in data2 and is recognised here by its id.
        val sent = swipe(OperationType.RORO_EXPORT, roro("0", 2).apply { id = 42 })
        assertEquals(42, (sent?.getSerializableExtra(key(R.string.data2)) as MasterEntity).id)
        // With no record at all, the export swipe starts nothing.
        assertNull(swipe(OperationType.RORO_EXPORT))
    }

    @Test
    fun generalCargoStepsFollowTheTripStatus() {
        // Each trip has id "9", so the serialized trip can be recognised in the extras.
        fun trip(status: Int?) = BargeTrip().apply { id = "9"; activityStatus = status }
        val op = key(R.string.data3)
        // A null trip status opens the trip update for the tug boat. The trip goes in data, the
        // update type in data2 and the operation in data3.
        swipe(OperationType.GENERAL_CARGO, trip = trip(null)).let {
            assertEquals(UpdateBargeTripActivity::class.java.name, it?.component?.className)
            assertEquals(UpdateType.Tug_Boat, it?.getSerializableExtra(key(R.string.data2)))
            assertEquals(OperationType.GENERAL_CARGO, it?.getSerializableExtra(op))
            assertEquals("9", (it?.getSerializableExtra(key(R.string.data)) as BargeTrip).id)
        }
        // Status 1 opens truck assignment, with the operation in data2.
        swipe(OperationType.GENERAL_CARGO, trip = trip(1)).let {
            assertEquals(AssignTruckActivity::class.java.name, it?.component?.className)
            assertEquals(OperationType.GENERAL_CARGO, it?.getSerializableExtra(key(R.string.data2)))
        }
        assertEquals(UpdateType.Terminal, swipe(OperationType.GENERAL_CARGO, trip = trip(2))?.getSerializableExtra(key(R.string.data2)))
        // Status 3 opens the warehouse update, with the operation in data and the trip in data2,
        // the reverse of the null case.
        swipe(OperationType.GENERAL_CARGO, trip = trip(3)).let {
            assertEquals(UpdateBargeWarehouseActivity::class.java.name, it?.component?.className)
            assertEquals(OperationType.GENERAL_CARGO, it?.getSerializableExtra(key(R.string.data)))
            assertEquals("9", (it?.getSerializableExtra(key(R.string.data2)) as BargeTrip).id)
        }
        assertEquals(UpdateType.Warehouse, swipe(OperationType.GENERAL_CARGO, trip = trip(4))?.getSerializableExtra(key(R.string.data2)))
        // Status 5 starts nothing.
        assertNull(swipe(OperationType.GENERAL_CARGO, trip = trip(5)))
    }

    @Test
    fun bargeExportStepsFollowTheWarehouseStatus() {
        // A null status builds a record with no warehouse at all. Otherwise the warehouse carries
        // the status and the name checked below.
        fun op(status: Int?) = MasterEntity().apply { warehouse = status?.let { WarehouseEntity().apply { activityStatus = it; name = "W" } } }
        // A missing warehouse and status 1 both open the warehouse update.
        assertEquals(UpdateType.Warehouse, swipe(OperationType.BARGE_EXPORT, op(null))?.getSerializableExtra(key(R.string.data2)))
        assertEquals(UpdateType.Warehouse, swipe(OperationType.BARGE_EXPORT, op(1))?.getSerializableExtra(key(R.string.data2)))
        assertEquals(UpdateType.Terminal, swipe(OperationType.BARGE_EXPORT, op(2))?.getSerializableExtra(key(R.string.data2)))
        // Status 3 opens the barge trip form and hands over the warehouse itself in data2.
        swipe(OperationType.BARGE_EXPORT, op(3)).let {
            assertEquals(AddBargeTripActivity::class.java.name, it?.component?.className)
            assertEquals(OperationType.BARGE_EXPORT, it?.getSerializableExtra(key(R.string.data)))
            assertEquals("W", (it?.getSerializableExtra(key(R.string.data2)) as WarehouseEntity).name)
        }
        assertEquals(UpdateType.Tug_Boat, swipe(OperationType.BARGE_EXPORT, op(4))?.getSerializableExtra(key(R.string.data2)))
        assertNull(swipe(OperationType.BARGE_EXPORT, op(5)))
        // This operation type starts nothing, even with a warehouse present.
        assertNull(swipe(OperationType.STCKING_INVENTORY, op(0)))
    }

    @Test
    fun buttonTextsNameTheNextStep() {
        // For operation "4" with "1" as the second argument, the third argument picks the start,
        // end or departure text, and "-1" gets none.
        assertEquals(listOf("Update Start Time", "Update End Time", "Update  Departure Time", null),
            listOf("1", "2", "3", "-1").map { Repository.getButtonText("4", "1", it) })
        // With only two arguments, operation "4" gives the barge export texts for steps "2" to
        // "4".
        assertEquals(listOf("Terminal Gate-In", "Barge Loading", "Update Departure and Tugboat"),
            listOf("2", "3", "4").map { Repository.getButtonText("4", it) })
        // A second argument of "6" switches the third argument to the gate texts.
        assertEquals(listOf("ENL Gate-In", "ENL Gate-Out", "APMT Gate-In", null),
            listOf("0", "1", "2", "-1").map { Repository.getButtonText("4", "6", it) })
        // Step "7" has no text.
        assertNull(Repository.getButtonText("4", "7"))
        // Operation "2" follows the trip status: null and "0" share the tug text, and "5" gets
        // none.
        assertEquals(listOf("Update Departure and Tugboat", "Update Departure and Tugboat", "Assign Truck", "Terminal Gate Out",
            "Warehouse Gate In", "Warehouse Gate Out", null),
            listOf(null, "0", "1", "2", "3", "4", "5").map { Repository.getButtonText("2", it) })
        // Any other operation, or none, gets Update Trip.
        assertEquals("Update Trip", Repository.getButtonText("0", "3"))
        assertEquals("Update Trip", Repository.getButtonText(null))
    }

    @Test
    fun theFirstMissingTimeOrGateIsTheNextOne() {
        // An empty warehouse gives 1 for the update and 0 for the gate.
        val warehouse = WarehouseEntity()
        assertEquals(listOf(1, 0), listOf(Repository.getBargeExportWarehouseUpdateType(warehouse), Repository.getBargeExportGateType(warehouse)))
        // Setting later fields first changes neither result, so each result depends on the earlier
        // fields still missing, not on how many are set.
        warehouse.end_time = "t"; warehouse.enlOut = "t"
        assertEquals(listOf(1, 0), listOf(Repository.getBargeExportWarehouseUpdateType(warehouse), Repository.getBargeExportGateType(warehouse)))
        warehouse.start_time = "t"; warehouse.enlIn = "t"
        // Once start_time and enlIn are also set, both results move on past fields already filled,
        // to 3 and 2.
        assertEquals(listOf(3, 2), listOf(Repository.getBargeExportWarehouseUpdateType(warehouse), Repository.getBargeExportGateType(warehouse)))
        // An empty apmtIn string still counts as missing, so the gate stays 2 while the update,
        // with every time set, reaches -1.
        warehouse.departure = "t"; warehouse.apmtIn = ""
        assertEquals(listOf(-1, 2), listOf(Repository.getBargeExportWarehouseUpdateType(warehouse), Repository.getBargeExportGateType(warehouse)))
        warehouse.apmtIn = "t"
        assertEquals(-1, Repository.getBargeExportGateType(warehouse))
        // A null warehouse gives the same results as an empty one.
        assertEquals(listOf(1, 0), listOf(Repository.getBargeExportWarehouseUpdateType(null), Repository.getBargeExportGateType(null)))
        // getOperationType returns the enum constant for a known code and null for an unknown one.
        assertSame(OperationType.DIRECT_TRUCK, OperationType.getOperationType("5"))
        assertNull(OperationType.getOperationType("8"))
    }
}
