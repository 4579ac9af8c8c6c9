package com.calnevel.oktopos.ui.base

import android.view.MenuItem
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import com.calnevel.oktopos.MainApplication
import com.calnevel.oktopos.utils.Util
import com.esafirm.imagepicker.features.ImagePicker

/**
 * The base of every screen: its toolbar with a back arrow, toasts (with the application context,
 * as BaseFragment does) and the photo picker, whose result comes back in onActivityResult.
 */
open class BaseActivity : AppCompatActivity() {

    fun setToolbar(toolbar: Toolbar, title: String) {
        setSupportActionBar(toolbar)
        supportActionBar?.title = title
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
    }

    /** The toolbar's back arrow closes the screen. */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            finish()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    fun toastSuccess(msg: String) {
        Util.toastSuccess(MainApplication.getInstance(), msg)
    }

    fun toastError(msg: String) {
        Util.toastError(MainApplication.getInstance(), msg)
    }

    /** Opens the photo picker for at most limit photos; the screen reads them in onActivityResult. */
    fun imagePicker(title: String, limit: Int = 1) {
        ImagePicker.create(this).toolbarImageTitle(title).limit(limit).start()
    }
}
