/*
 * Screen for entering a new truck. The add button gathers the selected company, truck number,
 * driver name, phone and truck type, and hands them to AddTruckPresenter.validateInput. The
 * presenter answers through the AddTruckView callbacks: field errors, hideView/showView to lock
 * and unlock the form, loading states on the add button, and toasts. The company spinner follows
 * database LiveData that the activity observes itself. The type spinner is filled only when
 * setTruckType is called.
 */
package com.calnevel.oktopos.ui.activities

import android.os.Bundle
import android.view.View

import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.Observer

import com.calnevel.oktopos.R
import com.calnevel.oktopos.db.AppDatabase
import com.calnevel.oktopos.db.entity.TruckCompany
import com.calnevel.oktopos.models.SpinnerData
import com.calnevel.oktopos.ui.base.BaseActivity
import com.calnevel.oktopos.ui.presenter.AddTruckPresenter
import com.calnevel.oktopos.ui.view.AddTruckView

import kotlinx.android.synthetic.main.activity_add_truck_ctivity.*

class AddTruckActivity : BaseActivity(), Observer<List<TruckCompany>>, AddTruckView {

    var presenter: AddTruckPresenter? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_add_truck_ctivity)
        val toolbar = findViewById<Toolbar>(R.id.toolbar)

        setToolbar(toolbar, "Add Truck")

        presenter = AddTruckPresenter(this)

        btn_add.setOnClickListener {

            // The key is the name of the SpinnerData at the selected index of the type spinner's
            // items, so the types must already be set when the button is pressed.
            val key = spinner_truck_type.getItems<SpinnerData>()[spinner_truck_type.selectedIndex].name
            // The presenter is assigned before this listener is set, so the non-null assertion
            // holds on every click.
            presenter!!.validateInput(spinner_truck_company.selectedItem.toString()
                    , edt_truck_no.text.toString()
                    , edt_driver_name.text.toString()
                    , edt_phone_no.text.toString()
                    , key)
        }

        // If no database is returned, nothing is observed and the company spinner stays empty.
        val liveData = AppDatabase.getAppDataBase()?.truckOwner()?.getCompany()
        // This activity is both the lifecycle owner and the observer, so onChanged refills the
        // spinner on every table change until the activity is destroyed.
        liveData?.observe(this, this)
    }

    override fun setTruckType(trucks: List<SpinnerData>) {
        spinner_truck_type.setItems(trucks)
    }

    override fun invalidTruck(msg: String) {
        edt_truck_no.error = msg
    }

    override fun invalidDriver(msg: String) {
        edt_driver_name.error = msg
    }

    override fun invalidPhone(msg: String) {
        edt_phone_no.error = msg
    }

    // Hides the progress bar and re-enables every input; hideView does the reverse.
    override fun showView() {
        progress.visibility = View.GONE
        spinner_truck_company.isEnabled = true
        edt_truck_no.isEnabled = true
        edt_driver_name.isEnabled = true
        edt_phone_no.isEnabled = true
        btn_add.isEnabled=true
        spinner_truck_type.isEnabled = true
    }

    override fun hideView() {
        progress.visibility = View.VISIBLE
        spinner_truck_company.isEnabled = false
        edt_truck_no.isEnabled = false
        edt_driver_name.isEnabled = false
        edt_phone_no.isEnabled = false
        btn_add.isEnabled= false
        spinner_truck_type.isEnabled = false

    }

    override fun loadingStart() {
        btn_add.startLoading()
    }

    override fun loadingFailed() {
        btn_add.loadingFailed()
    }

    // The screen closes right after the button shows success.
    override fun LoadedSuccessful() {
        btn_add.loadingSuccessful()
        finish()
    }

    override fun errorToast(msg: String) {
        super.toastError(msg)
    }

    override fun successToast(msg: String) {
        super.toastSuccess(msg)
    }

    // A null list goes straight to the spinner.
    override fun onChanged(t: List<TruckCompany>?) {
        spinner_truck_company.setItems(t)
    }
}
