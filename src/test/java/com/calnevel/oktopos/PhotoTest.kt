/*
 * Drives one RoRo export row through two photo steps on the dashboard. For each step it checks
 * that the picked photo is shown on the update screen, written as a small JPEG in the cache's
 * compressed folder, and uploaded. It then reads the server's record to match each stored photo
 * name byte for byte against its compressed file. Finally it refreshes the list and expects one
 * carousel page per photo, in the same colours. The private helpers only locate views and compare
 * a centre pixel.
 */
package com.calnevel.oktopos

import android.app.Activity
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.calnevel.oktopos.ui.activities.LoadDashboardActivity
import com.calnevel.oktopos.ui.activities.UpdateRoroExportActivity
import com.calnevel.oktopos.utils.OperationType
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import java.io.File

/** Job 22: photos are compressed, shown, uploaded with their step, and listed again from the server. */
class PhotoTest : AppTest() {

    @Test
    fun pickedPhotosAreCompressedShownUploadedWithTheirStepAndListedFromTheServer() {
        signIn()
        // Seeds one export at status 0, so the row first offers Start loading.
        serverCall("POST", "user/roro/export/warehouse/add", mapOf(
            "container" to "CONT-P1", "truck" to "2", "name" to "Apapa Warehouse", "seal" to "SEAL-P1",
            "type" to "1", "activity_status" to 0, "operation_type" to "0", "date" to "2024-05-03 10:00:00"))
        val list = launch(LoadDashboardActivity::class.java, dashboardIntent("RORO Export", OperationType.RORO_EXPORT))

        val colors = listOf(Color.BLUE, Color.RED)
        // Each pass returns its compressed file, so compressed ends up in step order and can be
        // paired with the server's comma list.
        val compressed = listOf("Start loading", "End loading").mapIndexed { i, step ->
            pullToRefresh(list.findViewById(R.id.swipe_refresh))
            waitFor(step) { rows(recycler(list)).singleOrNull()?.findViewById<TextView>(R.id.btn_update_trip)?.text == "[$step]" }
            // Before step i the row's carousel holds i pages: none before the first upload and one
            // after it.
            assertEquals(i, pages(list).childCount)
            swipe(rows(recycler(list)).single().findViewById(R.id.btn_update_trip))
            val screen = follow(list, UpdateRoroExportActivity::class.java)
            val shown = screen.findViewById<ImageView>(R.id.truck_image)
            shown.performClick()
            // Each step's photo gets its own tag and colour, so files and pages can be told apart
            // later.
            val picked = pickPhoto(screen, "truck$i", colors[i])
            waitFor("the photo on the screen") { shown.drawable is BitmapDrawable }
            assertColor(colors[i], shown.drawable)

            // The file is found by its name ending, which carries the tag given to pickPhoto, and
            // exactly one file must match.
            val file = File(app.cacheDir, "compressed").listFiles()!!.single { it.name.endsWith("-truck$i.jpg") }
            val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
            BitmapFactory.decodeFile(file.path, bounds)
            assertEquals("image/jpeg", bounds.outMimeType)
            // The 64 by 48 bound and the path that differs from the picked file show the stored
            // image was re-encoded.
            assertTrue(bounds.outWidth in 1..64 && bounds.outHeight in 1..48 && file != picked)

            screen.findViewById<View>(R.id.btn_update).performClick()
            waitFor("the $step upload") { screen.isFinishing }
            file
        }

        // Only one record exists, so its warehouse image text must list both uploads.
        val record = serverList("user/roro/activity", "activity").single().asJsonObject
        val names = record["warehouse"].asJsonObject["image"].asString.split(",")
        assertEquals(2, names.size)
        // zip pairs names and files in order, so this also checks that the server keeps the upload
        // order.
        names.zip(compressed).forEach { (name, file) -> assertArrayEquals(file.readBytes(), photoBytes(name)) }

        pullToRefresh(list.findViewById(R.id.swipe_refresh))
        waitFor("a page per photo") { pages(list).childCount == 2 }
        val views = (0 until 2).map { pages(list).getChildAt(it) as ImageView }
        waitFor("the server's photos in the row") { views.all { it.drawable != null } }
        views.zip(colors).forEach { (view, color) -> assertColor(color, view.drawable) }
    }

    private fun recycler(list: Activity) = list.findViewById<RecyclerView>(R.id.recyclerView_roro_export)

    /**
     * Walks from the row's iv_truck_image view two levels down, taking the first child each time,
     * to the group whose children are the photo pages.
     */
    private fun pages(list: Activity): ViewGroup {
        val carousel = rows(recycler(list)).single().findViewById<ViewGroup>(R.id.iv_truck_image)
        return (carousel.getChildAt(0) as ViewGroup).getChildAt(0) as ViewGroup
    }

    private fun assertColor(expected: Int, drawable: Drawable) {
        val bitmap = (drawable as BitmapDrawable).bitmap
        // Only the centre pixel is read. Each channel may differ by less than 40, which leaves
        // room for JPEG loss.
        val pixel = bitmap.getPixel(bitmap.width / 2, bitmap.height / 2)
        val channels = listOf(Color.red(pixel), Color.green(pixel), Color.blue(pixel))
        val wanted = listOf(Color.red(expected), Color.green(expected), Color.blue(expected))
        assertTrue("pixel $channels, wanted $wanted", channels.zip(wanted).all { (got, want) -> Math.abs(got - want) < 40 })
    }
}
