/*
 * Form for entering a stacking-inventory record. When add is tapped, it reads the selected
 * container type's id and the container number, bay, line, deep and step texts, then hands them to
 * the presenter for validation. The presenter fills the container spinner through
 * setContainerSpinner. It reports results back through callbacks that put an error on the matching
 * field, switch the button's loading state, show toasts or close the screen.
 */
package com.calnevel.oktopos.ui.activities

import android.os.Bundle
import com.calnevel.oktopos.R
import com.calnevel.oktopos.models.SpinnerData
import com.calnevel.oktopos.ui.base.BaseActivity
import com.calnevel.oktopos.ui.presenter.AddStackingPresenter
import com.calnevel.oktopos.ui.view.AddStackingView
import com.calnevel.oktopos.utils.Util
import kotlinx.android.synthetic.main.activity_add_stacking.*

class AddStackingActivity : BaseActivity(), AddStackingView{

    var presenter: AddStackingPresenter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_add_stacking)
        setToolbar(toolbar, "Stacking Inventory")

        presenter = AddStackingPresenter(this)


        btn_add.setOnClickListener {

            // The item at selectedIndex is cast to SpinnerData, matching the list given to
            // setContainerSpinner, and only its id is sent.
            val containerType = (spinner_container_type.getItems<Any>()[spinner_container_type.selectedIndex]
                    as SpinnerData).id
            presenter?.validateInput(
                    containerType,
                    Util.text(edt_container_no),
                    Util.text(edt_bay),
                    Util.text(edt_line),
                    Util.text(edt_deep),
                    Util.text(edt_step))
        }
    }

    override fun finishProcess() {
        finish()
    }

    override fun setContainerSpinner(data: ArrayList<SpinnerData>) {
        spinner_container_type.setItems(data)
    }

    override fun loadingStart() {
        btn_add.startLoading()
    }

    override fun loadingFail() {
        btn_add.loadingFailed()
    }

    override fun loadingSuccessful() {
        btn_add.loadingSuccessful()
    }

    // Each invalid method marks only its own field, so several fields can show errors at once.
    override fun invalidContainer(msg: String) {
        edt_container_no.error = msg
    }

    override fun invalidBay(msg: String) {
        edt_bay.error = msg
    }

    override fun invalidLine(msg: String) {
        edt_line.error = msg
    }

    override fun invalidDeep(msg: String) {
        edt_deep.error = msg
    }

    override fun invalidStep(msg: String) {
        edt_step.error = msg
    }

    override fun errorToast(msg: String) {
        Util.toastError(this, msg)
    }

    // A success toast also closes the screen, the same as finishProcess.
    override fun successToast(msg: String) {
        Util.toastSuccess(this, msg)
        finish()
    }


}
