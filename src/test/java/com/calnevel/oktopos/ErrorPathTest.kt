package com.calnevel.oktopos

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.calnevel.oktopos.db.entity.BargeTrip
import com.calnevel.oktopos.db.entity.MasterEntity
import com.calnevel.oktopos.db.entity.Trip
import com.calnevel.oktopos.db.entity.TugBarge
import com.calnevel.oktopos.db.entity.WarehouseEntity
import com.calnevel.oktopos.server.RetrofitClient
import com.calnevel.oktopos.ui.activities.LoadDashboardActivity
import com.calnevel.oktopos.ui.activities.LoginActivity
import com.calnevel.oktopos.ui.activities.UpdateBargeTripActivity
import com.calnevel.oktopos.ui.activities.UpdateRoroEmptyTrip
import com.calnevel.oktopos.ui.activities.UpdateRoroExportActivity
import com.calnevel.oktopos.utils.MemoryManager
import com.calnevel.oktopos.utils.OperationType
import com.calnevel.oktopos.utils.UpdateType
import com.jaredrummler.materialspinner.MaterialSpinner
import kotlinx.android.synthetic.main.activity_login.*
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowToast
import java.io.Serializable

/** What the screens do when the server refuses a request or can't be reached. */
class ErrorPathTest : AppTest() {

    @Test
    fun aRefusedStepShowsTheServersMessageAndChangesNothing() {
        signIn()
        // Saved only in Room, so the server has no record with id 99 and refuses the step.
        val unknown = MasterEntity().apply { id = 99; roro_type = "0"; operation_type = "0"; activity_status = 6 }
        // get blocks until the save has run on the app's executor, so the row exists before the
        // list opens.
        MainApplication.executorService.submit { db().masterDao()!!.save(unknown) }.get()
        val list = launch(LoadDashboardActivity::class.java, dashboardIntent("RORO Export", OperationType.RORO_EXPORT))
        val rows = list.findViewById<RecyclerView>(R.id.recyclerView_roro_export)
        waitFor("the stored row") { rows(rows).size == 1 }

        swipe(rows(rows)[0].findViewById(R.id.btn_update_trip))
        // The server's message names the refused id.
        waitFor("the refusal") { toast() == "Unknown RoRo activity 99" }
        // The refusal must leave the stored status unchanged.
        assertEquals(6, valueOf(db().masterDao()!!.getRList(0, 10)).single().activity_status)
    }

    @Test
    fun anUnreachableServerIsReportedAndTheScreensStay() {
        // Set before the login screen launches, so its request goes to the unreachable address.
        RetrofitClient.setBaseUrl("http://127.0.0.1:1/")
        val login = launch(LoginActivity::class.java)
        login.edt_login_email.setText("staff@example.com")
        login.edt_login_password.setText("secret123")
        login.btn_login.performClick()
        waitFor("the login failure") { toast() == "An error occurred while fetching data from server!" }
        // No user is stored and the login screen stays open.
        assertNull(MemoryManager().user)
        assertFalse(login.isFinishing)

        // A user is stored directly because the login failed.
        signIn()
        launch(LoadDashboardActivity::class.java, dashboardIntent("Stacking Inventory", OperationType.STCKING_INVENTORY))
        // A failed list download gives the "processing" message, while the login above gives the
        // "fetching" one.
        waitFor("the download failure") { toast() == "An error occurred while processing data from server!" }

        // Launched directly with its extras, without going through the list.
        val export = MasterEntity().apply { id = 5; roro_type = "0"; activity_status = 0 }
        val intent = android.content.Intent()
            .putExtra(app.getString(R.string.data), com.calnevel.oktopos.utils.UpdateType.Barge)
            .putExtra(app.getString(R.string.data2), export)
            .putExtra(app.getString(R.string.data3), 1)
        val step = launch(UpdateRoroExportActivity::class.java, intent)
        step.findViewById<android.view.View>(R.id.truck_image).performClick()
        pickPhoto(step)
        // The send waits until the screen holds the compressed photo.
        waitFor("the compressed photo") { step.photo != null }
        step.findViewById<android.view.View>(R.id.btn_update).performClick()
        waitFor("the step failure") { toast() == "An error occurred while processing data from server!" }
        assertFalse(step.isFinishing)
    }

    /**
     * Keys are string resource ids, resolved to their text as the screens read them.
     */
    private fun extras(vararg pairs: Pair<Int, Serializable>) = Intent().apply { pairs.forEach { (key, value) -> putExtra(app.getString(key), value) } }

    /** Opens a step screen, makes its choices (spinner to index), adds a photo if asked, sends it and waits for the error shown. */
    private fun sendStep(screen: Class<out Activity>, extras: Intent, photo: Boolean, vararg picks: Pair<Int, Int>): Pair<Activity, String?> {
        val step = launch(screen, extras)
        // A fixed 300 ms of wall time while waitFor keeps running the looper, so downloads started
        // by the screen can finish before picks are made.
        val settled = System.currentTimeMillis() + 300
        waitFor("the screen's own downloads to end") { System.currentTimeMillis() > settled }
        for ((id, index) in picks) step.findViewById<MaterialSpinner>(id).apply {
            // Each index is chosen only once the spinner holds more than that many items.
            waitFor("choice $index") { (getItems<Any>()?.size ?: 0) > index }
            selectedIndex = index
        }
        // The nullable lookup means only screens with a warehouse field get this text.
        step.findViewById<EditText?>(R.id.ware_house)?.setText("Ikeja Cold Store")
        if (photo) {
            step.findViewById<View>(R.id.truck_image).performClick()
            pickPhoto(step)
            // Waits for the app's executor to finish the queued photo work and then runs the
            // looper, so the result reaches the screen before sending.
            MainApplication.executorService.submit {}.get()
            idle()
        }
        // Cleared so the wait below sees only toasts raised by the send.
        ShadowToast.reset()
        step.findViewById<View>(R.id.btn_update).performClick()
        // A late failure of the screen's own list downloads ("Connection failed!") is not the step's.
        waitFor("the step's error") { toast().let { it != null && it != "Connection failed!" } }
        return step to toast()
    }

    /** Each step screen whose request can't reach the server ends its loading as failed. */
    @Test
    fun aStepThatCantReachTheServerEndsItsLoadingAsFailed() {
        // Seeds three kinds with two entries each, six rows named like "Terminal 1", so step
        // spinners have choices without the server.
        MainApplication.executorService.submit {
            db().tugbarges()!!.save(listOf(UpdateType.Terminal, UpdateType.Barge, UpdateType.Tug_Boat).flatMap { kind ->
                (1..2).map { n -> TugBarge().apply { id = n; name = "$kind $n"; type = kind; uniqid = "$kind$n" } }
            })
        }.get()
        // Set after seeding, so only the step requests meet the unreachable address.
        RetrofitClient.setBaseUrl("http://127.0.0.1:1/")
        // These records set only the fields the step requests read.
        val export = MasterEntity().apply { id = 5; roro_type = "0"; activity_status = 3 }
        val import = MasterEntity().apply { id = 6; roro_type = "1"; activity_status = 5; warehouse = WarehouseEntity().apply { roro_activity_id = "6" } }
        val bargeExport = MasterEntity().apply {
            id = 7; operation_type = "4"; activity_status = 2; trips = Trip().apply { id = 7 }
            warehouse = WarehouseEntity().apply { bargeOperationId = "7"; warehouseId = "7"; operationType = "4" }
        }
        val cargoTrip = BargeTrip().apply { id = "8"; generalCargoId = "8"; warehouseId = "8"; containerType = "1" }
        // Twelve sends across the three step screens and their update types, each returning its
        // screen and toast.
        val steps = listOf(
            sendStep(UpdateRoroExportActivity::class.java, extras(R.string.data to UpdateType.Terminal, R.string.data2 to export, R.string.data3 to 4), false, R.id.spinner_ to 1),
            sendStep(UpdateRoroExportActivity::class.java, extras(R.string.data to UpdateType.Barge, R.string.data2 to export, R.string.data3 to 5), false,
                R.id.spinner_ to 1, R.id.spinner_ori to 0, R.id.spinner_des to 1),
            sendStep(UpdateRoroExportActivity::class.java, extras(R.string.data to UpdateType.Tug_Boat, R.string.data2 to export, R.string.data3 to 6), true, R.id.spinner_ to 1),
            sendStep(UpdateRoroEmptyTrip::class.java, extras(R.string.data2 to import, R.string.data3 to 2), false, R.id.spinner_container_typ to 1),
            sendStep(UpdateRoroEmptyTrip::class.java, extras(R.string.data2 to import, R.string.data3 to 6), false, R.id.spinner_terminal_typ to 1),
            sendStep(UpdateRoroEmptyTrip::class.java, extras(R.string.data to UpdateType.Barge, R.string.data2 to import, R.string.data3 to 7), false,
                R.id.spinner_ to 1, R.id.spinner_ori to 0, R.id.spinner_des to 1),
            sendStep(UpdateRoroEmptyTrip::class.java, extras(R.string.data to UpdateType.Tug_Boat, R.string.data2 to import, R.string.data3 to 8), true, R.id.spinner_ to 1),
            sendStep(UpdateBargeTripActivity::class.java, extras(R.string.data to cargoTrip, R.string.data2 to UpdateType.Terminal, R.string.data3 to OperationType.GENERAL_CARGO), false,
                R.id.spinner_ to 1),
            sendStep(UpdateBargeTripActivity::class.java, extras(R.string.data to cargoTrip, R.string.data2 to UpdateType.Warehouse, R.string.data3 to OperationType.GENERAL_CARGO), true),
            sendStep(UpdateBargeTripActivity::class.java, extras(R.string.data to bargeExport, R.string.data2 to UpdateType.Warehouse, R.string.data3 to OperationType.BARGE_EXPORT), true),
            sendStep(UpdateBargeTripActivity::class.java, extras(R.string.data to bargeExport, R.string.data2 to UpdateType.Terminal, R.string.data3 to OperationType.BARGE_EXPORT), true,
                R.id.spinner_ to 1),
            sendStep(UpdateBargeTripActivity::class.java, extras(R.string.data to bargeExport, R.string.data2 to UpdateType.Tug_Boat, R.string.data3 to OperationType.BARGE_EXPORT), true,
                R.id.spinner_ to 1)
        )
        steps.forEachIndexed { index, (step, error) ->
            assertEquals("step $index", "An error occurred while processing data from server!", error)
            // failed checks the button's background for the failed colour.
            assertTrue("step $index", failed(step.findViewById(R.id.btn_update)))
            assertFalse(step.isFinishing)
        }
    }

    /** A step the server refuses, or that lacks what its request needs, ends its loading as failed. */
    @Test
    fun aRefusedStepEndsItsLoadingAsFailed() {
        RetrofitClient.setBaseUrl(server.baseUrl + "offline/")
        val import = MasterEntity().apply { id = 6; roro_type = "1"; activity_status = 5; warehouse = WarehouseEntity().apply { roro_activity_id = "6" } }
        val noWarehouse = MasterEntity().apply { id = 7; roro_type = "1"; activity_status = 5 }
        val direct = MasterEntity().apply { id = 8; operation_type = "5"; activity_status = 0 }
        // Two RoRo import records, one without a warehouse, and one direct trucking record. Each
        // is paired with a step type and the spinner that step needs.
        for ((roro, type, pick) in listOf(Triple(import, 6, R.id.spinner_terminal_typ), Triple(noWarehouse, 6, R.id.spinner_terminal_typ),
                Triple(direct, 2, R.id.spinner_container_typ))) {
            val (step, error) = sendStep(UpdateRoroEmptyTrip::class.java, extras(R.string.data2 to roro, R.string.data3 to type), false, pick to 1)
            // Only the record without a warehouse expects the text "Error Occurs"; the other two
            // are compared with the empty string.
            assertEquals(if (roro === noWarehouse) "Error Occurs" else "", error)
            assertTrue("step of ${roro.id}", failed(step.findViewById(R.id.btn_update)))
        }
    }
}
