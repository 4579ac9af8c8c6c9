/*
 * The activity holds the raw inputs, the accepted photo and the picked moment.
 * AddBargeDetailsPresenter turns those picks into shown values and reports back through the
 * AddBargeDetailView callbacks. A picked photo travels from onActivityResult to the presenter and
 * becomes the screen's photo only when updateImage is called. The add button hands over every raw
 * value, including the spinner indexes and the shown time text. Checking therefore happens in the
 * presenter, which answers with field errors, toasts or the loading callbacks.
 */
package com.calnevel.oktopos.ui.activities

import android.app.DatePickerDialog
import android.app.TimePickerDialog
import android.content.Intent
import android.os.Bundle
import com.bumptech.glide.Glide
import com.calnevel.oktopos.R
import com.calnevel.oktopos.db.entity.BargeTrip
import com.calnevel.oktopos.ui.base.BaseActivity
import com.calnevel.oktopos.ui.presenter.AddBargeDetailsPresenter
import com.calnevel.oktopos.ui.view.AddBargeDetailView
import com.calnevel.oktopos.utils.CustomImagePicker
import com.calnevel.oktopos.utils.Util
import com.esafirm.imagepicker.features.ImagePicker
import kotlinx.android.synthetic.main.activity_add_barge_details.*
import java.io.File
import java.util.Calendar

/**
 * Adds a report to the barge trip it is opened with: report type, photo, container, seal,
 * container type and the time the user picks. AddBargeDetailsPresenter checks and sends it; success
 * closes the screen.
 */
class AddBargeDetailsActivity : BaseActivity(), AddBargeDetailView {

    private var presenter: AddBargeDetailsPresenter? = null
    private var trip: BargeTrip? = null
    /**
     * Null until updateImage runs, and passed unchecked to validateInput.
     */
    private var photo: File? = null
    /**
     * Null until both dialogs complete. pickTime starts from it, so a second pick opens at the
     * previous moment.
     */
    private var timeCalendar: Calendar? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_add_barge_details)
        // A missing extra gives null, and the button then sends an empty trip id. An extra of
        // another type throws here.
        trip = intent?.getSerializableExtra(getString(R.string.data)) as BargeTrip?
        setToolbar(toolbar, "Add Barge Report")
        presenter = AddBargeDetailsPresenter(this)

        // Only one photo can be picked, since imagePicker's limit defaults to 1.
        img_photo.setOnClickListener { imagePicker("Report Photo") }
        txt_time.setOnClickListener { pickTime() }
        btn_add.setOnClickListener {
            presenter?.validateInput(
                spinner_report_type.selectedIndex,
                photo,
                Util.text(edt_container_no),
                Util.text(edt_seal),
                spinner_container_type.selectedIndex,
                timeCalendar,
                txt_time.text.toString(),
                trip?.id ?: ""
            )
        }
    }

    /** Asks for a date, then a time of day; the presenter writes the chosen moment into txt_time. */
    private fun pickTime() {
        val calendar = timeCalendar ?: Calendar.getInstance()
        DatePickerDialog(this, { _, year, month, day ->
            TimePickerDialog(this, { _, hour, minute ->
                calendar.set(year, month, day, hour, minute, 0)
                // Cancelling either dialog skips this callback, so timeCalendar keeps its old
                // value.
                timeCalendar = calendar
                presenter?.processTime(calendar)
            }, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), true).show()
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show()
    }

    override fun setReportType(types: List<String>) {
        spinner_report_type.setItems(types)
    }

    override fun setContainerType(types: List<String>) {
        spinner_container_type.setItems(types)
    }

    override fun updateImage(file: File) {
        photo = file
        Glide.with(this).load(file).into(img_photo)
    }

    override fun updateTime(time: String) {
        txt_time.text = time
    }

    override fun loadingStart() {
        btn_add.startLoading()
    }

    override fun loadingFailed() {
        btn_add.loadingFailed()
    }

    override fun loadingSuccessful() {
        btn_add.loadingSuccessful()
        // Only success closes the screen; after loadingFailed the inputs stay for another try.
        finish()
    }

    override fun invalidContainerNo(msg: String) {
        edt_container_no.error = msg
    }

    override fun errorToast(msg: String) {
        super.toastError(msg)
    }

    override fun successToast(msg: String) {
        super.toastSuccess(msg)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (ImagePicker.shouldHandle(requestCode, resultCode, data)) {
            // With no data or no picked path, nothing is passed on and the earlier photo stays.
            data?.let { CustomImagePicker.getImage(it) }?.let { presenter?.processImage(it) }
        } else {
            super.onActivityResult(requestCode, resultCode, data)
        }
    }
}
