/*
 * Shows the locally stored Stacking records in a refreshable list. The fragment observes the
 * database's stacking list, and each time it emits, the observer asks the presenter to load data,
 * toggles the progress indicator and hands the rows to the adapter. A swipe also asks the
 * presenter to load data, and the presenter reports back through the toast callbacks. The
 * presenter must exist before the database is observed, because the observer calls it.
 */
package com.calnevel.oktopos.ui.fragments

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.calnevel.oktopos.R
import com.calnevel.oktopos.db.AppDatabase
import com.calnevel.oktopos.db.entity.Stacking
import com.calnevel.oktopos.ui.activities.AddStackingActivity
import com.calnevel.oktopos.ui.adapter.StackingAdapter
import com.calnevel.oktopos.ui.base.BaseFragment
import com.calnevel.oktopos.ui.presenter.StackingPresenter
import com.calnevel.oktopos.ui.view.CommonLoadingView
import com.calnevel.oktopos.utils.MyServices
import com.github.ybq.android.spinkit.SpinKitView
import com.google.android.material.floatingactionbutton.FloatingActionButton

class StackingFragment : BaseFragment(), CommonLoadingView,
        SwipeRefreshLayout.OnRefreshListener {

    private var adapter: StackingAdapter? = null
    private var presenter: StackingPresenter? = null

    private var myservice: MyServices? = null

    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_stacking, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // This requires the arguments to carry a MyServices under the data key, because the
        // non-null cast fails otherwise.
        myservice = arguments?.getSerializable(getString(R.string.data)) as MyServices

        requireView().findViewById<FloatingActionButton?>(R.id.fab_add_)?.setOnClickListener(
                object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        val intent = Intent(context, AddStackingActivity::class.java)
                        // The same services object is forwarded under the same key, so the add
                        // screen receives what this fragment was given.
                        intent.putExtra(getString(R.string.data), myservice)
                        startActivity(intent)
                    }
                })

        requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_refresh).setOnRefreshListener(this)
        // The presenter reports back through this fragment as its CommonLoadingView.
        presenter = StackingPresenter(this)

        adapter = StackingAdapter()

        val linearLayoutManager = LinearLayoutManager(context)
        requireView().findViewById<RecyclerView?>(R.id.recyclerView_fragment_stacking)?.layoutManager =
                linearLayoutManager
        requireView().findViewById<RecyclerView?>(R.id.recyclerView_fragment_stacking)?.adapter =
                adapter
        requireView().findViewById<SwipeRefreshLayout?>(R.id.swipe_refresh)
                ?.setOnRefreshListener(this)
        // If the database instance is null, nothing is observed and the list stays empty.
        AppDatabase.getAppDataBase()?.stacking()?.getStacking()?.observe(this, listener)
    }

    override fun onRefresh() {
        // A swipe passes true, while the database observer passes false.
        presenter?.loadData(true)
    }

    private fun updateView() {
        // The placeholder is shown only when the count is exactly 0. If the adapter is null, the
        // count is null, so the placeholder is hidden.
        if (adapter?.itemCount == 0) {
            noRecord(View.VISIBLE)
        } else {
            noRecord(View.GONE)
        }
        swipeRefresh(false)
    }

    override fun errorToast(msg: String) {
        super.toastError(msg)
        // Unlike success, an error leaves the placeholder and the refresh spinner unchanged.
        adapter?.notifyDataSetChanged()
    }

    override fun successToast(msg: String) {
        super.toastSuccess(msg)
        adapter?.notifyDataSetChanged()
        updateView()
    }

    override fun swipeRefresh(value: Boolean) {
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_refresh).isRefreshing = value
    }

    override fun noRecord(visibility: Int) {
        requireView().findViewById<LinearLayout>(R.id.layout_no_record).visibility = visibility
    }

    // Shows the progress indicator while the local list is still empty
    private val listener: Observer<List<Stacking>> =
            Observer<List<Stacking>> { t ->
                presenter?.loadData(false)
                // A null emission would throw here. An empty list keeps the progress visible until
                // rows arrive.
                if (t!!.isEmpty()) {
                    requireView().findViewById<SpinKitView>(R.id.progress).visibility = View.VISIBLE
                } else {
                    requireView().findViewById<SpinKitView>(R.id.progress).visibility = View.GONE
                    noRecord(View.GONE)
                    swipeRefresh(false)
                }
                // The adapter receives every emission, including an empty one.
                adapter?.swapData(t)
            }
}
