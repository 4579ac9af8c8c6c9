package com.calnevel.oktopos

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.LiveData
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.bumptech.glide.Glide
import com.calnevel.oktopos.db.AppDatabase
import com.calnevel.oktopos.db.entity.UserEntity
import com.calnevel.oktopos.server.RetrofitClient
import com.calnevel.oktopos.ui.activities.AddWareHouseActivity
import com.calnevel.oktopos.ui.activities.UpdateRoroEmptyTrip
import com.calnevel.oktopos.stubserver.ApiStubServer
import com.calnevel.oktopos.utils.MemoryManager
import com.calnevel.oktopos.utils.MyServices
import com.calnevel.oktopos.utils.OperationType
import com.jaredrummler.materialspinner.MaterialSpinner
import com.esafirm.imagepicker.features.ImagePicker
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import kotlinx.android.synthetic.main.activity_add_warehouse.*
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.fail
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import java.time.Duration

/**
 * What every test shares: a fresh API stand-in with the app pointed at it, a fresh database, and
 * the moves of a user (following the screens the app starts, picking a photo, swiping, pulling to
 * refresh) and of a second device that talks to the server directly.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
abstract class AppTest {
    protected lateinit var server: ApiStubServer
    protected val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun startServer() {
        AppDatabase.INSTANCE = null
        server = ApiStubServer().start()
        RetrofitClient.setBaseUrl(server.baseUrl)
    }

    @After
    fun stopServer() {
        MainApplication.executorService.submit {}.get()
        AppDatabase.INSTANCE?.close()
        Glide.tearDown()
        server.stop()
    }

    /** Runs the main looper (network answers, Room's LiveData, posted work) until cond holds. */
    protected fun waitFor(what: String, cond: () -> Boolean) {
        val end = System.currentTimeMillis() + 15_000
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            if (cond()) return
            if (System.currentTimeMillis() > end) fail("timed out waiting for $what")
            Thread.sleep(10)
        }
    }

    protected fun signIn() {
        MemoryManager().putUser(UserEntity().apply { fname = "Demo"; lname = "Staff"; oname = "Test" })
    }

    protected fun <T : Activity> launch(cls: Class<T>, intent: Intent = Intent(app, cls)): T =
        Robolectric.buildActivity(cls, intent.setClass(app, cls)).setup().get().also { idle() }

    protected fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))

    /** Opens the screen the given one started last, as Android would; it must be of class cls. */
    protected fun <T : Activity> follow(from: Activity, cls: Class<T>): T {
        val started = shadowOf(from).nextStartedActivity ?: throw AssertionError("${from.javaClass.simpleName} started nothing")
        assertEquals(cls.name, started.component?.className)
        return launch(cls, started)
    }

    /** The service screen a dashboard tile opens. */
    protected fun dashboardIntent(title: String, type: OperationType) =
        Intent().putExtra(app.getString(R.string.data), MyServices(title, 0, type))

    /** Hands the screen a photo from the gallery, as the picker's result. */
    protected fun pickPhoto(activity: Activity, name: String = "photo", color: Int = Color.BLUE): File {
        val started = shadowOf(activity).nextStartedActivityForResult ?: throw AssertionError("no picker was opened")
        assertEquals(ImagePicker.RC_IMAGE_PICKER, started.requestCode)
        val photo = File(app.cacheDir, "$name.jpg")
        val bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).apply { Canvas(this).drawColor(color) }
        photo.outputStream().use { bitmap.compress(Bitmap.CompressFormat.JPEG, 90, it) }
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(photo)))
        return photo
    }

    /** A finger swipe across the view, from its left edge to near its right. */
    protected fun swipe(view: View) {
        val time = SystemClock.uptimeMillis()
        val y = view.height / 2f
        val end = view.width * 0.95f
        for ((action, x) in listOf(MotionEvent.ACTION_DOWN to 1f, MotionEvent.ACTION_MOVE to end, MotionEvent.ACTION_UP to end)) {
            val event = MotionEvent.obtain(time, time, action, x, y, 0)
            view.dispatchTouchEvent(event)
            event.recycle()
        }
        idle()
    }

    /** Pulls the list down, as a user asks for fresh rows. */
    protected fun pullToRefresh(layout: SwipeRefreshLayout) {
        val field = SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }
        layout.isRefreshing = true
        (field.get(layout) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
    }

    protected fun rows(list: RecyclerView): List<View> {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 4000)
        return (0 until list.childCount).map { list.getChildAt(it) }
    }

    /** The rows of a RoRo, direct trucking or barge export list. */
    protected fun listRows(list: Activity) = rows(list.findViewById<RecyclerView>(R.id.recyclerView_roro_export))

    protected fun topRow(list: Activity) = listRows(list).first()

    protected fun swipeTop(list: Activity) = swipe(topRow(list).findViewById(R.id.btn_update_trip))

    /** Sends a step from its screen and waits until the screen closes. */
    protected fun UpdateRoroEmptyTrip.send() {
        findViewById<View>(R.id.btn_update).performClick()
        waitFor("the step to be sent") { isFinishing }
    }

    /** Every shown text in the view, in order. */
    /**
     * Adds a warehouse row through the list's add form, filling one field at a time and checking
     * the message for each one still missing, then waits for the form to close.
     */
    protected fun addThroughForm(list: Activity, warehouse: String, containerType: Int, container: String, seal: String) {
        list.findViewById<View>(R.id.fab_add).performClick()
        val add = follow(list, AddWareHouseActivity::class.java)
        waitFor("the trucks") { add.spinner_truck.adapter?.count == 2 }
        add.btn_add_roro_export.performClick()
        assertEquals("Kindly enter the Warehouse name", add.edt_warehouse.error)
        add.edt_warehouse.setText(warehouse)
        add.btn_add_roro_export.performClick()
        assertEquals("Kindly select container type", toast())
        add.spinner_container_type.selectedIndex = containerType
        add.btn_add_roro_export.performClick()
        assertEquals("Kindly enter container number", add.edt_container_no.error)
        add.edt_container_no.setText(container)
        add.edt_seal.setText(seal)
        add.spinner_truck.setSelection(1)
        add.btn_add_roro_export.performClick()
        waitFor("the add") { add.isFinishing }
    }

    protected fun texts(view: View): List<String> = when {
        !view.isShown -> emptyList()
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        view is TextView -> listOf(view.text.toString())
        else -> emptyList()
    }

    protected fun View.text(id: Int) = findViewById<TextView>(id).text.toString()

    /** How many pages a CarouselView shows. */
    protected fun pages(carousel: ViewGroup) = ((carousel.getChildAt(0) as ViewGroup).getChildAt(0) as ViewGroup).childCount

    /** Selects the choice that reads name, once the spinner offers it. */
    protected fun MaterialSpinner.pick(name: String) {
        waitFor("$name among the choices") { getItems<Any>()?.any { it.toString() == name } == true }
        selectedIndex = getItems<Any>().indexOfFirst { it.toString() == name }
    }

    protected fun toast(): String? = ShadowToast.getTextOfLatestToast()

    /** Whether the loading button shows its failed state (the stand-in's red). */
    protected fun failed(button: View) = (button.background as ColorDrawable).color == Color.parseColor("#C62828")

    /** The value the LiveData holds once Room has filled it. */
    protected fun <T> valueOf(data: LiveData<T>): T {
        var value: T? = null
        data.observeForever { value = it }
        waitFor("the database") { value != null }
        return value!!
    }

    protected fun db() = AppDatabase.getAppDataBase()!!

    /** A call of another device on the server, answered as JSON. */
    protected fun serverCall(method: String, path: String, form: Map<String, Any?> = emptyMap()): JsonObject {
        val connection = URL(server.baseUrl + path).openConnection() as HttpURLConnection
        connection.requestMethod = method
        if (method != "GET") {
            connection.doOutput = true
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded")
            val body = form.entries.joinToString("&") { "${it.key}=${URLEncoder.encode(it.value.toString(), "UTF-8")}" }
            connection.outputStream.use { it.write(body.toByteArray()) }
        }
        return connection.inputStream.use { JsonParser().parse(it.reader()).asJsonObject }
    }

    protected fun serverList(path: String, key: String): JsonArray = serverCall("GET", path)[key].asJsonArray

    protected fun photoBytes(name: String): ByteArray =
        URL(RetrofitClient.MEDIA_URI + name).openStream().use { it.readBytes() }
}
