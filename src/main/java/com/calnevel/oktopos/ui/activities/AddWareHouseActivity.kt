/*
 * Collects a truck, container type, terminal, container number, seal and photos for one yard
 * operation, then hands them to AddWareHousePresenter. The MyServices passed in the intent sets
 * which fields are shown and which presenter call a submit makes. Two database observers fill the
 * spinners: the activity itself watches trucks, and a separate observer watches tug barges and
 * keeps only terminals. Picked images come back in onActivityResult and go to the presenter. The
 * presenter reports back through the view callbacks, which drive the loading button, field errors,
 * input enabling and the photo carousel.
 */
package com.calnevel.oktopos.ui.activities

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.AdapterView
import android.widget.ImageView
import androidx.lifecycle.Observer
import com.bumptech.glide.Glide
import com.calnevel.oktopos.MainApplication
import com.calnevel.oktopos.R
import com.calnevel.oktopos.db.AppDatabase
import com.calnevel.oktopos.db.entity.Truck
import com.calnevel.oktopos.db.entity.TugBarge
import com.calnevel.oktopos.models.SpinnerData
import com.calnevel.oktopos.ui.base.BaseActivity
import com.calnevel.oktopos.ui.presenter.AddWareHousePresenter
import com.calnevel.oktopos.ui.view.AddRoroExportView
import com.calnevel.oktopos.utils.CustomImagePicker
import com.calnevel.oktopos.utils.GateType
import com.calnevel.oktopos.utils.MyServices
import com.calnevel.oktopos.utils.OperationType
import com.calnevel.oktopos.utils.Repository
import com.calnevel.oktopos.utils.UpdateType
import com.calnevel.oktopos.utils.Util
import com.esafirm.imagepicker.features.ImagePicker
import com.synnapps.carouselview.ImageListener
import kotlinx.android.synthetic.main.activity_add_warehouse.*
import java.io.File

class AddWareHouseActivity : BaseActivity(), AddRoroExportView, Observer<List<Truck>> {

    private var myservice: MyServices? = null
    var presenter: AddWareHousePresenter? = null
    /**
     * Photos build up across every pick and are never cleared here; only the RORO_IMPORT and
     * DIRECT_TRUCK submits send this list.
     */
    var photo: ArrayList<File> = ArrayList()

    /**
     * Keeps only entries whose type is UpdateType.Terminal. For example, a list of three with one
     * terminal gives the terminal spinner one item.
     */
    private  val listener: Observer<List<TugBarge>> = object :Observer<List<TugBarge>> {
        override fun onChanged(list: List<TugBarge>) {
            val result = ArrayList<TugBarge>()
            for (obj in list) {
                if (obj.type == UpdateType.Terminal) {
                    result.add(obj)
                }
            }
            spinner_terminal.setItems(result)
        }
    }

    /**
     * An empty truck list asks the presenter to load trucks. A non-empty one re-enables the inputs
     * through showView. A null list skips both branches but is still handed to the spinner.
     */
    override fun onChanged(t: List<Truck>?) {
        if (t != null){
            if (t.isEmpty()){
                presenter?.loadTruck()
            }else{
                showView()
            }
        }
        spinner_truck.setItems(t)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_add_warehouse)
        // The caller must put a MyServices extra under the R.string.data key, because this
        // non-null cast throws when it is absent.
        myservice = intent?.getSerializableExtra(getString(R.string.data)) as MyServices
        setToolbar(toolbar, "Add " + myservice?.title)
        presenter = AddWareHousePresenter(this@AddWareHouseActivity)
        fab_add_truck.setOnClickListener {
            startActivity(Intent(MainApplication.getInstance(), AddTruckActivity::class.java))
        }
        btn_add_roro_export.setOnClickListener {
            attemptAdd()
        }

        // Observing with the activity as lifecycle owner ties the updates to this screen's
        // lifecycle.
        AppDatabase.getAppDataBase()?.truck()?.getTruck()?.observe(this@AddWareHouseActivity, this)
        checkContainer()
        presenter?.getTerminal()
        AppDatabase.getAppDataBase()?.tugbarges()?.getTugBarge()?.observe(this@AddWareHouseActivity, listener)
        truck_image.setOnClickListener {
            imagePicker("Truck Images", 1)
        }

        // Runs after the views are wired. Only RORO_IMPORT and DIRECT_TRUCK change visibility, and
        // other types keep the layout defaults.
        checkOperationType()
    }

    /**
     * Returns without feedback when no truck or container type is selected. Otherwise it sends the
     * truck id as a string to the presenter method for the current operation type, and an
     * operation type not listed does nothing.
     */
    private fun attemptAdd(){
        if (spinner_truck.selectedItemPosition < 0){
            return
        }
        if (spinner_container_type.selectedIndex < 0){
            return
        }
        // The cast holds because the truck spinner is only filled from the Truck list in
        // onChanged.
        val id = (spinner_truck.items[spinner_truck.selectedItemPosition] as Truck).id
        val truckID = id.toString()

        var containerID = (spinner_container_type.getItems<Any>().get(spinner_container_type.selectedIndex) as SpinnerData).id
        when (myservice?.operationType) {
            OperationType.RORO_IMPORT -> {
                // With no terminal loaded the id is null and sent empty, which the presenter reports.
                val terminalid = ((spinner_terminal.getItems<Any>()?.getOrNull(spinner_terminal.selectedIndex)) as TugBarge?)?.id
                val containerNo = Util.text(edt_container_no)
                // RORO_IMPORT is sent with the APMT_OUT gate code, a fixed "0" and the photo list.
                presenter?.addRoroEmpty(truckID,containerID,containerNo,terminalid?.toString() ?: "",OperationType.RORO_IMPORT.operationCode,GateType.APMT_OUT.gateCode,"0",photo)
            }
            OperationType.BARGE_EXPORT -> {
                // Barge export sends the warehouse text, the seal, 0 and the current date time,
                // and no terminal or photos.
                presenter?.addBargeExport(Util.text(edt_warehouse),containerID, Util.text(edt_container_no),truckID, Util.text(edt_seal), myservice?.operationType, 0, Repository.getCurrentDateTime())
            }
            OperationType.DIRECT_TRUCK -> {
                // getOrNull returns null for an index outside the list, such as -1 when nothing is
                // selected.
                val terminalid = ((spinner_terminal.getItems<Any>()?.getOrNull(spinner_terminal.selectedIndex)) as TugBarge?)?.id
                val containerNo = Util.text(edt_container_no)
                // Same shape as RORO_IMPORT, but with the PORT_GATE_OUT gate code and the seal
                // text added at the end.
                presenter?.addDirectTrucking(truckID,containerID,containerNo,terminalid?.toString() ?: "",OperationType.DIRECT_TRUCK.operationCode,GateType.PORT_GATE_OUT.gateCode,"0",photo,edt_seal.text.toString())
            }
            OperationType.RORO_EXPORT -> {
                // RORO_EXPORT takes the same arguments as barge export but goes through validate.
                presenter?.validate(Util.text(edt_warehouse),containerID, Util.text(edt_container_no),truckID, Util.text(edt_seal), myservice?.operationType, 0, Repository.getCurrentDateTime())
            }
        }
    }

    /**
     * The optional seal and container number fields show only when the selected truck's text
     * contains "Long", matched case-sensitively. A null selection gives "null", which hides them.
     */
    fun checkContainer() {
        spinner_truck.setOnItemSelectedListener(object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(adapterView: AdapterView<*>?, view: View?, i: Int, l: Long) {
                if (adapterView?.selectedItem.toString().contains("Long")) {
                    edt_seal_option.visibility = View.VISIBLE
                    edt_container_no_optional.visibility = View.VISIBLE
                } else {
                    edt_seal_option.visibility = View.GONE
                    edt_container_no_optional.visibility = View.GONE
                }
            }

            override fun onNothingSelected(adapterView: AdapterView<*>?) {

            }
        })
    }

    private fun checkOperationType() {
        when (myservice?.operationType) {
            OperationType.RORO_IMPORT -> {
                edt_warehouse.visibility = View.GONE
                spinner_terminal.visibility = View.VISIBLE
                spinner_container_type.visibility = View.VISIBLE
                spinner_truck.visibility = View.VISIBLE
                edt_container_no.visibility = View.VISIBLE
                edt_seal.visibility = View.GONE
                camera_layout.visibility= View.VISIBLE
                image_layout.visibility = View.VISIBLE
            }
            OperationType.DIRECT_TRUCK -> {
                edt_warehouse.visibility = View.GONE
                spinner_terminal.visibility = View.VISIBLE
                spinner_container_type.visibility = View.VISIBLE
                spinner_truck.visibility = View.VISIBLE
                edt_container_no.visibility = View.VISIBLE
                edt_seal.visibility = View.VISIBLE
                camera_layout.visibility= View.VISIBLE
                image_layout.visibility = View.VISIBLE
            }
        }
    }

    override fun invalidWarehouse(msg: String) {
        edt_warehouse.error = msg
    }

    override fun invalidContainerNo(msg: String) {
        edt_container_no.error = msg
    }

    override fun setContainerSpinner(data: ArrayList<SpinnerData>) {
        spinner_container_type.setItems(data)
    }

    override fun loadingStart() {
        btn_add_roro_export.startLoading()
    }

    override fun loadingFailed() {
        btn_add_roro_export.loadingFailed()
    }

    /**
     * Unlike successToast, this also closes the screen.
     */
    override fun LoadedSuccessful() {
        btn_add_roro_export.loadingSuccessful()
        finish()
    }

    /**
     * The button is marked failed before the toast is shown.
     */
    override fun errorToast(msg: String) {
        btn_add_roro_export.loadingFailed()
        super.toastError(msg)
    }

    override fun successToast(msg: String) {
        super.toastSuccess(msg)
        btn_add_roro_export.loadingSuccessful()
    }

    /**
     * Shows the progress bar and disables the text inputs, the container type spinner and the
     * submit button. The truck and terminal spinners stay enabled.
     */
    override fun hideView() {
        progress.visibility = View.VISIBLE
        edt_warehouse.isEnabled = false
        spinner_container_type.isEnabled = false
        edt_container_no.isEnabled = false
        edt_seal.isEnabled = false
        edt_container_no_optional.isEnabled = false
        edt_seal_option.isEnabled = false
        btn_add_roro_export.isEnabled = false

    }

    /**
     * Re-enables exactly the set that hideView disables.
     */
    override fun showView() {
        progress.visibility = View.GONE
        edt_warehouse.isEnabled = true
        spinner_container_type.isEnabled = true
        edt_container_no.isEnabled = true
        edt_seal.isEnabled = true
        edt_container_no_optional.isEnabled = true
        edt_seal_option.isEnabled = true
        btn_add_roro_export.isEnabled = true
    }

    /**
     * New files are appended, so the carousel shows every photo picked so far. The image listener
     * reads from photo when a page is drawn, and the page count is set to the new total
     * afterwards, e.g. 2 earlier plus 3 new gives 5 pages.
     */
    override fun upload(file: List<File>) {
        photo.addAll(file)
        truck_image.setImageListener(object:ImageListener{
            override fun setImageForPosition(i: Int, imageView: ImageView) {
                Glide.with(MainApplication.getInstance()).load(photo.get(i)).into(imageView)
            }
        })
        truck_image.setPageCount(photo.size)
    }



    /**
     * Only results that ImagePicker claims are handled here. A result with null data or no images
     * is dropped, and all other results go to the superclass.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (ImagePicker.shouldHandle(requestCode, resultCode, data)) {
            val images = if (data != null){CustomImagePicker.getImages(data)}else{null}
            if (images != null) {
                presenter?.processImage(images)
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data)
        }
    }
}
