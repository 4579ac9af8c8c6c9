/*
 * Screen that records one update step of a barge trip, shaped by the update type and operation
 * type passed in the intent. onCreate reads both enums, sets the title, hint and which views show,
 * builds the presenter, and observes the tug/barge table so the spinner lists only matching
 * entries. Picked images go from onActivityResult to the presenter, and upload appends them to
 * mFile for the image pager. Pressing update sends the spinner, mFile and the intent's record to a
 * presenter method chosen by both enums, and the view callbacks set the button state, show toasts
 * and, on success, close the screen.
 */
package com.calnevel.oktopos.ui.activities

import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.lifecycle.Observer

import com.bumptech.glide.Glide
import com.calnevel.oktopos.MainApplication
import com.calnevel.oktopos.R
import com.calnevel.oktopos.db.AppDatabase
import com.calnevel.oktopos.db.entity.BargeTrip
import com.calnevel.oktopos.db.entity.MasterEntity
import com.calnevel.oktopos.db.entity.TugBarge
import com.calnevel.oktopos.models.SpinnerData
import com.calnevel.oktopos.ui.base.BaseActivity
import com.calnevel.oktopos.ui.presenter.BargeTripUpdatePresenter
import com.calnevel.oktopos.ui.view.UpdateTripView
import com.calnevel.oktopos.utils.CustomImagePicker
import com.calnevel.oktopos.utils.OperationType
import com.calnevel.oktopos.utils.UpdateType
import com.esafirm.imagepicker.features.ImagePicker
import kotlinx.android.synthetic.main.activity_update_barge_trip.*

import java.io.File

class UpdateBargeTripActivity : BaseActivity(), UpdateTripView {
    var presenter: BargeTripUpdatePresenter? = null
    /**
     * Images gathered across every pick; upload only appends, so earlier picks stay and all of
     * them go to the update call.
     */
    var mFile: ArrayList<File> = ArrayList()
    private var updateType: UpdateType? = null
    private var operationType: OperationType? = null

    /**
     * Both this callback and the table observer set spinner_ items, so whichever runs last decides
     * what is shown.
     */
    override fun containerTypeSpinner(data: List<SpinnerData>) {
        spinner_.setItems(data)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_update_barge_trip)
        // The enums are read under the resource-string keys data2 and data3; the record to update
        // is read later, under data, only when update is pressed.
        updateType = intent?.getSerializableExtra(getString(R.string.data2)) as UpdateType?
        operationType = intent?.getSerializableExtra(getString(R.string.data3)) as OperationType?

        setToolbar(toolbar, "Update ${updateType.toString()}")
        // With no type extra the hint reads "--- Select null ---", since %s prints a null argument
        // as null.
        spinner_.setHint(
            String.format(
                "--- Select %s ---",
                updateType?.toString()
            )
        )

        presenter = BargeTripUpdatePresenter(this)
        presenter?.tugBoatSpinner(updateType)

        btn_update.setOnClickListener {
            attemptUpdate()
        }

        truck_image.setOnClickListener {
            imagePicker("Truck Image")
        }
        // The filter in listener reads updateType each time data arrives, so updateType must be set
        // before this observe call.
        AppDatabase.getAppDataBase()?.tugbarges()?.getTugBarge()?.observe(this, listener)
        decideIfShowImage()
        decideIfShowSpinner()
    }

    // Shows only the tug boats / barges that match the current update type
    private val listener = Observer<List<TugBarge>> {
        // A null list gives no items. Otherwise only entries whose type equals the current
        // updateType are kept.
        val matching =  it?.filter {
            item-> item.type == updateType
        }
        spinner_.setItems(matching ?: emptyList())
    }

    private fun decideIfShowSpinner() {
        when(updateType){
            UpdateType.Warehouse -> spinner_.visibility = View.GONE
            else -> spinner_.visibility = View.VISIBLE
        }

    }


    private fun decideIfShowImage() {
        when(updateType){
            // Terminal, Tug_Boat and Warehouse show the image section; a null or any other type
            // hides it.
            UpdateType.Terminal -> image_layout_updat.visibility = View.VISIBLE
            UpdateType.Tug_Boat -> image_layout_updat.visibility = View.VISIBLE
            UpdateType.Warehouse -> image_layout_updat.visibility = View.VISIBLE
            else -> image_layout_updat.visibility = View.GONE
        }

    }


    override fun gateSpinner(data: List<SpinnerData>) {
    }

    override fun terminalSpinner(data: List<SpinnerData>) {
    }

    /**
     * Picks the presenter call from updateType, then operationType. BARGE_EXPORT records are cast
     * to MasterEntity and the rest to BargeTrip, so the data extra must be of the type its branch
     * casts to. A null updateType, or Warehouse with an operation other than GENERAL_CARGO or
     * BARGE_EXPORT, does nothing.
     */
    private fun attemptUpdate() {
        when(updateType){
            UpdateType.Tug_Boat -> {
                when(operationType){
                    OperationType.BARGE_EXPORT -> {presenter?.updateBargeTugBoatBargeExport(spinner_, mFile, intent?.getSerializableExtra(getString(R.string.data)) as MasterEntity?)
                        // The return keeps the BargeTrip update below from also running with the
                        // same record cast to the other type.
                        return
                    }
                }
                presenter?.updateBargeTugBoat(spinner_, mFile, intent?.getSerializableExtra(getString(R.string.data)) as BargeTrip?)
            }
            UpdateType.Terminal -> {
                when(operationType){
                    OperationType.BARGE_EXPORT -> {
                        presenter?.updateBargeExportTerminalGateIn(mFile, intent?.getSerializableExtra(getString(R.string.data)) as MasterEntity?, spinner_)
                        return
                    }
                }
                // Terminal updates outside barge export send no images, only the spinner and the
                // trip.
                presenter?.updateTerminal(spinner_, intent?.getSerializableExtra(getString(R.string.data)) as BargeTrip?)
            }
            UpdateType.Warehouse -> {
                when(operationType){
                    OperationType.GENERAL_CARGO -> {
                        presenter?.updateWarehouseGateOut(mFile, intent?.getSerializableExtra(getString(R.string.data)) as BargeTrip?)
                    }
                    OperationType.BARGE_EXPORT -> presenter?.updateWarehouseGateOut(mFile, intent?.getSerializableExtra(getString(R.string.data)) as MasterEntity?)
                }
            }
        }
    }

    override fun upload(file: List<File>) {
        mFile.addAll(file)
        truck_image.setImageListener { position, imageView ->
            Glide.with(MainApplication.getInstance()).load(mFile[position]).into(imageView)
        }
        // Example: picking 2 images and then 3 leaves 5 entries in mFile and pageCount 5; the
        // listener loads each page from mFile by its position.
        truck_image.pageCount = mFile.size
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Only results the image picker library claims are handled here; null data yields no
        // images, so nothing reaches the presenter.
        if (ImagePicker.shouldHandle(requestCode, resultCode, data)) {
            val images = data?.let { CustomImagePicker.getImages(it) }
            if (images != null) {
                presenter?.processImage(images)
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data)
        }
    }

    override fun loadingStart() {
        btn_update.startLoading()
    }

    override fun loadingFailed() {
        btn_update.loadingFailed()
    }

    override fun loadingSuccessful() {
    }

    /**
     * Marks the button done before finish closes the screen.
     */
    override fun LoadedSuccessful() {
        btn_update.loadingSuccessful()
        finish()
    }

    override fun errorToast(msg: String) {
        super.toastError(msg)
    }

    override fun successToast(msg: String) {
        super.toastSuccess(msg)
    }
}
