package com.calnevel.oktopos

import androidx.recyclerview.widget.RecyclerView
import com.calnevel.oktopos.db.entity.MasterEntity
import com.calnevel.oktopos.server.RetrofitClient
import com.calnevel.oktopos.ui.activities.LoadDashboardActivity
import com.calnevel.oktopos.ui.activities.LoginActivity
import com.calnevel.oktopos.ui.activities.UpdateRoroExportActivity
import com.calnevel.oktopos.utils.MemoryManager
import com.calnevel.oktopos.utils.OperationType
import kotlinx.android.synthetic.main.activity_login.*
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test

/** What the screens do when the server refuses a request or can't be reached. */
class ErrorPathTest : AppTest() {

    @Test
    fun aRefusedStepShowsTheServersMessageAndChangesNothing() {
        signIn()
        val unknown = MasterEntity().apply { id = 99; roro_type = "0"; operation_type = "0"; activity_status = 6 }
        MainApplication.executorService.submit { db().masterDao()!!.save(unknown) }.get()
        val list = launch(LoadDashboardActivity::class.java, dashboardIntent("RORO Export", OperationType.RORO_EXPORT))
        val rows = list.findViewById<RecyclerView>(R.id.recyclerView_roro_export)
        waitFor("the stored row") { rows(rows).size == 1 }

        swipe(rows(rows)[0].findViewById(R.id.btn_update_trip))
        waitFor("the refusal") { toast() == "Unknown RoRo activity 99" }
        assertEquals(6, valueOf(db().masterDao()!!.getRList(0, 10)).single().activity_status)
    }

    @Test
    fun anUnreachableServerIsReportedAndTheScreensStay() {
        RetrofitClient.setBaseUrl("http://127.0.0.1:1/")
        val login = launch(LoginActivity::class.java)
        login.edt_login_email.setText("staff@example.com")
        login.edt_login_password.setText("secret123")
        login.btn_login.performClick()
        waitFor("the login failure") { toast() == "An error occurred while fetching data from server!" }
        assertNull(MemoryManager().user)
        assertFalse(login.isFinishing)

        signIn()
        launch(LoadDashboardActivity::class.java, dashboardIntent("Stacking Inventory", OperationType.STCKING_INVENTORY))
        waitFor("the download failure") { toast() == "An error occurred while processing data from server!" }

        val export = MasterEntity().apply { id = 5; roro_type = "0"; activity_status = 0 }
        val intent = android.content.Intent()
            .putExtra(app.getString(R.string.data), com.calnevel.oktopos.utils.UpdateType.Barge)
            .putExtra(app.getString(R.string.data2), export)
            .putExtra(app.getString(R.string.data3), 1)
        val step = launch(UpdateRoroExportActivity::class.java, intent)
        step.findViewById<android.view.View>(R.id.truck_image).performClick()
        pickPhoto(step)
        waitFor("the compressed photo") { step.photo != null }
        step.findViewById<android.view.View>(R.id.btn_update).performClick()
        waitFor("the step failure") { toast() == "An error occurred while processing data from server!" }
        assertFalse(step.isFinishing)
    }
}
