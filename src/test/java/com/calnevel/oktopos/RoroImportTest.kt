/*
 * Covers RoRo import through its screens. It adds imports from the dashboard's add button, with
 * form checks and one photo per truck, then swipes one import row through every step until the
 * completion label shows. Synthetic view imports reach the widgets of the add and update screens,
 * and aliases tell their two truck_image views apart. The helpers are used in one order: openList,
 * then openAddScreen, or swipeTop followed by stepScreen. Before each swipe, offers waits until
 * the row settles on the next label. Records are read back from the server's empty activity list
 * to check what each step stored.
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
import com.calnevel.oktopos.server.RetrofitClient
import com.calnevel.oktopos.ui.activities.AddWareHouseActivity
import com.calnevel.oktopos.ui.activities.LoadDashboardActivity
import com.calnevel.oktopos.ui.activities.UpdateRoroEmptyTrip
import com.calnevel.oktopos.utils.OperationType
import com.google.gson.JsonObject
import com.jaredrummler.materialspinner.MaterialSpinner
import kotlinx.android.synthetic.main.activity_add_warehouse.btn_add_roro_export
import kotlinx.android.synthetic.main.activity_add_warehouse.edt_container_no
import kotlinx.android.synthetic.main.activity_add_warehouse.spinner_container_type
import kotlinx.android.synthetic.main.activity_add_warehouse.spinner_terminal
import kotlinx.android.synthetic.main.activity_add_warehouse.spinner_truck
import kotlinx.android.synthetic.main.activity_add_warehouse.truck_image as truckPhotos
import kotlinx.android.synthetic.main.activity_update_trip.btn_update
import kotlinx.android.synthetic.main.activity_update_trip.spinner_
import kotlinx.android.synthetic.main.activity_update_trip.spinner_container_typ
import kotlinx.android.synthetic.main.activity_update_trip.spinner_des
import kotlinx.android.synthetic.main.activity_update_trip.spinner_ori
import kotlinx.android.synthetic.main.activity_update_trip.spinner_terminal_typ
import kotlinx.android.synthetic.main.activity_update_trip.ware_house
import kotlinx.android.synthetic.main.activity_update_trip.truck_image as stepPhoto
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test

/** Jobs 14 and 15: RoRo import, adding trucks and taking one through its steps. */
class RoroImportTest : AppTest() {

    private fun openList() = launch(LoadDashboardActivity::class.java, dashboardIntent("RORO Import", OperationType.RORO_IMPORT))

    /**
     * Clicks the add button, takes the add screen it starts and waits until the truck spinner
     * holds two trucks, so pickTruck has both to choose from.
     */
    private fun openAddScreen(list: LoadDashboardActivity): AddWareHouseActivity {
        list.findViewById<View>(R.id.fab_add).performClick()
        return follow(list, AddWareHouseActivity::class.java).also { add ->
            waitFor("the trucks") { add.spinner_truck.adapter?.count == 2 }
        }
    }

    /**
     * Selects by truck_no, and first throws if no truck has that number.
     */
    private fun AddWareHouseActivity.pickTruck(number: String) =
        spinner_truck.setSelection((0 until spinner_truck.adapter.count).first { (spinner_truck.adapter.getItem(it) as Truck).truck_no == number })

    private fun AddWareHouseActivity.addPhoto(color: Int) {
        truckPhotos.performClick()
        pickPhoto(this, "truck", color)
        // The wait ends when the carousel has exactly one page, one per photo added.
        waitFor("the photo in the carousel") { pages(truckPhotos) == 1 }
    }

    /** Adds an import from the list's add button, with one mistake put right on the way. */
    @Test
    fun addingAnImportChecksTheFormThenListsEachTruckWithItsPhoto() {
        signIn()
        val list = openList()
        // Before any import exists, the empty-list layout is visible.
        waitFor("the empty list") { list.findViewById<View>(R.id.layout_no_record).visibility == View.VISIBLE }

        val add = openAddScreen(list)
        add.spinner_terminal.pick("Apapa Terminal")
        add.pickTruck("LAG-101-AA")
        add.btn_add_roro_export.performClick()
        // With terminal and truck chosen, the container type is checked first and then the number.
        // The number is reported through the field's error, not a toast.
        assertEquals("Kindly select container type", toast())
        add.spinner_container_type.pick("Import Container")
        add.btn_add_roro_export.performClick()
        assertEquals("Kindly enter container number", add.edt_container_no.error)
        add.edt_container_no.setText("MSKU1234565")
        add.addPhoto(Color.BLUE)
        add.btn_add_roro_export.performClick()
        waitFor("the first import") { add.isFinishing }
        // The success toast is read only after the screen finishes.
        assertEquals("RoRo import added", toast())

        val second = openAddScreen(list)
        second.spinner_terminal.pick("Tin Can Terminal")
        second.spinner_container_type.pick("Empty container")
        second.pickTruck("LAG-202-BB")
        second.edt_container_no.setText("TGHU7654321")
        second.addPhoto(Color.RED)
        second.btn_add_roro_export.performClick()
        waitFor("the second import") { second.isFinishing }

        val records = serverList("user/roro/empty/activity", "activity").map { it.asJsonObject }
        assertEquals(listOf("MSKU1234565" to "LAG-101-AA", "TGHU7654321" to "LAG-202-BB"),
            records.map { it.truck("container") to it.truck("truck") })
        // Import Container is stored as "0" and Empty container as "2".
        assertEquals(listOf("0", "2"), records.map { it["container_type"].asString })
        val photo = photoBytes(records[0].truck("image"))
        // The stored photo decodes 64 pixels wide, so the upload is the compressed image.
        assertEquals(64, BitmapFactory.decodeByteArray(photo, 0, photo.size).width)

        pullToRefresh(list.findViewById(R.id.swipe_refresh))
        waitFor("both rows") { listRows(list).size == 2 }
        val rows = listRows(list)
        // Rows list newest first, the reverse of the server's order.
        assertEquals(listOf("Container : TGHU7654321", "Container : MSKU1234565"), rows.map { it.text(R.id.tv_container) })
        assertEquals(listOf("Truck : LAG-202-BB", "Truck : LAG-101-AA"), rows.map { it.text(R.id.tv_truck) })
        rows.forEach { row ->
            assertEquals("APMT Gate out", row.text(R.id.tv_location))
            assertEquals("[NPA gate out]", row.text(R.id.btn_update_trip))
            // Each row's carousel shows its single photo.
            assertEquals(1, pages(row.findViewById(R.id.iv_truck_image)))
        }
        assertEquals(View.GONE, list.findViewById<View>(R.id.layout_no_record).visibility)
    }

    /** With no terminal loaded, the add asks for one instead of failing. */
    @Test
    fun addingAnImportWithNoTerminalToChooseAsksForOne() {
        signIn()
        // Saves one truck locally and blocks on get, so the spinner has a choice without the
        // server.
        MainApplication.executorService.submit { db().truck()!!.save(Truck().apply { id = 1; truck_no = "LAG-101-AA" }) }.get()
        // Pointing the client at the offline/ path leaves the screen with no terminal to choose.
        RetrofitClient.setBaseUrl(server.baseUrl + "offline/")
        val add = launch(AddWareHouseActivity::class.java, dashboardIntent("RORO Import", OperationType.RORO_IMPORT))
        waitFor("the stored truck") { add.spinner_truck.adapter?.count == 1 }
        add.spinner_container_type.pick("Import Container")
        add.btn_add_roro_export.performClick()
        // The missing terminal is reported while the container number is still empty, and the
        // screen stays open.
        assertEquals("Kindly select terminal", toast())
        assertFalse(add.isFinishing)
    }

    /**
     * Reads one text field from the record's truck_activity object.
     */
    private fun JsonObject.truck(key: String) = getAsJsonObject("truck_activity")[key].asString

    /** Waits until the row has offered the label for half a second, so no download still under way can turn it back. */
    private fun offers(list: Activity, label: String, refresh: Boolean = true) {
        if (refresh) pullToRefresh(list.findViewById(R.id.swipe_refresh))
        // since holds the time the label was first seen in the current unbroken run.
        // Long.MAX_VALUE means not seen, which makes the difference below negative.
        var since = Long.MAX_VALUE
        waitFor("the row to offer $label") {
            // Any check without the label resets the run, so a brief match that then reverts does
            // not count.
            since = if (topRow(list).text(R.id.btn_update_trip) == "[$label]") minOf(since, System.currentTimeMillis()) else Long.MAX_VALUE
            // For example, a label first seen at 1000 ms and still shown at 1600 ms gives 600,
            // which is over 500, so the wait ends.
            System.currentTimeMillis() - since > 500
        }
    }

    /**
     * Takes the UpdateRoroEmptyTrip started by the latest swipe.
     */
    private fun stepScreen(list: LoadDashboardActivity) = follow(list, UpdateRoroEmptyTrip::class.java)

    private fun UpdateRoroEmptyTrip.addPhoto() {
        stepPhoto.performClick()
        pickPhoto(this, "step")
        // The wait ends once the step's image view holds a drawable.
        waitFor("the step photo") { stepPhoto.drawable != null }
    }

    /** Takes the newer of two imports through all eleven steps by swiping its row. */
    @Test
    fun swipingAnImportTakesItThroughEveryStepToTheEnd() {
        signIn()
        // Seeds two imports at status 0 through the terminal gate endpoint, and the second one
        // added is listed on top.
        for (container in listOf("MSKU1111116", "MSKU2222227"))
            serverCall("POST", "user/roro/empty/terminal/gate", mapOf("container" to container, "truck" to 1, "type" to 0,
                "terminal" to 1, "activity_status" to 0, "operation_type" to 1, "gate" to 4))
        val list = openList()
        waitFor("both imports") { listRows(list).size == 2 }
        assertEquals("Container : MSKU2222227", topRow(list).text(R.id.tv_container))

        // No refresh is needed here because the list has just loaded.
        offers(list, "NPA gate out", refresh = false)
        // This swipe opens no screen. It sends the gate, and the row moves on to the warehouse
        // arrival.
        swipeTop(list)
        offers(list, "Arrived at Warehouse", refresh = false)
        assertEquals("Gate updated", toast())

        swipeTop(list)
        val arrival = stepScreen(list)
        // The arrival screen checks the warehouse name before the container type.
        arrival.btn_update.performClick()
        assertEquals("Kindly enter the Warehouse name", toast())
        arrival.ware_house.setText("Ikeja Cold Store")
        arrival.btn_update.performClick()
        assertEquals("Kindly select container type", toast())
        arrival.spinner_container_typ.pick("Import Container")
        arrival.send()

        for (label in listOf("Start unloading", "End unloading", "Depart Warehouse")) {
            offers(list, label)
            swipeTop(list)
            val step = stepScreen(list)
            // Only the first photo step is also tried without a photo, to see the refusal.
            if (label == "Start unloading") {
                step.btn_update.performClick()
                assertEquals("Image cannot be empty", toast())
            }
            step.addPhoto()
            step.send()
        }

        offers(list, "Terminal gate in")
        swipeTop(list)
        // The terminal step needs only the terminal choice before sending.
        stepScreen(list).apply { spinner_terminal_typ.pick("Ikorodu Lite Terminal") }.send()

        offers(list, "Truck roll on barge")
        swipeTop(list)
        val barge = stepScreen(list)
        barge.spinner_.pick("Barge Eko Carrier 1")
        barge.spinner_ori.pick("Ikorodu Lite Terminal")
        barge.spinner_des.pick("Ikorodu Lite Terminal")
        // The same origin and destination are refused. The refusal toast may come late, so the
        // test waits for it.
        barge.btn_update.performClick()
        waitFor("the refusal") { toast() == "Origin and destination cannot be the same" }
        barge.spinner_des.pick("Apapa Terminal")
        barge.send()

        offers(list, "Update truck departure")
        swipeTop(list)
        stepScreen(list).apply { spinner_.pick("Barge Eko Carrier 1"); addPhoto() }.send()

        // The last three steps open no screens, so each swipe is followed only by a wait, without
        // refresh, for the next label.
        offers(list, "Truck roll off barge")
        for (label in listOf("GDNL gate out", "Apmt gate in")) {
            swipeTop(list)
            offers(list, label, refresh = false)
        }
        swipeTop(list)
        // The third swipe, on Apmt gate in, ends the import.
        waitFor("the end of the import") { topRow(list).text(R.id.finish) == "Roro import operation completed" }
        assertEquals(View.GONE, topRow(list).findViewById<View>(R.id.btn_update_trip).visibility)
        // The other import still offers its first step.
        assertEquals("[NPA gate out]", listRows(list)[1].text(R.id.btn_update_trip))

        // The last server record is the second import added, the one swiped.
        val record = serverList("user/roro/empty/activity", "activity").map { it.asJsonObject }.last()
        // Eleven steps were done, so the stored status is 11.
        assertEquals(11, record["activity_status"].asInt)
        for (time in listOf("portGateOut", "NpaGateOut", "GdnlIn", "GdnlOut", "ApmtIn")) assertNotNull(time, record[time])
        val warehouse = record.getAsJsonObject("warehouse")
        assertEquals("Ikeja Cold Store", warehouse["name"].asString)
        for (time in listOf("arrival", "start_time", "end_time", "departure")) assertNotNull(time, warehouse[time])
        // The three photos from the unloading and departure steps sit together in the warehouse
        // image text.
        assertEquals(3, warehouse["image"].asString.split(",").size)
        // The terminal gate step stores gate "5".
        assertEquals("5", record.getAsJsonObject("truck_activity")["gate"].asString)
        assertNotNull(record.getAsJsonObject("truck_activity")["time"])
        val trip = record.getAsJsonObject("barge_trip")
        assertEquals(listOf("Barge Eko Carrier 1", "Ikorodu Lite Terminal", "Apapa Terminal"),
            listOf("barge", "origin", "destination").map { trip[it].asString })
        // The trip also holds the tug and photo from the departure step.
        assertTrue(trip.has("tug") && trip.has("image"))
        // The import that was never swiped has no GdnlIn field.
        assertFalse(serverList("user/roro/empty/activity", "activity")[0].asJsonObject.has("GdnlIn"))
    }
}
