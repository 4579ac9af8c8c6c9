/*
 * Screen for assigning a truck to the barge trip passed in the intent. The truck spinner follows
 * database LiveData. The update button passes the spinner and the trip to
 * BargeTripUpdatePresenter.assignTruck. Parameters are downloaded when the screen opens and on
 * every pull-to-refresh. LoadedSuccessful and errorToast stop the refresh indicator, and
 * loadingSuccessful closes the screen. The upload and spinner-filling callbacks of UpdateTripView
 * do nothing here.
 */
package com.calnevel.oktopos.ui.activities

import android.os.Bundle

import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.Observer

import com.calnevel.oktopos.R
import com.calnevel.oktopos.db.AppDatabase
import com.calnevel.oktopos.db.entity.BargeTrip
import com.calnevel.oktopos.db.entity.Truck
import com.calnevel.oktopos.models.SpinnerData
import com.calnevel.oktopos.ui.base.BaseActivity
import com.calnevel.oktopos.ui.presenter.BargeTripUpdatePresenter
import com.calnevel.oktopos.ui.view.UpdateTripView
import com.calnevel.oktopos.utils.OperationType

import kotlinx.android.synthetic.main.activity_assign_truck.*

import java.io.File

class AssignTruckActivity : BaseActivity(), UpdateTripView {

    /**
     * Read from the intent and passed unchanged to the presenter, so it can be null.
     */
    private var trip: BargeTrip? = null
    private var presenter: BargeTripUpdatePresenter? = null
    private var operationType: OperationType? = null

    /**
     * Ends the update button's loading and closes the screen. LoadedSuccessful is a separate
     * callback that only stops the refresh.
     */
    override fun loadingSuccessful() {
        btn_update.loadingSuccessful()
        finish()
    }

    override fun loadingStart() {
        btn_update.startLoading()
    }

    override fun loadingFailed() {
        btn_update.loadingFailed()
    }

    override fun LoadedSuccessful() {
        swipe_refresh.isRefreshing = false
    }

    override fun errorToast(msg: String) {
        super.toastError(msg)
        // Stopping the refresh here keeps a failed download from leaving the indicator spinning.
        swipe_refresh.isRefreshing = false
    }

    override fun successToast(msg: String) {
        super.toastSuccess(msg)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_assign_truck)

        // The nullable casts turn a missing extra into null instead of throwing.
        trip = intent?.getSerializableExtra(getString(R.string.data)) as BargeTrip?
        operationType = intent?.getSerializableExtra(getString(R.string.data2)) as OperationType?

        presenter = BargeTripUpdatePresenter(this)

        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setToolbar(toolbar, "Assign Truck")
        val liveData = AppDatabase.getAppDataBase()?.truck()?.getTruck()
        // truckListener is declared below, but it is initialized during construction, so it
        // already exists when onCreate runs.
        liveData?.observe(this, truckListener)

        swipe_refresh.setOnRefreshListener { presenter?.downloadParameters() }

        btn_update.setOnClickListener {
            assignTruck()
        }

        // The first download runs without a swipe, so the screen loads data when it opens.
        presenter?.downloadParameters()
    }

    private fun assignTruck() {
        // The spinner widget itself is passed, so the presenter reads the selection.
        presenter?.assignTruck(spinner_truck, trip)
    }

    private val truckListener = object : Observer<List<Truck>> {
        override fun onChanged(t: List<Truck>?) {
            spinner_truck.setItems(t)
        }
    }

    override fun upload(file: List<File>) {

    }

    override fun containerTypeSpinner(data: List<SpinnerData>) {

    }

    override fun gateSpinner(data: List<SpinnerData>) {

    }

    override fun terminalSpinner(data: List<SpinnerData>) {

    }

}
