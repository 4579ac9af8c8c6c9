/*
 * Drives the general cargo screens from start to finish against the test server. Trips are seeded
 * over HTTP with tripOnServer and serverCall, then the list screen is opened, and each test acts
 * on rows picked by their description text. Step screens are reached through swipeStep, which
 * swipes a row's step button and follows the activity it starts. Results are then checked on the
 * server through serverTrip and serverCargo, and in the local database. Every test calls signIn
 * before opening a screen, and waits with waitFor instead of assuming that data has already
 * loaded.
 */
package com.calnevel.oktopos

import android.app.Activity
import android.app.DatePickerDialog
import android.app.TimePickerDialog
import android.content.DialogInterface
import android.view.View
import android.widget.EditText
import android.widget.Spinner
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.calnevel.oktopos.server.RetrofitClient
import com.calnevel.oktopos.ui.activities.AddBargeDetailsActivity
import com.calnevel.oktopos.ui.activities.AddBargeTripActivity
import com.calnevel.oktopos.ui.activities.AssignTruckActivity
import com.calnevel.oktopos.ui.activities.BargeTripDetailsActivity
import com.calnevel.oktopos.ui.activities.LoadDashboardActivity
import com.calnevel.oktopos.ui.activities.UpdateBargeTripActivity
import com.calnevel.oktopos.ui.activities.UpdateBargeWarehouseActivity
import com.calnevel.oktopos.utils.OperationType
import com.jaredrummler.materialspinner.MaterialSpinner
import com.synnapps.carouselview.CarouselView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowDialog

/** Jobs 7, 8, 9, 20 and 21: the general cargo trips, their steps, details and barge reports. */
class GeneralCargoTest : AppTest() {

    /**
     * Opens the trip list with the general cargo service intent; tests open it only after seeding,
     * so the first load already holds the seeded trips.
     */
    private fun openList() = launch(LoadDashboardActivity::class.java, dashboardIntent("General Cargo", OperationType.GENERAL_CARGO))

    /** A general cargo trip another device added on the server; answers the trip. */
    private fun tripOnServer(barge: Int, origin: Int, destination: Int, client: String, description: String, arrival: String? = null) =
        serverCall("POST", "user/general/trip/add", mapOf(
            "barge" to barge, "type" to "2", "origin" to origin, "destination" to destination, "operation_type" to "2",
            "activity_status" to 0, "client_id" to client, "quantity" to "40", "description" to description,
            "weight" to "12 t", "remark" to "Keep dry"
        ) + (arrival?.let { mapOf("date" to it) } ?: emptyMap()))["barge_trip"].asJsonObject

    /**
     * Finds one trip in the server's trip list by id; single throws if no entry, or more than one,
     * matches, so a missing or duplicated trip fails here.
     */
    private fun serverTrip(id: String) = serverList("user/trips", "trips").map { it.asJsonObject }.single { it["id"].asString == id }
    /**
     * Same lookup for the general cargo record, keyed by the general_cargo_id from tripOnServer's
     * answer rather than by the trip id.
     */
    private fun serverCargo(id: String) = serverList("user/general/activity", "activity").map { it.asJsonObject }.single { it["id"].asString == id }

    /**
     * Only the rows bound in the RecyclerView so far, and their count changes as data loads, so
     * tests read it inside waitFor.
     */
    private fun tripRows(list: Activity) = rows(list.findViewById(R.id.recyclerView_barge))
    /**
     * Rows are found by description, which is why every trip in a test gets a distinct
     * description.
     */
    private fun row(list: Activity, description: String) = tripRows(list).single { it.findViewById<TextView>(R.id.tv_description).text == description }
    /**
     * Gives the label of the row's step button, or null when the button is not shown; a completed
     * trip hides it, so null is how the tests detect completion.
     */
    private fun step(list: Activity, description: String) = row(list, description).findViewById<TextView>(R.id.btn_update_trip).let { if (it.isShown) it.text.toString() else null }
    private fun refreshList(list: Activity) = pullToRefresh(list.findViewById(R.id.swipe_refresh_))

    /** Swipes the trip's step button and opens the screen the app starts for it. */
    private fun <T : Activity> swipeStep(list: Activity, description: String, screen: Class<T>): T {
        // The step button reacts to a swipe, not a tap, and the screen it starts depends on the
        // trip's status, so the caller names the expected screen class.
        swipe(row(list, description).findViewById(R.id.btn_update_trip))
        return follow(list, screen)
    }

    /**
     * The tug and warehouse gate out steps both need a photo: tapping the carousel starts the
     * picker, and the wait ends once the picked image is the carousel's only page.
     */
    private fun addPhoto(screen: Activity) {
        val carousel = screen.findViewById<CarouselView>(R.id.truck_image)
        carousel.performClick()
        pickPhoto(screen)
        waitFor("the photo on the screen") { carousel.pageCount == 1 }
    }

    private fun click(screen: Activity, button: Int) = screen.findViewById<View>(button).performClick()

    @Test
    fun theListShowsEachTripWithItsNextStepOrAsCompleted() {
        signIn()
        tripOnServer(1, 1, 2, "1", "Bagged rice")
        val done = tripOnServer(2, 3, 4, "2", "Cement bags")
        // This trip is pushed through statuses 1 to 5 on the server, in the order the step screens
        // use; the first two calls take trip_id and the later ones general_cargo_id.
        val (tripId, cargoId) = done["id"].asString to done["general_cargo_id"].asString
        serverCall("POST", "user/gencargo/trip/update", mapOf("trip_id" to tripId, "tug" to 1, "activity_status" to 1))
        serverCall("PUT", "user/general/activity/add", mapOf("trip_id" to tripId, "truck_id" to 1, "activity_status" to 2))
        serverCall("PUT", "user/general/terminal/gate", mapOf("general_cargo_id" to cargoId, "terminal" to 3, "activity_status" to 3))
        serverCall("POST", "user/gencargo/warehouse/add", mapOf("general_cargo_id" to cargoId, "name" to "Ikeja Shed", "type" to "1", "activity_status" to 4))
        serverCall("POST", "user/gencargo/warehouse/update", mapOf("general_cargo_id" to cargoId, "activity_status" to 5))

        val list = openList()
        waitFor("two trips") { tripRows(list).size == 2 }
        // Row texts in view order: the barge name and terminal names looked up from the ids given
        // to tripOnServer, then description, quantity, remark and the next step label.
        assertEquals(listOf("Barge Eko Carrier 1", "Apapa Terminal", "Tin Can Terminal", "Bagged rice", "Quantity :40", "Remark :Keep dry", "Update Departure and Tugboat"),
            texts(row(list, "Bagged rice")))
        // At status 5 the completed message replaces the step label, and the step button is
        // hidden, as the next line checks.
        assertEquals(listOf("Barge Lagoon Runner 2", "Ikorodu Lite Terminal", "Agbara Inland Depot", "Cement bags", "Quantity :40", "Remark :Keep dry", "General Cargo Operation Completed"),
            texts(row(list, "Cement bags")))
        assertNull(step(list, "Cement bags"))
    }

    @Test
    fun addingATripChecksTheEndsAndTextsThenListsIt() {
        signIn()
        tripOnServer(1, 1, 2, "1", "Bagged rice")
        val list = openList()
        waitFor("the first trip") { tripRows(list).size == 1 }
        click(list, R.id.fab_add_)
        val add = follow(list, AddBargeTripActivity::class.java)
        val (barge, origin, destination, client) = listOf(R.id.spinner_barge, R.id.spinner_origin, R.id.spinner_destination, R.id.spinner_client).map { add.findViewById<Spinner>(it) }
        // Spinners fill from the server: 2 barges, 4 terminals in each end spinner and 2 clients.
        waitFor("terminals, barges and clients") { barge.count == 2 && origin.count == 4 && destination.count == 4 && client.count == 2 }

        // With every spinner on its first item, origin equals destination, so that check fails
        // before any text field is looked at.
        click(add, R.id.btn_add)
        assertEquals("Origin and Destination cannot be same!", toast())
        // These index picks, traced to the server record below, are barge 1 for Lagoon Runner 2,
        // origin 1 for Tin Can, destination 2 for Ikorodu Lite and client 1 for id 2.
        barge.setSelection(1)
        origin.setSelection(1)
        destination.setSelection(2)
        client.setSelection(1)
        click(add, R.id.btn_add)
        // The ends now differ, so the next check to fail is the empty description.
        assertEquals("Enter description", toast())
        mapOf(R.id.txtDescription to "Steel coils", R.id.txtQuantity to "8", R.id.txtRemark to "Crane needed", R.id.txtWeight to "30 t")
            .forEach { (id, text) -> add.findViewById<EditText>(id).setText(text) }
        click(add, R.id.btn_add)
        waitFor("the screen to close") { add.isFinishing }

        // The new trip is found by its description; the server record also holds the remark and
        // weight typed on the screen.
        val trip = serverList("user/trips", "trips").map { it.asJsonObject }.single { it["description"].asString == "Steel coils" }
        assertEquals(listOf("Barge Lagoon Runner 2", "Tin Can Terminal", "Ikorodu Lite Terminal", "2", "8", "Crane needed", "30 t"),
            listOf("barge_name", "origin", "destination", "client_id", "quantity", "remarks", "weight").map { trip[it].asString })
        waitFor("the new trip in the list") { tripRows(list).size == 2 }
        assertEquals("Update Departure and Tugboat", step(list, "Steel coils"))
        // The trip is stored locally too, with the origin's name rather than its id.
        assertTrue(valueOf(db().bargetrips()!!.getBarge()).any { it.id == trip["id"].asString && it.origin == "Tin Can Terminal" })
    }

    @Test
    fun aTripGoesThroughEveryStepToCompletion() {
        signIn()
        tripOnServer(1, 1, 2, "1", "Bagged rice")
        val trip = tripOnServer(2, 3, 4, "2", "Cement bags")
        val list = openList()
        waitFor("two trips") { tripRows(list).size == 2 }

        // Status 0 opens the departure step, which refuses to save until a photo is added.
        val tug = swipeStep(list, "Cement bags", UpdateBargeTripActivity::class.java)
        val tugs = tug.findViewById<MaterialSpinner>(R.id.spinner_)
        waitFor("the tug boats") { tugs.getItems<Any>()?.size == 2 }
        click(tug, R.id.btn_update)
        assertEquals("Please upload an image", toast())
        addPhoto(tug)
        // Index 1 of the 2 tug boats is Tug Creek Mover, as the server check at the end shows.
        tugs.selectedIndex = 1
        click(tug, R.id.btn_update)
        waitFor("the tug boat step to close") { tug.isFinishing }
        // The list shows this step without a pull; the later steps pull to refresh before waiting.
        waitFor("the next step") { step(list, "Cement bags") == "Assign Truck" }

        // Status 1 opens the truck screen; truck index 1 is stored as truck_id 2.
        val assign = swipeStep(list, "Cement bags", AssignTruckActivity::class.java)
        val trucks = assign.findViewById<Spinner>(R.id.spinner_truck)
        waitFor("the trucks") { trucks.count == 2 }
        trucks.setSelection(1)
        click(assign, R.id.btn_update)
        waitFor("the truck step to close") { assign.isFinishing }
        refreshList(list)
        waitFor("the terminal step") { step(list, "Cement bags") == "Terminal Gate Out" }

        // Status 2 reuses UpdateBargeTripActivity, now filled with the 4 terminals; index 1 ends
        // up as Tin Can Terminal on the cargo record.
        val gate = swipeStep(list, "Cement bags", UpdateBargeTripActivity::class.java)
        val terminals = gate.findViewById<MaterialSpinner>(R.id.spinner_)
        waitFor("the terminals") { terminals.getItems<Any>()?.size == 4 }
        terminals.selectedIndex = 1
        click(gate, R.id.btn_update)
        waitFor("the terminal step to close") { gate.isFinishing }
        refreshList(list)
        waitFor("the warehouse gate in step") { step(list, "Cement bags") == "Warehouse Gate In" }

        // Status 3 opens the warehouse screen, which needs a warehouse name; container type index
        // 1 is stored as container_type 1.
        val gateIn = swipeStep(list, "Cement bags", UpdateBargeWarehouseActivity::class.java)
        click(gateIn, R.id.btn_add_roro_export)
        assertEquals("Kindly enter the Warehouse name", toast())
        gateIn.findViewById<MaterialSpinner>(R.id.spinner_container_type).selectedIndex = 1
        gateIn.findViewById<EditText>(R.id.edt_warehouse).setText("Ikeja Cargo Shed")
        click(gateIn, R.id.btn_add_roro_export)
        waitFor("the warehouse gate in to close") { gateIn.isFinishing }
        refreshList(list)
        waitFor("the warehouse gate out step") { step(list, "Cement bags") == "Warehouse Gate Out" }

        // Status 4 reuses UpdateBargeTripActivity again, with only a photo to add.
        val gateOut = swipeStep(list, "Cement bags", UpdateBargeTripActivity::class.java)
        addPhoto(gateOut)
        click(gateOut, R.id.btn_update)
        waitFor("the warehouse gate out to close") { gateOut.isFinishing }
        refreshList(list)
        waitFor("the trip to be completed") { step(list, "Cement bags") == null }
        assertTrue(texts(row(list, "Cement bags")).contains("General Cargo Operation Completed"))
        // The other trip was never touched and still waits on its first step.
        assertEquals("Update Departure and Tugboat", step(list, "Bagged rice"))

        val onServer = serverTrip(trip["id"].asString)
        assertEquals(listOf("Tug Creek Mover", "2", "1", "5"), listOf("tug_boat", "truck_id", "container_type", "activity_status").map { onServer[it].asString })
        assertNotNull(onServer["warehouse_id"])
        assertJpeg(onServer["image"].asString)
        val cargo = serverCargo(trip["general_cargo_id"].asString)
        assertEquals("Tin Can Terminal", cargo["terminal"].asString)
        assertEquals("Ikeja Cargo Shed", cargo["warehouse"].asString)
        // Each field name is passed as the assertion message, so a failure names the missing
        // timestamp.
        listOf("departure", "date", "gate_out", "warehouse_in", "warehouse_out").forEach { assertNotNull(it, cargo[it]) }
        assertJpeg(cargo["image"].asString)
    }

    /**
     * A stored photo must decode to more than 100 bytes that start with FF D8, the JPEG
     * start-of-image marker.
     */
    private fun assertJpeg(photo: String) = photoBytes(photo).let { assertTrue(it.size > 100 && it[0] == 0xFF.toByte() && it[1] == 0xD8.toByte()) }

    /** Opens the details of the trip with this description from the list. */
    private fun openDetails(list: Activity, description: String): BargeTripDetailsActivity {
        // A plain tap on the row, unlike the swipe on its button, opens the trip details.
        row(list, description).performClick()
        return follow(list, BargeTripDetailsActivity::class.java)
    }

    /**
     * Each detail row becomes a pair of trimmed title and date text, so steps and their times
     * compare in one assertion.
     */
    private fun detailRows(details: Activity) = rows(details.findViewById<RecyclerView>(R.id.recyclerView_details)).map {
        it.findViewById<TextView>(R.id.txtTitle).text.toString().trim() to it.findViewById<TextView>(R.id.txtDate).text.toString()
    }

    /** Each step is listed once its own time is set, the loading always. */
    @Test
    fun aTappedTripShowsItsStepsFromLoadingOn() {
        signIn()
        // Arrival times are given here so that the Barge Loading step has a date to show.
        tripOnServer(1, 1, 2, "1", "Bagged rice", "2026-03-01 08:30:00")
        val cement = tripOnServer(2, 3, 4, "2", "Cement bags", "2026-03-02 14:05:00")
        val list = openList()
        waitFor("two trips") { tripRows(list).size == 2 }
        val details = openDetails(list, "Cement bags")
        waitFor("the steps") { detailRows(details).isNotEmpty() }
        assertEquals(listOf("Barge Loading" to "2026-03-02 14:05:00"), detailRows(details))

        // This third trip serves only as a marker: its cargo showing up in the local database
        // proves that the refresh reloaded the cargo list.
        val added = tripOnServer(1, 2, 1, "1", "Palm oil drums")
        // Steps 2 and 3 are set on the server after the details screen is open, so only a refresh
        // can show them.
        serverCall("PUT", "user/general/activity/add", mapOf("trip_id" to cement["id"].asString, "truck_id" to 1, "activity_status" to 2))
        serverCall("PUT", "user/general/terminal/gate", mapOf("general_cargo_id" to cement["general_cargo_id"].asString, "terminal" to 1, "activity_status" to 3))
        // The LiveData is observed forever to keep it active; an unobserved Room LiveData does not
        // load, so its value would stay unset.
        val cargoes = db().bargetrips()!!.getGeneralCargoes().also { it.observeForever {} }
        val refresh = details.findViewById<SwipeRefreshLayout>(R.id.swipe_refresh)
        pullToRefresh(refresh)
        waitFor("the reloaded cargoes") { cargoes.value.orEmpty().any { it.id == added["general_cargo_id"].asString } }
        // The refresh indicator must have stopped once the reload has finished.
        assertFalse(refresh.isRefreshing)
        waitFor("the steps done since") { detailRows(details).size == 3 }
        val cargo = serverCargo(cement["general_cargo_id"].asString)
        // The Assign Truck row shows the cargo's date field and Terminal Gate Out shows its
        // gate_out field, both set by the server.
        assertEquals(listOf("Barge Loading" to "2026-03-02 14:05:00", "Assign Truck" to cargo["date"].asString, "Terminal Gate Out" to cargo["gate_out"].asString),
            detailRows(details))
    }

    @Test
    fun aBargeReportChecksEachFieldThenIsStoredForTheTrip() {
        signIn()
        tripOnServer(1, 1, 2, "1", "Bagged rice")
        val trip = tripOnServer(2, 3, 4, "2", "Cement bags")
        val tripId = trip["id"].asString
        // A report already exists for this trip, so the count reaches 2 after the one added here.
        serverCall("POST", "user/trip/barge/add", mapOf("trip_id" to tripId, "container" to "MSKU1111110", "type" to 0, "seal" to "S-1"))
        val list = openList()
        waitFor("two trips") { tripRows(list).size == 2 }
        val details = openDetails(list, "Cement bags")
        click(details, R.id.btn_add_report)
        val add = follow(details, AddBargeDetailsActivity::class.java)

        // Checks run in a fixed order, each one blocking the next: report type, image, container
        // number, container type, report time. Only the container number shows as a field error
        // rather than a toast.
        click(add, R.id.btn_add)
        assertEquals("Select Report type", toast())
        add.findViewById<MaterialSpinner>(R.id.spinner_report_type).selectedIndex = 1
        click(add, R.id.btn_add)
        assertEquals("Image is required!", toast())
        add.findViewById<View>(R.id.img_photo).performClick()
        pickPhoto(add)
        // An empty task is awaited on MainApplication.executorService and the main looper is
        // idled, so photo work queued earlier on that executor has its turn before the image check
        // runs again.
        MainApplication.executorService.submit {}.get()
        idle()
        click(add, R.id.btn_add)
        assertEquals("Enter container no.", add.findViewById<EditText>(R.id.edt_container_no).error?.toString())
        add.findViewById<EditText>(R.id.edt_container_no).setText("TCLU2222220")
        add.findViewById<EditText>(R.id.edt_seal).setText("S-2")
        click(add, R.id.btn_add)
        assertEquals("Select container type!", toast())
        add.findViewById<MaterialSpinner>(R.id.spinner_container_type).selectedIndex = 2
        click(add, R.id.btn_add)
        assertEquals("Select report time!", toast())
        val time = add.findViewById<TextView>(R.id.txt_time)
        // The time field opens a date picker and then a time picker; both are accepted at their
        // preset values, so only the format of the result is checked.
        time.performClick()
        (ShadowDialog.getLatestDialog() as DatePickerDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        (ShadowDialog.getLatestDialog() as TimePickerDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        assertTrue(time.text.toString(), time.text.matches(Regex("\\d{4}/\\d{2}/\\d{2} \\d{2}:\\d{2}")))
        // Nothing listens on port 1 of the loopback address, so the save fails and the button is
        // expected in its failed state; after the server URL is restored, the same click succeeds.
        RetrofitClient.setBaseUrl("http://127.0.0.1:1/")
        click(add, R.id.btn_add)
        waitFor("the failure") { toast() == "An error occurred while fetching data from server!" }
        assertTrue(failed(add.findViewById(R.id.btn_add)))
        RetrofitClient.setBaseUrl(server.baseUrl)
        click(add, R.id.btn_add)
        waitFor("the screen to close") { add.isFinishing }

        waitFor("the reports in the database") { db().tripDetails()!!.getTripsDetailsCount(tripId.toInt()) == 2 }
        val report = valueOf(db().tripDetails()!!.getTripsDetails(tripId)).single { it.container_no == "TCLU2222220" }
        assertEquals(1, report.type)
        assertEquals("S-2", report.seal)
        // The stored time is the shown text reformatted, so yyyy/MM/dd HH:mm on screen becomes
        // yyyy-MM-dd HH:mm:00.
        assertEquals(time.text.toString().replace('/', '-') + ":00", report.loading_time)
    }
}
