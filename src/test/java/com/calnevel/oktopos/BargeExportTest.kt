package com.calnevel.oktopos

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.Spinner
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.calnevel.oktopos.ui.activities.AddBargeTripActivity
import com.calnevel.oktopos.ui.activities.LoadDashboardActivity
import com.calnevel.oktopos.ui.activities.UpdateBargeTripActivity
import com.calnevel.oktopos.utils.OperationType
import com.google.gson.JsonObject
import com.jaredrummler.materialspinner.MaterialSpinner
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.robolectric.shadows.ShadowToast

/** Jobs 10 and 11: the barge export list, adding a warehouse row, and every step of a row. */
class BargeExportTest : AppTest() {

    @Test
    fun theListShowsTheServerRowsAndTheAddFormChecksEachFieldThenAdds() {
        signIn()
        // Seeded before the list opens, so the list's first download already holds this row.
        addOnServer("BCON-1")
        val list = openList()
        // rows re-measures the list on each poll, because rows only appear after the network
        // answer and Room's LiveData have been delivered on the looper that waitFor runs.
        waitFor("the server row") { rows(recycler(list)).size == 1 }
        val first = rows(recycler(list)).single()
        assertEquals("Container : BCON-1", first.text(R.id.tv_container))
        assertEquals("Seal : SEAL-BCON-1", first.text(R.id.tv_seal))
        // The seed sent truck "1", and the row shows it as this plate.
        assertEquals("LAG-101-AA", first.text(R.id.tv_truck))
        assertEquals("Update Start Time", first.text(R.id.btn_update_trip))

        // Container type index 3 and the truck spinner's entry 1 are expected to reach the server
        // as container_type "2" and truck LAG-202-BB, as checked below.
        addThroughForm(list, "Lekki Free Zone Store", 3, "BCON-2", "SEAL-BCON-2")

        val added = serverRecord("BCON-2")
        // The form must send the same operation_type that addOnServer sends.
        assertEquals("4", added["operation_type"].asString)
        assertEquals(listOf("Lekki Free Zone Store", "SEAL-BCON-2", "LAG-202-BB", "2"),
            listOf("name", "seal_no", "truck", "container_type").map { added["warehouse"].asJsonObject[it].asString })
        // Pulling to refresh makes the list fetch again, so the new row is counted from the
        // server's answer.
        pullToRefresh(list.findViewById(R.id.swipe_refresh))
        waitFor("both rows") { rows(recycler(list)).size == 2 }
        // The newer row is listed first.
        assertEquals(listOf("Container : BCON-2", "Container : BCON-1"), rows(recycler(list)).map { it.text(R.id.tv_container) })
        assertEquals(listOf("Update Start Time", "Update Start Time"), rows(recycler(list)).map { it.text(R.id.btn_update_trip) })
        // Only membership is compared here, because the order from Room is already covered by the
        // list check above.
        assertEquals(setOf("BCON-1", "BCON-2"), valueOf(db().masterDao()!!.getList(4, 7)).map { it.warehouse?.container }.toSet())
    }

    /** Each swipe opens the step's screen (or sends a gate) and the row offers the next step, until it is completed. */
    @Test
    fun swipingARowRunsEachStepUntilTheBargeExportIsCompleted() {
        signIn()
        addOnServer("BCON-1")
        addOnServer("BCON-2")
        val list = openList()

        // The first step is tried without a photo: it must show a toast and keep the screen open.
        swipeStep(list, "Update Start Time")
        val start = follow(list, UpdateBargeTripActivity::class.java)
        start.findViewById<View>(R.id.btn_update).performClick()
        assertEquals("Please upload an image", toast())
        assertFalse(start.isFinishing)
        finishWithPhoto(start)
        // The double space in the departure label is intended, because swipeStep matches the
        // button text exactly.
        for (step in listOf("Update End Time", "Update  Departure Time")) {
            swipeStep(list, step)
            finishWithPhoto(follow(list, UpdateBargeTripActivity::class.java))
        }

        swipeStep(list, "Terminal Gate-In")
        val terminal = follow(list, UpdateBargeTripActivity::class.java)
        choose(terminal, R.id.spinner_ to "Tin Can Terminal")
        finishWithPhoto(terminal)

        // This step opens the trip form rather than a photo screen. An origin equal to the
        // destination is refused before a valid destination is chosen.
        swipeStep(list, "Barge Loading")
        val trip = follow(list, AddBargeTripActivity::class.java)
        choose(trip, R.id.spinner_barge to "Barge Lagoon Runner 2", R.id.spinner_origin to "Apapa Terminal", R.id.spinner_destination to "Apapa Terminal")
        trip.findViewById<View>(R.id.btn_add).performClick()
        assertEquals("Origin and Destination cannot be same!", toast())
        choose(trip, R.id.spinner_destination to "Agbara Inland Depot")
        trip.findViewById<View>(R.id.btn_add).performClick()
        waitFor("the barge trip") { trip.isFinishing }

        swipeStep(list, "Update Departure and Tugboat")
        val tug = follow(list, UpdateBargeTripActivity::class.java)
        choose(tug, R.id.spinner_ to "Tug Harbour Pilot")
        finishWithPhoto(tug)

        // Gates open no screen; a swipe sends them at once. The toast is reset so the previous
        // gate's "Gate updated" can't end the next wait early.
        for (gate in listOf("ENL Gate-In", "ENL Gate-Out", "APMT Gate-In")) {
            ShadowToast.reset()
            swipeStep(list, gate)
            waitFor("the gate $gate") { toast() == "Gate updated" }
        }

        val record = serverRecord("BCON-1")
        val warehouse = record["warehouse"].asJsonObject
        // Passing the field name as the message shows which timestamp is missing.
        listOf("start_time", "end_time", "departure", "EnlIn", "EnlOut", "ApmtIn").forEach { assertNotNull(it, warehouse[it]) }
        val bargeTrip = record["barge_trip"].asJsonObject
        assertEquals(listOf("Barge Lagoon Runner 2", "Apapa Terminal", "Agbara Inland Depot", "Tug Harbour Pilot"),
            listOf("barge", "origin", "destination", "tug").map { bargeTrip[it].asString })

        pullToRefresh(list.findViewById(R.id.swipe_refresh))
        // After the refresh the completed row replaces its step button with the finish text, and
        // BCON-2, never swiped, still offers the first step.
        waitFor("the completed row") { row(list, "BCON-1").text(R.id.finish) == "Barge Export operation completed" }
        assertFalse(row(list, "BCON-1").findViewById<View>(R.id.btn_update_trip).isShown)
        assertEquals("Update Start Time", row(list, "BCON-2").text(R.id.btn_update_trip))
    }

    /**
     * Posts as a second device would. The seal is derived from the container, so BCON-1 gets
     * SEAL-BCON-1, as the first test reads back.
     */
    private fun addOnServer(container: String) = serverCall("POST", "user/barge/export/warehouse/add", mapOf(
        "container" to container, "truck" to "1", "name" to "Apapa Warehouse", "seal" to "SEAL-$container",
        "type" to "1", "activity_status" to 0, "operation_type" to "4", "date" to "2024-05-02 07:30:00"))

    /**
     * Finds the one server record for the container; single throws if none or more than one match.
     */
    private fun serverRecord(container: String): JsonObject = serverList("user/barge/operation", "barge_operation")
        .map { it.asJsonObject }.single { it["warehouse"].asJsonObject["container"].asString == container }

    private fun openList() = launch(LoadDashboardActivity::class.java, dashboardIntent("Barge Export", OperationType.BARGE_EXPORT))

    private fun recycler(list: Activity) = list.findViewById<RecyclerView>(R.id.recyclerView_roro_export)

    /**
     * Matches by container text, not by position, because two rows are listed; single throws
     * unless exactly one row matches.
     */
    private fun row(list: Activity, container: String) = rows(recycler(list)).single { it.text(R.id.tv_container) == "Container : $container" }

    private fun swipeStep(list: Activity, step: String) {
        pullToRefresh(list.findViewById(R.id.swipe_refresh))
        // Waits until BCON-1 specifically shows the step, so a stale label from before the last
        // save is not swiped.
        waitFor(step) { rows(recycler(list)).any { it.text(R.id.btn_update_trip) == step && it.text(R.id.tv_container) == "Container : BCON-1" } }
        swipe(row(list, "BCON-1").findViewById(R.id.btn_update_trip))
    }

    /**
     * Each poll checks that every pick still holds and, if any does not, selects all of them
     * again. steady counts polls in a row where all held, and 10 are required. For example, if
     * poll 4 finds the destination reset by a reload of its items, steady returns to 0 and ten
     * more steady polls are needed.
     */
    private fun choose(screen: Activity, vararg picks: Pair<Int, String>) {
        var steady = 0
        waitFor("the choices ${picks.map { it.second }}") {
            val held = picks.all { (id, name) -> chosen(screen.findViewById(id)) == name }
            if (!held) picks.forEach { (id, name) -> select(screen.findViewById(id), name) }
            steady = if (held) steady + 1 else 0
            steady >= 10
        }
    }

    /**
     * Views that are neither spinner type give no items, so select leaves them alone.
     */
    private fun items(view: View): List<String> = when (view) {
        is MaterialSpinner -> view.getItems<Any>().orEmpty().map { it.toString() }
        is Spinner -> (0 until (view.adapter?.count ?: 0)).map { view.adapter.getItem(it).toString() }
        else -> emptyList()
    }

    /**
     * getOrNull gives null when selectedIndex is outside the current items, for instance before
     * they load.
     */
    private fun chosen(view: View): String? = when (view) {
        is MaterialSpinner -> view.getItems<Any>()?.getOrNull(view.selectedIndex)?.toString()
        is Spinner -> view.selectedItem?.toString()
        else -> null
    }

    /**
     * A name not yet offered gives indexOf -1, so nothing is selected and choose's next poll tries
     * again.
     */
    private fun select(view: View, name: String) = items(view).indexOf(name).takeIf { it >= 0 }?.let {
        if (view is MaterialSpinner) view.selectedIndex = it else (view as Spinner).setSelection(it)
    }

    private fun finishWithPhoto(screen: UpdateBargeTripActivity) {
        screen.findViewById<View>(R.id.truck_image).performClick()
        pickPhoto(screen)
        // The same nesting that pages reads from a CarouselView: the inner group holds one child
        // per photo page.
        val pages = ((screen.findViewById<ViewGroup>(R.id.truck_image).getChildAt(0) as ViewGroup).getChildAt(0) as ViewGroup)
        waitFor("the photo page") { pages.childCount == 1 }
        // Sending only after the page appears ensures the picked photo is part of the request.
        screen.findViewById<View>(R.id.btn_update).performClick()
        waitFor("the step to be saved") { screen.isFinishing }
    }
}
