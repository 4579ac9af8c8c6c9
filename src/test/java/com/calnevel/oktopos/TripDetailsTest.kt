package com.calnevel.oktopos

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.calnevel.oktopos.db.entity.MasterEntity
import com.calnevel.oktopos.db.entity.Trip
import com.calnevel.oktopos.db.entity.WarehouseEntity
import com.calnevel.oktopos.ui.activities.GeneralTripsDetails
import com.calnevel.oktopos.ui.activities.LoadDashboardActivity
import com.calnevel.oktopos.ui.activities.UpdateRoroEmptyTrip
import com.calnevel.oktopos.utils.OperationType
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import kotlinx.android.synthetic.main.activity_general_tripss_details.*
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import java.io.ByteArrayOutputStream

/** Job 18: a tap on a row shows the trip's truck, photo and steps so far, and swipes on to the next step. */
class TripDetailsTest : AppTest() {

    /** Another device starts a direct trucking with a truck photo, as the gate's add screen sends it. */
    private fun startDirectTrucking(container: String, seal: String): Int {
        val photo = ByteArrayOutputStream().also {
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.GREEN) }.compress(Bitmap.CompressFormat.JPEG, 90, it)
        }.toByteArray()
        val form = MultipartBody.Builder().setType(MultipartBody.FORM)
        mapOf("container" to container, "truck" to "1", "type" to "1", "terminal" to "1", "activity_status" to "0",
            "operation_type" to "5", "gate" to "0", "seal" to seal).forEach { (name, value) -> form.addFormDataPart(name, value) }
        form.addFormDataPart("image", "truck.jpg", RequestBody.create(MediaType.parse("image/jpeg"), photo))
        val request = Request.Builder().url(server.baseUrl + "user/direct/truck/gate").post(form.build()).build()
        return OkHttpClient().newCall(request).execute().use { JsonParser().parse(it.body()!!.string()) }
            .asJsonObject.getAsJsonObject("truck_activity")["id"].asInt
    }

    private fun record(id: Int): JsonObject =
        serverList("user/direct/trucking", "truck_activity").map { it.asJsonObject }.first { it["id"].asInt == id }

    /** Tapping the row of a direct trucking that has started loading opens its details; a swipe there opens the next step. */
    @Test
    fun tappingATruckShowsItsPhotoAndStepsSoFarAndSwipesOnToTheNextStep() {
        signIn()
        val loading = startDirectTrucking("MSKU7777772", "SL-7007")
        startDirectTrucking("MSKU8888883", "SL-8008")
        serverCall("POST", "user/direct/truck/warehouse/add", mapOf("direct_trucking_id" to loading, "name" to "Apapa Bulk Store",
            "type" to 1, "activity_status" to 2))
        serverCall("POST", "user/direct/truck/warehouse/update", mapOf("direct_trucking_id" to loading, "type" to 1, "activity_status" to 3))

        val list = launch(LoadDashboardActivity::class.java, dashboardIntent("Direct Truck", OperationType.DIRECT_TRUCK))
        val recycler = list.findViewById<RecyclerView>(R.id.recyclerView_roro_export)
        waitFor("both trucks") { rows(recycler).size == 2 }
        rows(recycler).last().performClick()
        val details = follow(list, GeneralTripsDetails::class.java)

        assertEquals(listOf("LAG-101-AA", "SL-7007", "MSKU7777772"), listOf(details.tuck_, details.seal_, details.container_).map { it.text.toString() })
        val pages = (details.trucks_image__.getChildAt(0) as ViewGroup).getChildAt(0) as ViewGroup
        assertEquals(1, pages.childCount)
        waitFor("the truck photo from the server") { (pages.getChildAt(0) as ImageView).drawable != null }

        val truck = record(loading)
        val warehouse = truck.getAsJsonObject("warehouse")
        assertEquals(listOf(truck["portGateOut"], warehouse["arrival"], warehouse["start_time"]).map { it.asString },
            listOf(details.tv_tv_npa__date, details.tv__warearriv_date, details.tv_warestart__date).map { it.text.toString() })
        for (row in listOf(details.two, details.three, details.four)) assertEquals(View.VISIBLE, row.visibility)
        for (row in listOf(details.one, details.six, details.seven, details.eight, details.nine, details.ten, details.eleven, details.twelve))
            assertEquals(View.GONE, row.visibility)
        assertEquals("End loading", details.btn_update_trip_.text.toString())

        swipe(details.btn_update_trip_)
        val step = follow(details, UpdateRoroEmptyTrip::class.java)
        step.findViewById<View>(R.id.truck_image).performClick()
        pickPhoto(step, "end")
        waitFor("the step photo") { step.findViewById<ImageView>(R.id.truck_image).drawable != null }
        step.findViewById<View>(R.id.btn_update).performClick()
        waitFor("the end of loading") { step.isFinishing }
        assertEquals(4, record(loading)["activity_status"].asInt)
        assertNotNull(record(loading).getAsJsonObject("warehouse")["end_time"])
    }

    /** A trip of this type at this status, each step time named after its step. */
    private fun openTrip(type: String, status: Int) = launch(GeneralTripsDetails::class.java, Intent().putExtra(app.getString(R.string.data),
        MasterEntity().apply {
            roro_type = type
            activity_status = status
            warehouse = WarehouseEntity().apply { arrival = "arrival"; start_time = "start"; end_time = "end"; departure = "departure" }
            trips = Trip().apply { departure = "barge departure" }
            gdnlIn = "gdnl in"; gdnlOut = "gdnl out"; apmtIn = "apmt in"
        }))

    private fun row(label: TextView, date: TextView) = label.text.toString() to date.text.toString()

    /** Every row a step shows is made visible and gets its own label and time, up to the last row. */
    @Test
    fun eachShownStepRowHoldsItsOwnLabelAndTime() {
        for (status in 4..9) openTrip("0", status).apply {
            assertEquals("export at $status", View.VISIBLE, six.visibility)
            assertEquals("Depart Warehouse" to "departure", row(tv_ware_depart_, tv_ware_depart__date))
            assertEquals(status >= 5, nine.isShown)
        }
        openTrip("0", 8).apply {
            assertEquals("Apmt gate in" to "gdnl out", row(tv_gdnl_out_, tv_gdnl_out__date))
            assertEquals("Roro Export operation completed" to "apmt in", row(tv_apmp_in_, tv_apmp_in_date))
        }
        openTrip("0", 9).apply { assertEquals("Apmt gate in" to "apmt in", row(tv_apmp_in_, tv_apmp_in_date)) }
        openTrip("1", 10).apply {
            assertEquals(View.VISIBLE, twelve.visibility)
            assertEquals("GDNL gate out" to "gdnl out", row(tv_gdnl_out_, tv_gdnl_out__date))
            assertEquals("Apmt gate in" to "apmt in", row(tv_apmp_in_, tv_apmp_in_date))
        }
        for (status in 4..6) openTrip("5", status).apply {
            assertEquals("direct trucking at $status", View.VISIBLE, six.visibility)
            assertEquals("Terminal gate in" to "departure", row(tv_ware_depart_, tv_ware_depart__date))
        }
    }
}
