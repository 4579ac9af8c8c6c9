/*
 * Runs the RoRo export screens end to end against the test server. It seeds records through the
 * server's add endpoint, opens the RORO Export list, and works the add form and each swiped step
 * through the real activities. Progress is seen from outside the screens. Rows are read again
 * after pull-to-refresh until the step button shows the expected label, and the server's activity
 * list is read back to check the stored fields. swipeStep refreshes and checks the row before each
 * swipe, and choose and finishWithPhoto complete a step screen.
 */
package com.calnevel.oktopos

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.calnevel.oktopos.ui.activities.LoadDashboardActivity
import com.calnevel.oktopos.db.entity.MasterEntity
import com.calnevel.oktopos.ui.activities.UpdateRoroEmptyTrip
import com.calnevel.oktopos.ui.activities.UpdateRoroExportActivity
import com.calnevel.oktopos.utils.UpdateType
import com.calnevel.oktopos.utils.OperationType
import com.google.gson.JsonObject
import com.jaredrummler.materialspinner.MaterialSpinner
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowToast

/** Jobs 12 and 13: the RoRo export list, adding a warehouse arrival, and every step of a row. */
class RoroExportTest : AppTest() {

    @Test
    fun theListShowsTheServerRowsAndTheAddFormChecksEachFieldThenAdds() {
        signIn()
        // A record posted with truck "1" is shown in the row as LAG-101-AA.
        addOnServer("CONT-A1", "2024-05-01 08:00:00")
        val list = openList()
        waitFor("the server row") { rows(recycler(list)).size == 1 }
        val first = rows(recycler(list)).single()
        assertEquals("Arrive warehouse", first.text(R.id.tv_location))
        assertEquals("2024-05-01 08:00:00", first.text(R.id.tv_time))
        assertEquals("Container : CONT-A1", first.text(R.id.tv_container))
        assertEquals("Seal : SEAL-CONT-A1", first.text(R.id.tv_seal))
        assertEquals("Truck : LAG-101-AA", first.text(R.id.tv_truck))
        assertEquals("RORO EXPORT", first.text(R.id.tv_trip_code))
        assertEquals("[Start loading]", first.text(R.id.btn_update_trip))

        // The second record is added through the form and is read back below with truck
        // LAG-202-BB.
        addThroughForm(list, "Ikeja Cold Store", 1, "CONT-B2", "SEAL-B2")

        val added = serverRecord("CONT-B2")["warehouse"].asJsonObject
        assertEquals(listOf("Ikeja Cold Store", "SEAL-B2", "LAG-202-BB", "1"),
            listOf("name", "seal_no", "truck", "container_type").map { added[it].asString })
        pullToRefresh(list.findViewById(R.id.swipe_refresh))
        waitFor("both rows") { rows(recycler(list)).size == 2 }
        // The newer record is listed first.
        assertEquals(listOf("Container : CONT-B2", "Container : CONT-A1"), rows(recycler(list)).map { it.text(R.id.tv_container) })
        // After the refresh, the local database's first page of ten holds both containers.
        assertEquals(setOf("CONT-A1", "CONT-B2"), valueOf(db().masterDao()!!.getRList(0, 10)).map { it.warehouse?.container }.toSet())
    }

    /** Each swipe opens the step's screen (or sends a gate), and the row moves on to the next step. */
    @Test
    fun swipingARowRunsEachStepFromLoadingToApmtGateIn() {
        signIn()
        addOnServer("CONT-A1", "2024-05-01 08:00:00")
        // The second record shows the swipes touch only CONT-A1, since that row still offers its
        // first step at the end.
        addOnServer("CONT-B2", "2024-05-01 09:00:00")
        val list = openList()

        swipeStep(list, "Start loading", "Arrive warehouse")
        val start = follow(list, UpdateRoroExportActivity::class.java)
        start.findViewById<View>(R.id.btn_update).performClick()
        // Submitting without a photo is refused and the screen stays open.
        assertEquals("Image cannot be empty", toast())
        assertFalse(start.isFinishing)
        finishWithPhoto(start)
        // Each pair is the label the row must offer and the location it must show before the
        // swipe.
        for ((step, location) in listOf("End loading" to "Start loading", "Depart Warehouse" to "Loaded")) {
            swipeStep(list, step, location)
            finishWithPhoto(follow(list, UpdateRoroExportActivity::class.java))
        }

        swipeStep(list, "Terminal gate in", "Depart warehouse")
        val terminal = follow(list, UpdateRoroExportActivity::class.java)
        // The same spinner_ id holds terminals here, barges on the barge step and tugs on the tug
        // step.
        choose(terminal, R.id.spinner_ to "Tin Can Terminal", R.id.spinner_gate to "Gate In")
        finishWithPhoto(terminal)

        swipeStep(list, "Truck roll on barge", "At terminal")
        val barge = follow(list, UpdateRoroExportActivity::class.java)
        choose(barge, R.id.spinner_ to "Barge Lagoon Runner 2", R.id.spinner_ori to "Tin Can Terminal", R.id.spinner_des to "Apapa Terminal")
        // The barge step is submitted without a photo.
        barge.findViewById<View>(R.id.btn_update).performClick()
        waitFor("the barge trip") { barge.isFinishing }

        swipeStep(list, "Update truck departure", "Truck roll on barge")
        val tug = follow(list, UpdateRoroExportActivity::class.java)
        choose(tug, R.id.spinner_ to "Tug Creek Mover")
        finishWithPhoto(tug)

        // These three steps open no screen: each swipe sends a gate straight away, confirmed by a
        // toast.
        for ((step, location) in listOf("Truck roll off barge" to "Barge departed", "GDNL gate out" to "GDNL Gate in", "Apmt gate in" to "GDNL Gate out")) {
            // The toast is cleared first, so the previous gate's message cannot end the wait.
            ShadowToast.reset()
            swipeStep(list, step, location)
            waitFor("the gate of $step") { toast() == "Gate updated" }
        }

        val record = serverRecord("CONT-A1")
        // Nine steps were done, so the stored status is 9.
        assertEquals(9, record["activity_status"].asInt)
        val warehouse = record["warehouse"].asJsonObject
        listOf("start_time", "end_time", "departure").forEach { assertNotNull(it, warehouse[it]) }
        assertNotNull(record["truck_activity"].asJsonObject["time"])
        val trip = record["barge_trip"].asJsonObject
        assertEquals(listOf("Barge Lagoon Runner 2", "Tin Can Terminal", "Apapa Terminal", "Tug Creek Mover"),
            listOf("barge", "origin", "destination", "tug").map { trip[it].asString })
        listOf("GdnlIn", "GdnlOut", "ApmtIn").forEach { assertNotNull(it, record[it]) }

        pullToRefresh(list.findViewById(R.id.swipe_refresh))
        waitFor("the completed row") { row(list, "CONT-A1").text(R.id.finish) == "Roro Export operation completed" }
        val done = row(list, "CONT-A1")
        assertTrue(done.findViewById<View>(R.id.finish).isShown)
        assertFalse(done.findViewById<View>(R.id.btn_update_trip).isShown)
        assertEquals("APMT Gate in", done.text(R.id.tv_location))
        assertEquals(record["ApmtIn"].asString, done.text(R.id.tv_time))
        // CONT-B2 was never swiped and still offers the first step.
        assertEquals("[Start loading]", row(list, "CONT-B2").text(R.id.btn_update_trip))

        addOnServer("CONT-C3", "2024-05-02 08:00:00")
        pullToRefresh(list.findViewById(R.id.swipe_refresh))
        waitFor("the new row") { rows(recycler(list)).size == 3 }
        // Rows run newest first. The two unfinished rows show the step button, and only the last
        // row, the finished CONT-A1, shows the finish label.
        assertEquals(listOf(true, true, false), rows(recycler(list)).map { it.findViewById<View>(R.id.btn_update_trip).isShown })
        assertEquals(listOf(false, false, true), rows(recycler(list)).map { it.findViewById<View>(R.id.finish).isShown })
    }

    /** A barge step asks for terminals and barges at once; each answer is stored as the kind it asked for. */
    @Test
    fun theBargeStepKeepsTheTerminalsAndBargesItAsksForTogether() {
        // The same barge request is checked on the export and import screens, with step 5 and step
        // 7.
        for ((screen, type) in listOf(UpdateRoroExportActivity::class.java to 5, UpdateRoroEmptyTrip::class.java to 7)) {
            // Clearing the tables on the executor and blocking on get means the spinners can only
            // fill from fresh answers, not from stored rows.
            MainApplication.executorService.submit { db().clearAllTables() }.get()
            val step = launch(screen, Intent().putExtra(app.getString(R.string.data), UpdateType.Barge)
                .putExtra(app.getString(R.string.data2), MasterEntity().apply { id = 1; roro_type = "0" }).putExtra(app.getString(R.string.data3), type))
            waitFor("the terminals and barges on ${screen.simpleName}") {
                // Both spinners must be filled at the same check: four entries in spinner_ori and
                // two in spinner_.
                step.findViewById<MaterialSpinner>(R.id.spinner_ori).getItems<Any>()?.size == 4 && step.findViewById<MaterialSpinner>(R.id.spinner_).getItems<Any>()?.size == 2
            }
        }
    }

    /**
     * Posts a status-0 export with truck "1" and seal SEAL- followed by the container, which the
     * first test reads back.
     */
    private fun addOnServer(container: String, date: String) = serverCall("POST", "user/roro/export/warehouse/add", mapOf(
        "container" to container, "truck" to "1", "name" to "Apapa Warehouse", "seal" to "SEAL-$container",
        "type" to "1", "activity_status" to 0, "operation_type" to "0", "date" to date))

    /**
     * Matches on the warehouse's container, and single fails if none or several match.
     */
    private fun serverRecord(container: String): JsonObject = serverList("user/roro/activity", "activity")
        .map { it.asJsonObject }.single { it["warehouse"].asJsonObject["container"].asString == container }

    private fun openList() = launch(LoadDashboardActivity::class.java, dashboardIntent("RORO Export", OperationType.RORO_EXPORT))

    private fun recycler(list: Activity) = list.findViewById<RecyclerView>(R.id.recyclerView_roro_export)

    private fun row(list: Activity, container: String) = rows(recycler(list)).single { it.text(R.id.tv_container) == "Container : $container" }

    /**
     * Refreshes, waits until CONT-A1's button offers the step, checks its location, then swipes
     * that button.
     */
    private fun swipeStep(list: Activity, step: String, location: String) {
        pullToRefresh(list.findViewById(R.id.swipe_refresh))
        waitFor(step) { rows(recycler(list)).any { it.text(R.id.btn_update_trip) == "[$step]" && it.text(R.id.tv_container) == "Container : CONT-A1" } }
        assertEquals(location, row(list, "CONT-A1").text(R.id.tv_location))
        swipe(row(list, "CONT-A1").findViewById(R.id.btn_update_trip))
    }

    private fun choose(screen: Activity, vararg picks: Pair<Int, String>) {
        // steady counts consecutive checks in which every spinner holds its name.
        var steady = 0
        waitFor("the choices ${picks.map { it.second }}") {
            val spinners = picks.map { screen.findViewById<MaterialSpinner>(it.first) to it.second }
            val held = spinners.all { (view, name) -> view.getItems<Any>()?.getOrNull(view.selectedIndex)?.toString() == name }
            // When any pick is off, each spinner is set again to the index of its name. Names not
            // loaded yet are skipped until a later check.
            if (!held) spinners.forEach { (view, name) ->
                view.getItems<Any>()?.indexOfFirst { it.toString() == name }?.takeIf { it >= 0 }?.let { view.selectedIndex = it }
            }
            steady = if (held) steady + 1 else 0
            // Ten steady checks in a row are required, so a late reload that resets a selection
            // starts the count again.
            steady >= 10
        }
    }

    private fun finishWithPhoto(screen: UpdateRoroExportActivity) {
        screen.findViewById<View>(R.id.truck_image).performClick()
        pickPhoto(screen)
        // The wait ends once the screen's photo field is no longer null.
        waitFor("the compressed photo") { screen.photo != null }
        screen.findViewById<View>(R.id.btn_update).performClick()
        waitFor("the step to be saved") { screen.isFinishing }
    }
}
