/*
 * Lists the barge trips for one operation type and lets the user refresh, add, open or swipe them.
 * The MyServices argument picks the type. onViewCreated wires the adapter, pull-to-refresh and add
 * button, subscribes to the database list for that type, and asks the presenter to load with
 * false. Each database change reaches onChanged, which hides the empty-state layout and stops the
 * spinner when rows exist, and always passes the list to the adapter. The presenter reports back
 * through the TripView and BaseView callbacks.
 */
package com.calnevel.oktopos.ui.fragments

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.calnevel.oktopos.R
import com.calnevel.oktopos.db.AppDatabase
import com.calnevel.oktopos.db.entity.BargeTrip
import com.calnevel.oktopos.ui.activities.AddBargeTripActivity
import com.calnevel.oktopos.ui.activities.BargeTripDetailsActivity
import com.calnevel.oktopos.ui.adapter.BargeTripAdapter
import com.calnevel.oktopos.ui.base.BaseFragment
import com.calnevel.oktopos.ui.interfaces.CustomItemClickListener
import com.calnevel.oktopos.ui.presenter.GeneralCargoLoadingPresenter
import com.calnevel.oktopos.ui.view.TripView
import com.calnevel.oktopos.utils.MyServices
import com.calnevel.oktopos.utils.Repository
import com.google.android.material.floatingactionbutton.FloatingActionButton

class GeneralCargoLoadingFragment : BaseFragment(), Observer<List<BargeTrip>>,
    TripView {
    private var myServices: MyServices? = null
    private var presenter: GeneralCargoLoadingPresenter? = null
    private var adapter: BargeTripAdapter? = null
    /**
     * A row tap opens the trip's details; swipes go to buttonClickListener.
     */
    var viewClickListener: CustomItemClickListener<BargeTrip> = object : CustomItemClickListener<BargeTrip> {
        override fun onItemClick(vararg args: BargeTrip) {
            startActivity(Intent(context, BargeTripDetailsActivity::class.java).putExtra(getString(R.string.data), args[0]))
        }

        override fun onSwipe(vararg args: BargeTrip) {
        }
    }
    /**
     * A swipe runs the repository's swipe operation for this screen's operation type on the swiped
     * trip. It then sets the same adapter on the list again, so the RecyclerView rebuilds its
     * rows.
     */
    var buttonClickListener: CustomItemClickListener<BargeTrip> = object : CustomItemClickListener<BargeTrip> {
        override fun onItemClick(vararg args: BargeTrip) {
        }
        override fun onSwipe(vararg args: BargeTrip) {
            Repository.performSwipeOperation(context, null, myServices?.operationType, args[0])
            val recyclerView: RecyclerView =
                requireView().findViewById<View>(R.id.recyclerView_barge) as RecyclerView
            recyclerView.adapter = adapter
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_barge_loading, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The argument is read under the R.string.data key. If it is absent, myServices stays null
        // and the query below gets null codes.
        myServices = arguments?.getSerializable(getString(R.string.data)) as MyServices?

        presenter = GeneralCargoLoadingPresenter(this)
        adapter = BargeTripAdapter(viewClickListener, buttonClickListener)
        val  recyclerView: RecyclerView = requireView().findViewById<View>(R.id.recyclerView_barge) as RecyclerView
        recyclerView.adapter = adapter

        val swipe: SwipeRefreshLayout = requireView().findViewById(R.id.swipe_refresh_)
        // A pull-to-refresh calls loadData with true, while the first load at the end of this
        // method passes false.
        swipe.setOnRefreshListener { presenter?.loadData(true) }

        val fabAdd: FloatingActionButton = requireView().findViewById(R.id.fab_add_)
        fabAdd.setOnClickListener {
            val intent = Intent(activity, AddBargeTripActivity::class.java)
            intent.putExtra(getString(R.string.data), myServices?.operationType)
            startActivity(intent)
        }

        val bargeTrips = AppDatabase.getAppDataBase()?.bargetrips()
        // Trips are filtered by the operation code converted to Int and by lastOpCode. Passing the
        // fragment as owner ties this subscription to the fragment's lifecycle rather than to its
        // view's.
        bargeTrips?.getList(myServices?.operationType?.operationCode?.toInt(), myServices?.operationType?.lastOpCode)?.observe(this, this)
        presenter?.loadData(false)
    }

    override fun onChanged(data: List<BargeTrip>?) {
        // With an empty list, the no-record layout and spinner keep their current state, but the
        // adapter still receives the list.
        if (data != null && !data.isNullOrEmpty()) {
            noRecord(View.GONE)
            swipeRefresh(false)
        }
        adapter?.swapData(data)
    }

    override fun swipeRefresh(value: Boolean) {
        // requireView throws if this runs when the fragment has no view, for example after the
        // view is destroyed.
        val swipeRefresh = requireView().findViewById<SwipeRefreshLayout?>(R.id.swipe_refresh_)
        if (swipeRefresh != null)
            swipeRefresh.isRefreshing = value
    }

    override fun noRecord(visibility: Int) {
        val layout: LinearLayout = requireView().findViewById(R.id.layout_no_record)
        layout.visibility = visibility
    }
    override fun errorToast(msg: String) {
        super.toastError(msg)
    }

    override fun successToast(msg: String) {
        super.toastSuccess(msg)
    }

    override fun finishProcess() {
    }
}
