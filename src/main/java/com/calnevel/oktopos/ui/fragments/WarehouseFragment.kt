/*
 * Lists the master records for one operation type, mixing a remote download started through the
 * presenter with a local database query whose LiveData feeds the adapter. The MyServices argument
 * read in onViewCreated picks the presenter load and the DAO query, so every later method relies
 * on it being set first. Presenter callbacks show toasts, refresh the list and update the
 * empty-state and refresh-spinner views. Taps open a trip details screen, while swipes either go
 * to Repository.performSwipeOperation or call a presenter gate update, chosen by the record's last
 * activity key or status.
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
import com.calnevel.oktopos.db.entity.MasterEntity
import com.calnevel.oktopos.ui.activities.AddWareHouseActivity
import com.calnevel.oktopos.ui.activities.GeneralTripsDetails
import com.calnevel.oktopos.ui.adapter.WareHouseAdapter
import com.calnevel.oktopos.ui.base.BaseFragment
import com.calnevel.oktopos.ui.base.BaseView
import com.calnevel.oktopos.ui.interfaces.CustomItemClickListener
import com.calnevel.oktopos.ui.presenter.WareHousePresenter
import com.calnevel.oktopos.ui.view.CommonLoadingView
import com.calnevel.oktopos.utils.MyServices
import com.calnevel.oktopos.utils.OperationType
import com.calnevel.oktopos.utils.Repository
import com.github.ybq.android.spinkit.SpinKitView
import com.google.android.material.floatingactionbutton.FloatingActionButton

class WarehouseFragment : BaseFragment(), BaseView, CustomItemClickListener<MasterEntity?>, CommonLoadingView,
    SwipeRefreshLayout.OnRefreshListener {

    private var myservice: MyServices? = null
    private var presenter: WareHousePresenter? = null
    private var adapter: WareHouseAdapter? = null


    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_warehouse, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The fragment must be created with a MyServices stored under the R.string.data key,
        // because the non-null cast throws if the argument is missing or null.
        myservice = arguments?.getSerializable(getString(R.string.data)) as MyServices
        presenter = WareHousePresenter(this)
        adapter = WareHouseAdapter(this)


        // Inside run, this is the RecyclerView, so the bare adapter names the view's property and
        // the qualified label is needed to reach the fragment's field.
        requireView().findViewById<RecyclerView>(R.id.recyclerView_roro_export).run {
            val layoutManager = LinearLayoutManager(this@WarehouseFragment.context)
            this.layoutManager = layoutManager
            adapter = this@WarehouseFragment.adapter
        }

        requireView().findViewById<FloatingActionButton>(R.id.fab_add).setOnClickListener {
            val intent = Intent(context, AddWareHouseActivity::class.java)
            // The same MyServices is passed on, so the add screen works with the same operation
            // type as this list.
            intent.putExtra(getString(R.string.data), myservice)
            startActivity(intent)
        }

        requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_refresh).setOnRefreshListener(this)

        // The download is started before the local query is observed, so the list shows stored
        // rows while the presenter fetches newer data.
        downloadWareHouseData(false)
        loadLocalData()
    }

    /**
     * Only these four operation types trigger a download and any other type does nothing; every
     * caller in this class passes false.
     */
    private fun downloadWareHouseData(isRefresh: Boolean) {
        myservice?.operationType?.let {
            when (it) {
                OperationType.RORO_IMPORT -> {
                    presenter?.loadRoroEmpty(isRefresh)
                }

                OperationType.RORO_EXPORT -> {
                    presenter?.loadRoroExport(isRefresh)
                }

                OperationType.BARGE_EXPORT -> {
                    presenter?.loadBargeExport(isRefresh)
                }

                OperationType.DIRECT_TRUCK ->{
                    presenter?.loadDirectTrucking(isRefresh)
                }

                else -> {
                }
            }
        }
    }

    /**
     * RORO export and RORO import use getRList and every other type uses getList; both take the
     * operation code parsed to Int and lastOpCode, and are observed with the fragment as lifecycle
     * owner.
     */
    private fun loadLocalData() {

        when (myservice?.operationType) {
            OperationType.RORO_EXPORT, OperationType.RORO_IMPORT -> {
                AppDatabase.getAppDataBase()?.masterDao()?.run {
                    getRList(
                        myservice?.operationType?.operationCode?.toInt(),
                        myservice?.operationType?.lastOpCode
                    )?.observe(this@WarehouseFragment, listener)
                }
            }
            else -> {
                AppDatabase.getAppDataBase()?.masterDao()?.run {
                    getList(
                        myservice?.operationType?.operationCode?.toInt(),
                        myservice?.operationType?.lastOpCode
                    )?.observe(this@WarehouseFragment, listener)
                }
            }
        }
    }

    /**
     * Shows the progress view and then hides it again in both branches. An empty list shows the
     * no-record layout, while a non-empty one hides it and stops the refresh spinner. The non-null
     * assertion throws if the LiveData ever delivers null.
     */
    private val listener: Observer<List<MasterEntity>> =
        object : Observer<List<MasterEntity>> {
            override fun onChanged(model: List<MasterEntity>?) {
                requireView().findViewById<SpinKitView>(R.id.progress).visibility = View.VISIBLE
                if (model!!.isEmpty()) {
                    requireView().findViewById<SpinKitView>(R.id.progress).visibility = View.GONE
                    noRecord(View.VISIBLE)
                } else {
                    requireView().findViewById<SpinKitView>(R.id.progress).visibility = View.GONE
                    noRecord(View.GONE)
                    swipeRefresh(false)
                }
                if (model != null)
                    adapter?.swapData(model)
            }
        }

    /**
     * Works from the adapter's current count: 0 items shows the no-record layout, and 3 items, or
     * a null adapter, hides it. The spinner is always stopped.
     */
    private fun updateView() {
        if (adapter?.itemCount == 0) {
            noRecord(View.VISIBLE)
        } else {
            noRecord(View.GONE)
        }
        swipeRefresh(false)
    }

    /**
     * On error the adapter is only notified, so the empty-state and spinner views keep their
     * current state.
     */
    override fun errorToast(msg: String) {
        toastError(msg)
        adapter?.notifyDataSetChanged()
    }

    override fun successToast(msg: String) {
        toastSuccess(msg)
        adapter?.notifyDataSetChanged()
        updateView()
    }

    /**
     * The type comes from the tapped record's own operation_type, not from myservice. Barge export
     * taps are ignored, and every other tap opens GeneralTripsDetails with the record under data
     * and the MyServices under data2.
     */
    override fun onItemClick(vararg args: MasterEntity?) {
        when (OperationType.getOperationType(args[0]?.operation_type.toString())) {
            OperationType.BARGE_EXPORT ->{
                return
            }
            else -> {
            }
        }
        context?.startActivity(
            Intent(context, GeneralTripsDetails::class.java)
                .putExtra(getString(R.string.data), args[0])
                .putExtra(getString(R.string.data2), myservice)
        )
    }

    override fun onSwipe(vararg args: MasterEntity?) {
        when (myservice?.operationType) {
            OperationType.RORO_IMPORT -> {
                // The last key of the activity map picks the action, and last() throws if the key
                // set is empty. For example, 5 goes to performSwipeOperation, 9 calls updateGate
                // with 1, and 12 or a null activity does nothing.
                when (args[0]?.activity?.keys?.last()) {
                    2, 3, 4, 5, 6, 7, 8 -> {
                        context?.let {
                            Repository.performSwipeOperation(
                                context = it,
                                masterEntity = args[0],
                                operationType = myservice?.operationType
                            )
                        }
                    }
                    1, 9, 10, 11 -> {
                        presenter?.updateGate(args[0], 1)
                    }
                }
            }
            OperationType.RORO_EXPORT -> {
                when (args[0]?.activity?.keys?.last()) {
                    // Here only keys 7 to 9 update the gate, with 0. Any other key, including a
                    // null activity, goes to performSwipeOperation.
                    7, 8, 9 -> {
                        presenter?.updateGate(args[0], 0)
                    }
                    else ->{
                        context?.let {
                            Repository.performSwipeOperation(
                                context = it,
                                masterEntity = args[0],
                                operationType = myservice?.operationType
                            )
                        }
                    }
                }
            }
            OperationType.BARGE_EXPORT -> {
                // Barge export branches on activity_status instead of activity keys; status 5 or 6
                // derives a gate type from the record's warehouse and sends it to the presenter.
                when (args[0]?.activity_status) {
                    5, 6 -> {
                        val result = Repository.getBargeExportGateType(args[0]?.warehouse)

                        presenter?.updateBargeExportGate(args[0], result)
                    }
                    else -> {
                        // Unlike the other branches, this call passes context even when it is null
                        // and sets trip to null explicitly.
                        Repository.performSwipeOperation(
                            context = context,
                            masterEntity = args[0],
                            operationType = myservice?.operationType,
                            trip = null
                        )

                        // Setting the adapter again makes the RecyclerView drop and rebind its
                        // current rows after the swipe has been handed off.
                        val recyclerView = requireView().findViewById<RecyclerView>(R.id.recyclerView_roro_export)
                        recyclerView.adapter = adapter
                    }
                }
            }
            OperationType.DIRECT_TRUCK ->{
                // Keys 2 to 5 go to performSwipeOperation, 6 goes to the presenter, and any other
                // key leaves the swipe without effect.
                when (args[0]?.activity?.keys?.last()) {
                    2, 3, 4, 5 -> {
                        context?.let {
                            Repository.performSwipeOperation(
                                context = it,
                                masterEntity = args[0],
                                operationType = myservice?.operationType
                            )
                        }
                    }
                    6 -> {
                        presenter?.updateDirectTrucking(args[0])
                    }
                }
            }
            else -> {
            }
        }
    }

    override fun swipeRefresh(value: Boolean) {
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_refresh).isRefreshing = value
    }

    override fun noRecord(visibility: Int) {
        requireView().findViewById<LinearLayout>(R.id.layout_no_record).visibility = visibility
    }

    /**
     * Pull-to-refresh repeats the initial sequence, also passing false, and the spinner is cleared
     * by the listener or the presenter callbacks.
     */
    override fun onRefresh() {
        downloadWareHouseData(false)
        loadLocalData()
    }

    /**
     * Reloading on every resume refreshes the list after returning from the add or details
     * screens.
     */
    override fun onResume() {
        super.onResume()
        downloadWareHouseData(false)
        loadLocalData()
    }
}
