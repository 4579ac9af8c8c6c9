package com.calnevel.oktopos.utils

import android.content.Intent
import com.esafirm.imagepicker.features.ImagePicker

/** Reads the photo picker's result as file paths. */
object CustomImagePicker {
    fun getImages(data: Intent): List<String> = ImagePicker.getImages(data).map { it.path }

    /** The first picked photo, or null when none was picked. */
    fun getImage(data: Intent): String? = getImages(data).firstOrNull()
}
