/*
 * Screen that records a warehouse gate-in for a barge trip. onCreate reads the operation type from
 * the data extra and wires the add button, while setContainerSpinner fills the spinner that
 * attemptAdd later reads. On press, the warehouse text, the selected spinner id and fields of the
 * trip from the data2 extra go to the presenter, and the view callbacks set the button state, show
 * toasts and close the screen on success.
 */
package com.calnevel.oktopos.ui.activities

import android.os.Bundle

import com.calnevel.oktopos.R
import com.calnevel.oktopos.db.entity.BargeTrip
import com.calnevel.oktopos.models.SpinnerData
import com.calnevel.oktopos.ui.base.BaseActivity
import com.calnevel.oktopos.ui.presenter.AddWareHousePresenter
import com.calnevel.oktopos.ui.view.AddRoroExportView
import com.calnevel.oktopos.utils.OperationType
import com.calnevel.oktopos.utils.Util
import kotlinx.android.synthetic.main.activity_barge_warehouse.*

import java.io.File

class UpdateBargeWarehouseActivity : BaseActivity(), AddRoroExportView {
    var presenter: AddWareHousePresenter? = null
    private var operationType: OperationType? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_barge_warehouse)
        operationType = intent?.getSerializableExtra(getString(R.string.data)) as OperationType?
        setToolbar(toolbar, "WareHouse Gate-in")
        presenter = AddWareHousePresenter(this)
        btn_add_roro_export.setOnClickListener {
            attemptAdd()
        }
    }

    private fun attemptAdd() {
        // The selected entry is read by index and cast to SpinnerData, so the spinner must hold
        // SpinnerData items with a selection in range before this runs.
        val id =  (spinner_container_type.getItems<Any>()[spinner_container_type.selectedIndex] as SpinnerData).id
        // Only GENERAL_CARGO sends anything; any other or a null operation type leaves the press
        // without effect.
        when(operationType){
            OperationType.GENERAL_CARGO -> {
                // A missing trip extra passes null truck and cargo ids on to the presenter.
                val trip = intent?.getSerializableExtra(getString(R.string.data2)) as BargeTrip?
                presenter?.warehouseGateIn(Util.text(edt_warehouse), trip?.truckId, id, operationType?.operationCode,"4", trip?.generalCargoId)
            }
        }
    }

    override fun hideView() {
    }

    override fun showView() {
    }

    override fun invalidContainerNo(msg: String) {
    }

    override fun invalidWarehouse(msg: String) {
        edt_warehouse.error = msg
    }

    override fun upload(file: List<File>) {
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

    override fun LoadedSuccessful() {
        btn_add_roro_export.loadingSuccessful()
        finish()
    }

    /**
     * Error and success toasts also set the button's failed or done state, so the button reflects
     * the result even without LoadedSuccessful.
     */
    override fun errorToast(msg: String) {
        btn_add_roro_export.loadingFailed()
        super.toastError(msg)
    }

    override fun successToast(msg: String) {
        super.toastSuccess(msg)
        btn_add_roro_export.loadingSuccessful()
    }
}
