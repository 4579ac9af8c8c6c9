/*
 * Shows the progress of one barge trip as rows built from its general cargo record. The trip comes
 * from the intent, and database LiveData for its generalCargoId rebuilds the row list on each
 * change. GeneralCargoLoadingPresenter.loadData runs when the screen opens and on every
 * pull-to-refresh, and reports back through TripView. finishProcess then shows or hides the
 * no-record layout from the adapter's item count and ends the refresh. The add-report button opens
 * AddBargeDetailsActivity with the same trip.
 */
package com.calnevel.oktopos.ui.activities

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View

import androidx.lifecycle.Observer
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.calnevel.oktopos.R
import com.calnevel.oktopos.db.AppDatabase
import com.calnevel.oktopos.db.entity.BargeTrip
import com.calnevel.oktopos.db.entity.GeneralCargoEntity
import com.calnevel.oktopos.ui.adapter.BargeTripDetailsAdapter
import com.calnevel.oktopos.ui.base.BaseActivity
import com.calnevel.oktopos.ui.presenter.GeneralCargoLoadingPresenter
import com.calnevel.oktopos.ui.view.TripView
import com.calnevel.oktopos.utils.TripDetailEntry

import kotlinx.android.synthetic.main.activity_barge_trip_details.*

class BargeTripDetailsActivity : BaseActivity(), SwipeRefreshLayout.OnRefreshListener,TripView {

    var trip: BargeTrip? = null
    var presenter: GeneralCargoLoadingPresenter? = null
    var adapter: BargeTripDetailsAdapter? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_barge_trip_details)

        if (intent != null)
            // The cast is non-null, so an intent without this extra makes it throw.
            trip = intent.getSerializableExtra(getString(R.string.data)) as BargeTrip

        presenter = GeneralCargoLoadingPresenter(this)

        adapter = BargeTripDetailsAdapter()
        recyclerView_details.adapter = adapter
        swipe_refresh.setOnRefreshListener(this)
        btn_add_report.setOnClickListener {
            // The trip is forwarded under the same data key that this screen reads.
            startActivity(Intent(this, AddBargeDetailsActivity::class.java).putExtra(getString(R.string.data), trip))
        }

        // Watches this trip's general cargo record. With no database, the list is never filled.
        val liveData = AppDatabase.getAppDataBase()?.bargetrips()?.getGeneralCargo(trip?.generalCargoId ?: "")
        liveData?.observe(this, generalCargoListener)
        // The refresh path calls the same load with true instead.
        presenter?.loadData(false)

    }

    private val generalCargoListener = object : Observer<GeneralCargoEntity> {

        // A null entity leaves the previous rows in the adapter.
        override fun onChanged(entity: GeneralCargoEntity?) {
            if (entity != null) {
                val list = ArrayList<TripDetailEntry>()

                // The loading row is always listed, carrying the arrival value; each later step is
                // listed once its own time is set.
                list.add(TripDetailEntry("Barge Loading", entity.arrival))

                // TextUtils.isEmpty counts both null and "" as empty, and the rows keep this fixed
                // order. For example, if departure and gateOut are set but date is empty, the rows
                // are Loading, Departure and Gate Out.
                if (!TextUtils.isEmpty(entity.departure))
                    list.add(TripDetailEntry("Update Departure and Tugboat ", entity.departure))

                if (!TextUtils.isEmpty(entity.date))
                    list.add(TripDetailEntry("Assign Truck", entity.date))

                if (!TextUtils.isEmpty(entity.gateOut))
                    list.add(TripDetailEntry("Terminal Gate Out ", entity.gateOut))

                if (!TextUtils.isEmpty(entity.warehouseIn))
                    list.add(TripDetailEntry("Warehouse Gate In", entity.warehouseIn))

                if (!TextUtils.isEmpty(entity.warehouseOut))
                    list.add(TripDetailEntry("Warehouse Gate Out", entity.warehouseOut))

                // The new list replaces the previous rows.
                adapter?.swapData(list)
            }
        }
    }

    override fun swipeRefresh(value: Boolean) {
        swipe_refresh.isRefreshing = value
    }

    override fun noRecord(visibility: Int) {
        layout_no_record.visibility = visibility
    }

    override fun errorToast(msg: String) {
        super.toastError(msg)
    }

    override fun successToast(msg: String) {
        super.toastSuccess(msg)
    }

    override fun onRefresh() {
        presenter?.loadData(true)
    }

    override fun finishProcess() {
        // With a null adapter the count is null, not 0, so the no-record layout is hidden.
        if (adapter?.itemCount == 0)
            noRecord(View.VISIBLE)
        else
            noRecord(View.GONE)

        // The refresh indicator stops in both cases.
        swipeRefresh(false)
    }



}
