/*
 * Shows an update form for one MasterEntity passed in through the intent and sends the chosen
 * values to UpdateRoroExportPresenter. The integer extra `type` picks which form sections
 * checkType shows and which presenter update attemptUpdate calls. Spinner contents come from two
 * places: TugBarge rows observed from the Room database, filtered by UpdateType, and gate data
 * pushed by the presenter through gateSpinner. The presenter reports progress back through the
 * UpdateTripView callbacks, which drive the loading button and toasts. A picked truck image
 * returns through onActivityResult, and `photo` is set only when upload is called.
 */
package com.calnevel.oktopos.ui.activities

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.appcompat.widget.Toolbar
import androidx.cardview.widget.CardView
import androidx.lifecycle.Observer
import com.bumptech.glide.Glide
import com.calnevel.oktopos.R
import com.calnevel.oktopos.db.AppDatabase
import com.calnevel.oktopos.db.entity.MasterEntity
import com.calnevel.oktopos.db.entity.TugBarge
import com.calnevel.oktopos.models.SpinnerData
import com.calnevel.oktopos.ui.base.BaseActivity
import com.calnevel.oktopos.ui.presenter.UpdateRoroExportPresenter
import com.calnevel.oktopos.ui.view.UpdateTripView
import com.calnevel.oktopos.utils.CustomImagePicker
import com.calnevel.oktopos.utils.UpdateType
import com.dx.dxloadingbutton.lib.LoadingButton
import com.esafirm.imagepicker.features.ImagePicker
import com.jaredrummler.materialspinner.MaterialSpinner
import java.io.File

class UpdateRoroExportActivity : BaseActivity(), UpdateTripView {

    /**
     * Created in onCreate; every call goes through `?.`, so any call made before that is skipped.
     */
    var presenter: UpdateRoroExportPresenter? = null
    /**
     * A value from 1 to 6 selects a branch in both checkType and attemptUpdate; any other value,
     * including the default 0, matches no branch, so the layout keeps its defaults and the update
     * button does nothing.
     */
    var type : Int? = 0
    /**
     * Used for the toolbar title and as the filter in `listener`.
     */
    var updateType: UpdateType? = null
    var roro : MasterEntity? =null
    /**
     * Stays null until upload runs, so an update sent without a picked image passes null.
     */
    var photo : File? = null
    var path : File? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_update_trip)
        // The extras are read before checkType because it branches on `type`.
        updateType = intent.getSerializableExtra(getString(R.string.data)) as UpdateType?
        type = intent.getIntExtra(getString(R.string.data3), 0)
        roro = intent?.getSerializableExtra(getString(R.string.data2)) as MasterEntity
        // Runs after setContentView, since every branch looks up views by id.
        checkType()
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setToolbar(toolbar, "Update $updateType")
        presenter = UpdateRoroExportPresenter(this)
        // Only in the Barge case are Terminal rows observed; they fill spinner_ori and
        // spinner_des, which attemptUpdate reads for type 5.
        if(updateType == UpdateType.Barge){
            presenter?.tugBoatSpinner(UpdateType.Terminal)
            AppDatabase.getAppDataBase()?.tugbarges()?.getTugBargeById(UpdateType.Terminal)
                ?.observe(this,terminalListener)
        }
        presenter?.tugBoatSpinner(updateType)
        // The observer is tied to this activity's lifecycle, and each new list replaces the items
        // in spinner_.
        AppDatabase.getAppDataBase()?.tugbarges()?.getTugBarge()?.observe(this,listener)
        findViewById<LoadingButton>(R.id.btn_update).setOnClickListener { attemptUpdate() }
        findViewById<ImageView>(R.id.truck_image).setOnClickListener { imagePicker("Truck Image") }

    }

    /**
     * Types 1, 2 and 3 apply the same visibility. Type 4 shows the gate spinner and the camera
     * card, type 5 shows the origin and destination spinners and hides the camera, and type 6
     * shows the camera card. Views that a branch does not name keep their layout visibility.
     */
    private fun checkType() {
        when(type){
            1 ->{findViewById<LinearLayout>(R.id.layout_one).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.layout2).visibility = View.GONE
                findViewById<MaterialSpinner>(R.id.spinner_).visibility = View.GONE
                findViewById<MaterialSpinner>(R.id.spinner_gate).visibility = View.GONE
                }
            2 ->{findViewById<LinearLayout>(R.id.layout_one).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.layout2).visibility = View.GONE
                findViewById<MaterialSpinner>(R.id.spinner_).visibility = View.GONE
                findViewById<MaterialSpinner>(R.id.spinner_gate).visibility = View.GONE
                }
            3 ->{findViewById<LinearLayout>(R.id.layout_one).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.layout2).visibility = View.GONE
                findViewById<MaterialSpinner>(R.id.spinner_).visibility = View.GONE
                findViewById<MaterialSpinner>(R.id.spinner_gate).visibility = View.GONE
                }
            4 ->{findViewById<LinearLayout>(R.id.layout2).visibility = View.GONE
                findViewById<LinearLayout>(R.id.layout_one).visibility = View.VISIBLE
                findViewById<MaterialSpinner>(R.id.spinner_gate).visibility = View.VISIBLE
                findViewById<CardView>(R.id.camera_view).visibility = View.VISIBLE}
            5 ->{findViewById<LinearLayout>(R.id.layout_one).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.layout2).visibility = View.GONE
                findViewById<MaterialSpinner>(R.id.spinner_gate).visibility = View.GONE
                findViewById<CardView>(R.id.camera_view).visibility = View.GONE
                findViewById<MaterialSpinner>(R.id.spinner_des).visibility = View.VISIBLE
                findViewById<MaterialSpinner>(R.id.spinner_ori).visibility = View.VISIBLE}
            6 ->{findViewById<LinearLayout>(R.id.layout2).visibility = View.GONE
                findViewById<LinearLayout>(R.id.layout_one).visibility = View.VISIBLE
                findViewById<MaterialSpinner>(R.id.spinner_gate).visibility = View.GONE
                findViewById<CardView>(R.id.camera_view).visibility = View.VISIBLE
                findViewById<MaterialSpinner>(R.id.spinner_gate).visibility = View.GONE

            }
        }
    }

    /**
     * Builds two lists with the same Terminal filter, so each of spinner_ori and spinner_des
     * receives its own ArrayList holding the same rows.
     */
    private val terminalListener = Observer<List<TugBarge>> {
        val arr: ArrayList<TugBarge> = ArrayList()
        for (item in it) {
            if (item.type == UpdateType.Terminal) arr.add(item)
        }
        findViewById<MaterialSpinner>(R.id.spinner_ori).setItems(arr)

        val arr2: ArrayList<TugBarge> = ArrayList()
        for (item in it) {
            if (item.type == UpdateType.Terminal) arr2.add(item)
        }
        findViewById<MaterialSpinner>(R.id.spinner_des).setItems(arr2)
    }

    private fun attemptUpdate() {
        when(type){
            // Types 1 to 3 send the last key of the activity map as both the second and the third
            // argument. If `roro` is null, the first argument becomes the string "null". If the
            // map is empty, keys.last() throws NoSuchElementException.
            1 ->{ presenter?.updateWarehouse(roro?.warehouse_id.toString(),roro?.activity?.keys?.last(),roro?.activity?.keys?.last(),roro?.id ,photo)}
            2 ->{ presenter?.updateWarehouse(roro?.warehouse_id.toString(),roro?.activity?.keys?.last(),roro?.activity?.keys?.last(),roro?.id ,photo)}
            3 ->{ presenter?.updateWarehouse(roro?.warehouse_id.toString(),roro?.activity?.keys?.last(),roro?.activity?.keys?.last(),roro?.id ,photo)}
            4 ->{
                // Reads the item at the selected index and casts it to TugBarge, so spinner_ must
                // already hold the list built by listener.
                val tugId = (findViewById<MaterialSpinner>(R.id.spinner_).getItems<Any>()[findViewById<MaterialSpinner>(R.id.spinner_).selectedIndex] as TugBarge).id
                // The gate spinner holds the SpinnerData list from gateSpinner; for example,
                // selectedIndex 2 reads the third item and sends its id.
                val gateId = (findViewById<MaterialSpinner>(R.id.spinner_gate).getItems<Any>()[findViewById<MaterialSpinner>(R.id.spinner_gate).selectedIndex] as SpinnerData).id
                // updateTerminal is called only when `roro` is non-null; otherwise the button
                // press sends nothing.
                roro?.let { presenter?.updateTerminal(tugId,photo, it,gateId) }
                }
            5 ->{
                // All three spinners must hold TugBarge items, and spinner_ori and spinner_des are
                // filled only when updateType was Barge.
                val barId = (findViewById<MaterialSpinner>(R.id.spinner_).getItems<Any>()[findViewById<MaterialSpinner>(R.id.spinner_).selectedIndex] as TugBarge).id
                val desId = (findViewById<MaterialSpinner>(R.id.spinner_des).getItems<Any>()[findViewById<MaterialSpinner>(R.id.spinner_des).selectedIndex] as TugBarge).id
                val oriId = (findViewById<MaterialSpinner>(R.id.spinner_ori).getItems<Any>()[findViewById<MaterialSpinner>(R.id.spinner_ori).selectedIndex] as TugBarge).id
                presenter?.updateRoroBarge(barId,oriId,desId,roro)
                }
            6 ->{
                // Type 6 reads only the tug selection and sends it with `photo` and `roro`.
                val tugId = (findViewById<MaterialSpinner>(R.id.spinner_).getItems<Any>()[findViewById<MaterialSpinner>(R.id.spinner_).selectedIndex] as TugBarge).id
                presenter?.updateRoroTugBoat(tugId,photo, roro)
                }


        }

    }

    /**
     * Keeps only the rows whose type equals updateType; for example, with updateType Barge, only
     * Barge rows reach spinner_.
     */
    private val listener = Observer<List<TugBarge>> {
        val arr : ArrayList<TugBarge> =ArrayList()
        for (item in it) {
            if(item.type == updateType)arr.add(item)
        }
        findViewById<MaterialSpinner>(R.id.spinner_).setItems(arr)
    }

    override fun errorToast(msg: String) {
        super.toastError(msg)
    }

    override fun successToast(msg: String) {
        super.toastSuccess(msg)
    }

    override fun loadingStart() {
        findViewById<LoadingButton>(R.id.btn_update).startLoading()
        }

    override fun loadingFailed() {
        findViewById<LoadingButton>(R.id.btn_update).loadingFailed()


    }

    override fun LoadedSuccessful() {
        findViewById<LoadingButton>(R.id.btn_update).loadingSuccessful()
        // Closes the form once the update has succeeded, which returns the user to the previous
        // screen.
        finish()
    }

    override fun terminalSpinner(data: List<SpinnerData>) {
        TODO("not implemented")
    }

    override fun gateSpinner(data: List<SpinnerData>) {

       // These items replace any earlier gate list, and attemptUpdate reads them back by index.
       findViewById<MaterialSpinner>(R.id.spinner_gate).setItems(data)

    }

    override fun containerTypeSpinner(data: List<SpinnerData>) {

    }

    override fun loadingSuccessful() {
    }

    override fun upload(file: List<File>) {
        // Only the first file is used; an empty list throws IndexOutOfBoundsException here.
        photo = file[0]
        // The divider colour shows while the image loads and stays if loading fails.
        Glide.with(this).load(photo).dontAnimate().error(R.color.divider).placeholder(R.color.divider).into(findViewById<ImageView>(R.id.truck_image))

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Results that the image picker does not handle skip this block and go only to the
        // superclass.
        if (ImagePicker.shouldHandle(requestCode, resultCode, data)) {
            // `path` is null when there is no result data or when getImage returns null.
            val path = data?.let { CustomImagePicker.getImage(it) }

            if (path != null) {
                // The image goes to the presenter for processing, and `photo` is not set at this
                // point.
                presenter?.processImage(path)
            } else {
                super.toastError("Processing failed")
            }
        }
        super.onActivityResult(requestCode, resultCode, data)
    }
}
