/*
 * Covers direct trucking in two ways. The first adds trucks through the list's form and checks the
 * database, the rows and the server's records. The second seeds two trucks on the server and
 * swipes the newer one through every step to the NPA gate in. addTruck fills the form in a fixed
 * order: terminal, container type, truck, seal, then the photo, waiting for it in the carousel.
 * Its beforeSending hook runs before the container number is typed, so a test can check the form's
 * refusal of an empty container. offers, swipeTop and follow then advance the top row one label at
 * a time.
 */
package com.calnevel.oktopos

import android.app.Activity
import android.graphics.BitmapFactory
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.calnevel.oktopos.db.entity.Truck
import com.calnevel.oktopos.ui.activities.AddWareHouseActivity
import com.calnevel.oktopos.ui.activities.LoadDashboardActivity
import com.calnevel.oktopos.ui.activities.UpdateRoroEmptyTrip
import com.calnevel.oktopos.utils.OperationType
import com.jaredrummler.materialspinner.MaterialSpinner
import kotlinx.android.synthetic.main.activity_add_warehouse.btn_add_roro_export
import kotlinx.android.synthetic.main.activity_add_warehouse.edt_container_no
import kotlinx.android.synthetic.main.activity_add_warehouse.edt_seal
import kotlinx.android.synthetic.main.activity_add_warehouse.spinner_container_type
import kotlinx.android.synthetic.main.activity_add_warehouse.spinner_terminal
import kotlinx.android.synthetic.main.activity_add_warehouse.spinner_truck
import kotlinx.android.synthetic.main.activity_add_warehouse.truck_image as truckPhotos
import kotlinx.android.synthetic.main.activity_update_trip.btn_update
import kotlinx.android.synthetic.main.activity_update_trip.spinner_container_typ
import kotlinx.android.synthetic.main.activity_update_trip.ware_house
import kotlinx.android.synthetic.main.activity_update_trip.truck_image as stepPhoto
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test

/** Jobs 16 and 17: direct trucking, adding trucks and taking one to the NPA gate in. */
class DirectTruckingTest : AppTest() {

    private fun openList() = launch(LoadDashboardActivity::class.java, dashboardIntent("Direct Truck", OperationType.DIRECT_TRUCK))

    private fun addTruck(list: LoadDashboardActivity, terminal: String, type: String, truck: String, container: String, seal: String,
                         beforeSending: AddWareHouseActivity.() -> Unit = {}) {
        list.findViewById<View>(R.id.fab_add).performClick()
        val add = follow(list, AddWareHouseActivity::class.java)
        // The line below searches only indexes 0 and 1. first throws if no truck has the given
        // plate.
        waitFor("the trucks") { add.spinner_truck.adapter?.count == 2 }
        add.spinner_terminal.pick(terminal)
        add.spinner_container_type.pick(type)
        add.spinner_truck.setSelection((0 until 2).first { (add.spinner_truck.adapter.getItem(it) as Truck).truck_no == truck })
        add.edt_seal.setText(seal)
        add.truckPhotos.performClick()
        pickPhoto(add, "truck", Color.GREEN)
        // Sending only after one carousel page exists makes sure the picked photo is included in
        // the add.
        waitFor("the photo in the carousel") { pages(add.truckPhotos) == 1 }
        add.beforeSending()
        add.edt_container_no.setText(container)
        add.btn_add_roro_export.performClick()
        waitFor("the truck to be added") { add.isFinishing }
        assertEquals("Direct trucking added", toast())
    }

    /** Adds two trucks from the list's add button; each is stored and listed at once. */
    @Test
    fun addingADirectTruckingChecksTheFormThenListsItAtOnce() {
        signIn()
        val list = openList()
        // Clicking add before the container is typed must set the field's error and leave the form
        // open for the rest of addTruck.
        addTruck(list, "Apapa Terminal", "Export Container", "LAG-101-AA", "MSKU3333338", "SL-1001") {
            btn_add_roro_export.performClick()
            assertEquals("Kindly enter container number", edt_container_no.error)
        }
        addTruck(list, "Tin Can Terminal", "Import Container", "LAG-202-BB", "MSKU4444449", "SL-2002")

        waitFor("both rows") { listRows(list).size == 2 }
        // Room returns the newer truck first, the same order as the screen.
        val stored = valueOf(db().masterDao()!!.getList(5, OperationType.DIRECT_TRUCK.lastOpCode))
        assertEquals(listOf("MSKU4444449", "MSKU3333338"), stored.map { it.truck_activity?.container })
        val rows = listRows(list)
        assertEquals(listOf("Container : MSKU4444449", "Container : MSKU3333338"), rows.map { it.text(R.id.tv_container) })
        assertEquals(listOf("Seal : SL-2002", "Seal : SL-1001"), rows.map { it.text(R.id.tv_seal) })
        assertEquals(listOf("Truck : LAG-202-BB", "Truck : LAG-101-AA"), rows.map { it.text(R.id.tv_truck) })
        // Every new row starts at the port gate out, offers arrival at the warehouse as its first
        // step and shows its one photo.
        rows.forEach { row ->
            assertEquals("Port Gate out", row.text(R.id.tv_location))
            assertEquals("[Arrived at Warehouse]", row.text(R.id.btn_update_trip))
            assertEquals(1, pages(row.findViewById(R.id.iv_truck_image)))
        }

        // The server lists records in the order they were posted, oldest first, which is the
        // reverse of the screen.
        val records = serverList("user/direct/trucking", "truck_activity").map { it.asJsonObject.getAsJsonObject("truck_activity") }
        assertEquals(listOf("SL-1001", "SL-2002"), records.map { it["seal_no"].asString })
        assertEquals(listOf("LAG-101-AA", "LAG-202-BB"), records.map { it["truck"].asString })
        val photo = photoBytes(records[0]["image"].asString)
        // pickPhoto draws a 64 by 48 bitmap, so a decoded width of 64 shows the uploaded bytes are
        // that photo.
        assertEquals(64, BitmapFactory.decodeByteArray(photo, 0, photo.size).width)
    }

    /**
     * Refreshes, then waits until the top row's button shows the bracketed label, so each swipe
     * acts on the step the server now holds.
     */
    private fun offers(list: Activity, label: String) {
        pullToRefresh(list.findViewById(R.id.swipe_refresh))
        waitFor("the row to offer $label") { topRow(list).text(R.id.btn_update_trip) == "[$label]" }
    }

    /** Takes the newer of two trucks through the warehouse to the NPA gate in by swiping its row. */
    @Test
    fun swipingADirectTruckingTakesItThroughTheWarehouseToTheNpaGate() {
        signIn()
        // Posted in this order, so MSKU6666661 is the newer truck and is listed on top.
        for (container in listOf("MSKU5555550", "MSKU6666661"))
            serverCall("POST", "user/direct/truck/gate", mapOf("container" to container, "truck" to 2, "type" to 1,
                "terminal" to 2, "activity_status" to 0, "operation_type" to 5, "gate" to 0, "seal" to "SL-$container"))
        val list = openList()
        waitFor("both trucks") { listRows(list).size == 2 }
        assertEquals("Container : MSKU6666661", topRow(list).text(R.id.tv_container))

        offers(list, "Arrived at Warehouse")
        swipeTop(list)
        val arrival = follow(list, UpdateRoroEmptyTrip::class.java)
        arrival.ware_house.setText("Apapa Bulk Store")
        arrival.spinner_container_typ.pick("Export Container")
        arrival.send()

        // Each of these three steps needs a photo. The first is sent once without one, to check
        // the refusal toast.
        for (label in listOf("Start loading", "End loading", "Depart Warehouse")) {
            offers(list, label)
            swipeTop(list)
            val step = follow(list, UpdateRoroEmptyTrip::class.java)
            if (label == "Start loading") {
                step.btn_update.performClick()
                assertEquals("Image cannot be empty", toast())
            }
            step.stepPhoto.performClick()
            pickPhoto(step, "load")
            // The photo is shown on the step's image view only after it has been loaded, so the
            // wait comes before sending.
            waitFor("the step photo") { step.stepPhoto.drawable != null }
            step.send()
        }

        // The gate step opens no screen; the swipe sends it, and the row then shows the finish
        // text with its button gone.
        offers(list, "NPA gate in")
        swipeTop(list)
        waitFor("the end of the trucking") { topRow(list).text(R.id.finish) == "Direct trucking operation completed" }
        assertEquals("NPA gate in updated", toast())
        assertEquals(View.GONE, topRow(list).findViewById<View>(R.id.btn_update_trip).visibility)
        // The older truck was never swiped and still offers its first step.
        assertEquals("[Arrived at Warehouse]", listRows(list)[1].text(R.id.btn_update_trip))

        // last is the newer truck, given the server's oldest-first order.
        val record = serverList("user/direct/trucking", "truck_activity").map { it.asJsonObject }.last()
        assertEquals(6, record["activity_status"].asInt)
        assertNotNull(record["NpaGateIn"])
        val warehouse = record.getAsJsonObject("warehouse")
        assertEquals("Apapa Bulk Store", warehouse["name"].asString)
        for (time in listOf("arrival", "start_time", "end_time", "departure")) assertNotNull(time, warehouse[time])
        // Three images, one from each of the three photo steps above. The arrival step sent none.
        assertEquals(3, warehouse["image"].asString.split(",").size)
    }
}
