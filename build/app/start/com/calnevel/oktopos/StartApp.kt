package com.calnevel.oktopos

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.calnevel.oktopos.server.RetrofitClient
import com.calnevel.oktopos.stubserver.ApiStubServer
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * The start command's launcher (run through Robolectric by ./start): starts the API stand-in,
 * points the app at it, launches the manifest's launcher activity as Android would, prints the
 * first screen's visible texts and writes a PNG of it.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class StartApp {
    @Test
    fun start() {
        val server = ApiStubServer().start()
        RetrofitClient.setBaseUrl(server.baseUrl)
        val app = RuntimeEnvironment.getApplication()
        val launch = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.packageName)
        val target = app.packageManager.queryIntentActivities(launch, 0).first().activityInfo.name
        launch.setClassName(app, target)
        val activity = Robolectric.buildActivity(Class.forName(target).asSubclass(android.app.Activity::class.java), launch)
            .setup().get()
        shadowOf(Looper.getMainLooper()).idle()

        println("API stand-in: ${server.baseUrl}")
        println("Screen: $target")
        val root = activity.window.decorView
        printTexts(root)
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        val png = File("target/start-screen.png").absoluteFile
        png.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Screenshot: $png")
        server.stop()
    }

    /** Prints each shown TextView's text, or its hint when it is empty. */
    private fun printTexts(view: View) {
        if (!view.isShown) return
        if (view is TextView) {
            val text = view.text?.toString().orEmpty().ifEmpty { view.hint?.let { "[$it]" }.orEmpty() }
            if (text.isNotEmpty()) println("  $text")
        }
        if (view is ViewGroup) for (i in 0 until view.childCount) printTexts(view.getChildAt(i))
    }
}
