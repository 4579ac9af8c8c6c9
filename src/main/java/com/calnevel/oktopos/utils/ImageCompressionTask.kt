package com.calnevel.oktopos.utils

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Handler
import android.os.Looper
import com.calnevel.oktopos.ui.interfaces.IImageCompressionTaskListener
import java.io.File
import java.io.FileOutputStream
import java.io.IOException

/**
 * Scales each picked photo down to at most MAX_SIDE pixels a side and writes it as a JPEG into the
 * app's cache, off the main thread; the files, or the error, go to the listener on the main thread.
 */
class ImageCompressionTask(
    private val context: Context?,
    private val listener: IImageCompressionTaskListener,
    private val paths: List<Any>,
    private val id: Int
) : Runnable {

    override fun run() {
        val main = Handler(Looper.getMainLooper())
        try {
            val files = paths.map { compress(it.toString()) }
            main.post { listener.onCompressed(files, id) }
        } catch (e: Exception) {
            main.post { listener.onError(e) }
        }
    }

    private fun compress(path: String): File {
        val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        BitmapFactory.decodeFile(path, bounds)
        var sample = 1
        while (bounds.outWidth / sample > MAX_SIDE || bounds.outHeight / sample > MAX_SIDE) sample *= 2
        val bitmap = BitmapFactory.decodeFile(path, BitmapFactory.Options().apply { inSampleSize = sample })
            ?: throw IOException("Cannot read the photo $path")
        val dir = File(context?.cacheDir, "compressed").apply { mkdirs() }
        val file = File(dir, "${System.currentTimeMillis()}-${File(path).nameWithoutExtension}.jpg")
        FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.JPEG, QUALITY, it) }
        return file
    }

    companion object {
        private const val MAX_SIDE = 1280
        private const val QUALITY = 80
    }
}
