/*
 * Drives the add-truck flow end to end from the RoRo export list, through the warehouse screen to
 * the add-truck screen. It checks each validation message in order, then sends once to an address
 * that refuses and once to the working one. Finally it reads the server's truck list and the
 * warehouse spinner.
 */
package com.calnevel.oktopos

import android.view.View
import com.calnevel.oktopos.server.RetrofitClient
import com.calnevel.oktopos.ui.activities.AddTruckActivity
import com.calnevel.oktopos.ui.activities.AddWareHouseActivity
import com.calnevel.oktopos.ui.activities.LoadDashboardActivity
import com.calnevel.oktopos.utils.OperationType
import kotlinx.android.synthetic.main.activity_add_truck_ctivity.*
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

/** Job 19: adding a truck from the RoRo export warehouse screen. */
class AddTruckTest : AppTest() {

    @Test
    fun addingATruckChecksEachFieldThenOffersItOnTheWarehouseScreen() {
        signIn()
        val list = launch(LoadDashboardActivity::class.java, dashboardIntent("RORO Export", OperationType.RORO_EXPORT))
        list.findViewById<View>(R.id.fab_add).performClick()
        val warehouse = follow(list, AddWareHouseActivity::class.java)
        val trucks = warehouse.findViewById<android.widget.Spinner>(R.id.spinner_truck)
        // Waits until the warehouse screen shows its two trucks, so the later count of 3 reflects
        // only the new one.
        waitFor("the seeded trucks") { trucks.count == 2 }
        warehouse.findViewById<View>(R.id.fab_add_truck).performClick()
        val add = follow(warehouse, AddTruckActivity::class.java)
        waitFor("the truck companies") { add.spinner_truck_company.count == 2 }
        // Company index 1 is chosen, and the stored truck's owner id is later expected to be "2".
        add.spinner_truck_company.setSelection(1)

        add.btn_add.performClick()
        // With no truck type chosen, the first check is a toast rather than a field error.
        assertEquals("Select truck type", toast())
        add.spinner_truck_type.selectedIndex = 2
        // Each pass presses add with the field still empty, expects that field's error, then fills
        // it, so the next press moves on to the next field.
        for ((field, error, value) in listOf(
            Triple(add.edt_truck_no, "Truck no. is required", "LAG-303-CC"),
            Triple(add.edt_driver_name, "Enter driver name", "Test Driver Three"),
            Triple(add.edt_phone_no, "Enter valid phone no.", "+2348000000013")
        )) {
            add.btn_add.performClick()
            assertEquals(error, field.error?.toString())
            field.setText(value)
        }
        // An unknown path makes the request fail. This checks that the button shows the failure
        // and the screen stays open.
        RetrofitClient.setBaseUrl(server.baseUrl + "offline/")
        add.btn_add.performClick()
        waitFor("the refusal") { toast() == "Not Found" }
        assertTrue(failed(add.btn_add))
        assertFalse(add.isFinishing)
        RetrofitClient.setBaseUrl(server.baseUrl)
        add.btn_add.performClick()
        waitFor("the screen to close") { add.isFinishing }

        // Finds the one truck with the new number in the server's list and checks that every
        // submitted value arrived.
        val truck = serverList("user/trucks", "trucks").map { it.asJsonObject }.single { it["truck_no"].asString == "LAG-303-CC" }
        assertEquals("2", truck["truck_owner_id"].asString)
        assertEquals("Long", truck["truck_type"].asString)
        assertEquals("Test Driver Three", truck["driver_name"].asString)
        assertEquals("+2348000000013", truck["driver_mobile"].asString)
        waitFor("the new truck on the warehouse screen") { trucks.count == 3 }
        // Each spinner row reads as the truck number, " -", then the type.
        assertEquals(listOf("LAG-101-AA -Long", "LAG-202-BB -Short", "LAG-303-CC -Long"), (0 until trucks.count).map { trucks.getItemAtPosition(it).toString() })
    }
}
