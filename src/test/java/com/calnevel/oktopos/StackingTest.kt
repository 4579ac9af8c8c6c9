package com.calnevel.oktopos

import android.app.Activity
import android.view.View
import android.widget.TextView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.calnevel.oktopos.server.RetrofitClient
import com.calnevel.oktopos.ui.activities.AddStackingActivity
import com.calnevel.oktopos.ui.activities.LoadDashboardActivity
import com.calnevel.oktopos.utils.OperationType
import kotlinx.android.synthetic.main.activity_add_stacking.*
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** Jobs 5 and 6: the stacking inventory list, and adding a stacking row. */
class StackingTest : AppTest() {

    private fun openList() =
        launch(LoadDashboardActivity::class.java, dashboardIntent("Stacking Inventory", OperationType.STCKING_INVENTORY))

    /** A stacking row another device put on the server. */
    private fun stackOnServer(container: String, bay: Int, type: Int, date: String? = null) =
        serverCall("POST", "user/inventory/add", mapOf("container" to container, "bay" to bay, "line" to 4, "deep" to 1, "step" to 2, "type" to type)
            + (date?.let { mapOf("date" to it) } ?: emptyMap()))

    /** Container, position, age and type of each shown row. */
    private fun shownRows(list: Activity) = rows(list.findViewById(R.id.recyclerView_fragment_stacking)).map { row ->
        listOf(R.id.tv_container, R.id.tv_position, R.id.tv_date, R.id.tv_type).map { row.findViewById<TextView>(it).text.toString() }
    }

    @Test
    fun theListShowsTheServersStackingRowsAndAPullFetchesNewOnes() {
        signIn()
        val threeHoursAgo = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(Date(System.currentTimeMillis() - 3 * 3_600_000L - 60_000))
        stackOnServer("MSKU1234565", 3, 1)
        stackOnServer("TGHU7654321", 7, 0, threeHoursAgo)

        val list = openList()
        waitFor("two rows") { shownRows(list).size == 2 }
        assertEquals(listOf(
            listOf("MSKU1234565", "Bay 3, Line 4, Deep 1, Step 2", "just now", "Export"),
            listOf("TGHU7654321", "Bay 7, Line 4, Deep 1, Step 2", "3 hours ago", "Empty")
        ), shownRows(list))

        stackOnServer("CMAU5550001", 9, 2)
        val refresh = list.findViewById<SwipeRefreshLayout>(R.id.swipe_refresh)
        pullToRefresh(refresh)
        waitFor("the third row") { shownRows(list).size == 3 }
        assertEquals(listOf("CMAU5550001", "Bay 9, Line 4, Deep 1, Step 2", "just now", "Import"), shownRows(list)[2])
        assertFalse(refresh.isRefreshing)
        assertEquals(3, valueOf(db().stacking()!!.getStacking()).size)

        RetrofitClient.setBaseUrl("http://127.0.0.1:1/")
        pullToRefresh(refresh)
        waitFor("the failed pull") { toast() == "An error occurred while processing data from server!" }
        assertFalse(refresh.isRefreshing)
    }

    @Test
    fun addingAStackingRowChecksEachFieldThenSavesIt() {
        signIn()
        stackOnServer("MSKU1234565", 3, 1)
        val list = openList()
        waitFor("the first row") { shownRows(list).size == 1 }
        list.findViewById<View>(R.id.fab_add_).performClick()
        val add = follow(list, AddStackingActivity::class.java)

        add.btn_add.performClick()
        assertEquals("Select container type", toast())
        add.spinner_container_type.selectedIndex = 3
        for ((field, error, value) in listOf(
            Triple(add.edt_container_no, "Enter container no.", "TCLU9876543"),
            Triple(add.edt_bay, "Enter stacking bay", "12"),
            Triple(add.edt_line, "Enter stacking line", "3"),
            Triple(add.edt_deep, "Enter stacking deep", "2"),
            Triple(add.edt_step, "Enter stacking step", "5")
        )) {
            add.btn_add.performClick()
            assertEquals(error, field.error?.toString())
            field.setText(value)
        }
        add.btn_add.performClick()
        waitFor("the screen to close") { add.isFinishing }
        assertEquals("Stacking added", toast())

        val saved = serverList("user/stacking/report", "stacking").map { it.asJsonObject }.single { it["container"].asString == "TCLU9876543" }
        assertEquals("Bay 12, Line 3, Deep 2, Step 5", saved["position"].asString)
        assertEquals("2", saved["type"].asString)
        waitFor("the new row in the list") { shownRows(list).size == 2 }
        assertEquals(listOf("TCLU9876543", "Bay 12, Line 3, Deep 2, Step 5", "just now", "Import"), shownRows(list)[1])
        assertTrue(valueOf(db().stacking()!!.getStacking()).any { it.container == "TCLU9876543" && it.type == "2" })
    }
}
