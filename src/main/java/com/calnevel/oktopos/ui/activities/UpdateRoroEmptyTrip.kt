/*
 * Reads an update type, a step number and a trip record from the launching intent, then shows only
 * the inputs that step needs and fills the spinners from the presenter and from the observed
 * tug/barge table. When the update button is pressed, attempt picks a presenter call from the
 * record's operation code and the step number. It passes along the selected spinner items, the
 * text fields and the chosen photo. Images come back through onActivityResult and go to
 * presenter.processImage, and upload stores and shows the first returned file. Presenter callbacks
 * drive the button's loading state and close the screen on success.
 */
package com.calnevel.oktopos.ui.activities

import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.lifecycle.Observer

import com.bumptech.glide.Glide
import com.calnevel.oktopos.R
import com.calnevel.oktopos.db.AppDatabase
import com.calnevel.oktopos.db.entity.MasterEntity
import com.calnevel.oktopos.db.entity.TugBarge
import com.calnevel.oktopos.models.SpinnerData
import com.calnevel.oktopos.ui.base.BaseActivity
import com.calnevel.oktopos.ui.presenter.UpdateRoroEmptyPresenter
import com.calnevel.oktopos.ui.view.UpdateTripView
import com.calnevel.oktopos.utils.CustomImagePicker
import com.calnevel.oktopos.utils.OperationType
import com.calnevel.oktopos.utils.UpdateType
import com.esafirm.imagepicker.features.ImagePicker

import kotlinx.android.synthetic.main.activity_update_trip.*

import java.io.File

class UpdateRoroEmptyTrip : BaseActivity(), UpdateTripView {
    var roro: MasterEntity? = null
    var presenter: UpdateRoroEmptyPresenter? = null
    var updateType: UpdateType? = null
    var path: File? = null
    var photo: File? = null
    var type: Int? = 0
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_update_trip)
        // The step number defaults to 0, which matches no branch in checkType or attempt, so
        // pressing update then does nothing.
        updateType = intent.getSerializableExtra(getString(R.string.data)) as UpdateType?
        type = intent.getIntExtra(getString(R.string.data3), 0)
        // The cast is non-nullable, so the intent must carry a MasterEntity under data2 or the
        // activity throws during creation.
        roro = intent?.getSerializableExtra(getString(R.string.data2)) as MasterEntity
        // This has to run after setContentView because it changes the layout's views.
        checkType()
        presenter = UpdateRoroEmptyPresenter(this)
        // Barge updates also load terminals, which terminalListener puts into the origin and
        // destination spinners that step 7 reads.
        if (updateType == UpdateType.Barge) {
            presenter?.tugBoatSpinner(UpdateType.Terminal)
            AppDatabase.getAppDataBase()?.tugbarges()
                ?.getTugBargeById(UpdateType.Terminal)?.observe(this@UpdateRoroEmptyTrip, terminalListener)
        }
        presenter?.tugBoatSpinner(updateType)
        // listener fills spinner_ with rows whose type equals updateType, and steps 7 and 8 read
        // their tug or barge from it.
        AppDatabase.getAppDataBase()?.tugbarges()?.getTugBarge()?.observe(this, listener)
        btn_update.setOnClickListener {
            attempt()
        }
        truck_image.setOnClickListener {
            imagePicker("Truck Image")
        }
    }

    // Shows only the inputs needed for the current step type
    private fun checkType() {
        when (type) {
            2 -> {

                layout_one.visibility = View.GONE
                layout2.visibility = View.VISIBLE
                seal_no.visibility = View.GONE
            }
            3 -> {
                layout_one.visibility = View.VISIBLE
                spinner_.visibility = View.GONE
                spinner_gate.visibility = View.GONE
                layout2.visibility = View.GONE


            }
            4 -> {
                layout_one.visibility = View.VISIBLE
                spinner_.visibility = View.GONE
                spinner_gate.visibility = View.GONE
                layout2.visibility = View.GONE

            }
            5 -> {
                layout_one.visibility = View.VISIBLE
                spinner_.visibility = View.GONE
                spinner_gate.visibility = View.GONE
                layout2.visibility = View.GONE

            }

            6 -> {
                layout_one.visibility = View.GONE
                spinner_terminal_typ.visibility = View.VISIBLE
                layout2.visibility = View.GONE
            }
            7 -> {
                layout_one.visibility = View.VISIBLE
                spinner_gate.visibility = View.GONE
                camera_view.visibility = View.GONE
                layout2.visibility = View.GONE
                spinner_des.visibility = View.VISIBLE
                spinner_ori.visibility = View.VISIBLE
            }
            8 -> {
                layout_one.visibility = View.VISIBLE
                camera_view.visibility = View.VISIBLE
                spinner_gate.visibility = View.GONE
                layout2.visibility = View.GONE
                spinner_gate.visibility = View.GONE

            }
        }
    }

    fun attempt() {
        // roro_type wins over operation_type, and if both are null the code is empty, so neither
        // branch below runs.
        val operationType =
            if (roro?.roro_type != null) roro?.roro_type.toString() else if (roro?.operation_type != null) roro?.operation_type.toString() else ""
        if (operationType == OperationType.RORO_IMPORT.operationCode) {
            when (type) {
                2 -> {
                    // The index is read from the spinner's current items, so the container type
                    // list must already be loaded when update is pressed.
                    val containerType = spinner_container_typ.getItems<SpinnerData>()[spinner_container_typ.selectedIndex]
                    val containerTypeId = containerType.id
                    presenter?.updateWarehouse(
                        roro,
                        ware_house.text.toString(),
                        seal_no.text.toString(),
                        containerTypeId
                    )
                }
                3, 4, 5 -> {
                    // The last key of the activity map is sent in two argument slots and roro.id
                    // in two others, so the map must be non-empty when present.
                    presenter?.updateWareRoroEmpty(
                        roro?.id,
                        roro?.activity?.keys?.last(),
                        roro?.activity?.keys?.last(),
                        roro?.id,
                        photo
                    )
                }
                7 -> {
                    val destination = spinner_des.getItems<TugBarge>()[spinner_des.selectedIndex]
                    val des = destination.id
                    val origin = spinner_ori.getItems<TugBarge>()[spinner_ori.selectedIndex]
                    val ori = origin.id


                    // Items are read as nullable, so a null entry gives a null bargeId to the
                    // presenter.
                    val barge = spinner_.getItems<TugBarge?>()[spinner_.selectedIndex]
                    val bargeId = barge?.id

                    presenter?.updateRoroBarge(bargeId, ori, des, roro)
                }
                8 -> {
                    val tugBoat = spinner_.getItems<TugBarge?>()[spinner_.selectedIndex]
                    val tug = tugBoat?.id
                    presenter?.updateRoroTugBoat(tug, photo, roro)
                }
                6 -> {
                    // Only step 6 shows spinner_terminal_typ, so this read depends on checkType
                    // having made it visible.
                    val gate = spinner_terminal_typ.getItems<SpinnerData>()[spinner_terminal_typ.selectedIndex]
                    val gate_id = gate.id
                    presenter?.updateGate(roro, gate_id)
                }
            }
        } else if (operationType == OperationType.DIRECT_TRUCK.operationCode) {

            if (type == 2) {
                val containerType = spinner_container_typ.getItems<SpinnerData>()[spinner_container_typ.selectedIndex]
                val containerTypeId = containerType.id
                presenter?.addDirectTruckingWarehouse(
                    roro,
                    ware_house.text.toString(),
                    seal_no.text.toString(),
                    containerTypeId
                )

            } else if (type == 3 || type == 4 || type == 5) {

                // Steps map to codes by offset, so step 3 sends "1", step 4 sends "2" and step 5
                // sends "3".
                var empty = ""
                when (type) {
                    3 -> empty = "1"
                    4 -> empty = "2"
                    5 -> empty = "3"
                }

                // Direct trucking sends the warehouse id where RORO import sends roro.id.
                // roro?.id.toString() gives the text "null" when roro is null.
                presenter?.updateWareDirect(
                    roro?.warehouse?.id,
                    empty, roro?.activity?.keys?.last(),
                    roro?.id.toString(),
                    photo
                )
            }
        }
    }

    override fun upload(file: List<File>) {
        // Only the first file is kept, and an empty list would throw. The stored photo is later
        // sent by steps 3 to 5 of both flows and by step 8.
        photo = file[0]
        Glide.with(this).load(photo)
            .dontAnimate()
            .error(R.color.divider)
            .placeholder(R.color.divider)
            .into(truck_image)
    }

    override fun loadingStart() {
        btn_update.startLoading()
    }

    override fun loadingFailed() {
        btn_update.loadingFailed()
    }

    /**
     * The screen closes after a successful update, so the result is never shown here.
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

    /**
     * This is left empty, and only LoadedSuccessful ends the loading state and finishes.
     */
    override fun loadingSuccessful() {

    }

    override fun gateSpinner(data: List<SpinnerData>) {
        spinner_gate.setItems(data)
    }

    override fun containerTypeSpinner(data: List<SpinnerData>) {
        spinner_container_typ.setItems(data)
    }

    override fun terminalSpinner(data: List<SpinnerData>) {
        spinner_terminal_typ?.setItems(data)
    }

    /**
     * It runs on every emission of the observed table while the activity is started, so spinner_
     * follows database changes and resets its items each time.
     */
    private val listener = Observer<List<TugBarge>> { list ->

        spinner_.setItems(list.filter { it.type == updateType })


    }

    private val terminalListener = Observer<List<TugBarge>> { list ->

        spinner_ori.setItems(list.filter { it.type == UpdateType.Terminal })
        // Origin and destination get the same terminal list, so both can hold the same terminal.
        spinner_des.setItems(list.filter { it.type == UpdateType.Terminal })

    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Only results the image picker claims are processed, and every result is still passed to
        // super below.
        if (ImagePicker.shouldHandle(requestCode, resultCode, data)) {
            val imgPath = if (data != null) CustomImagePicker.getImage(data) else null
            // If the intent data or the extracted path is null, the user gets a "Processing
            // failed" toast and photo keeps its previous value.
            if (imgPath != null) presenter?.processImage(imgPath) else super.toastError("Processing failed")
        }
        super.onActivityResult(requestCode, resultCode, data)
    }
}
