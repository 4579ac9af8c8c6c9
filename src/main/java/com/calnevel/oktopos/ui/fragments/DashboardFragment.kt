/*
 * Shows the dashboard: a fixed list of six service modules in a RecyclerView, plus the stored
 * user's full name. The list and its adapter are built in onCreate, before any view exists, and
 * attached to the RecyclerView in onViewCreated. serviceClicked, the MyServiceListener callback
 * handed to the adapter, opens LoadDashboardActivity with the chosen MyServices as an extra.
 * Tapping the pos view only shows a hint toast.
 */
package com.calnevel.oktopos.ui.fragments

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.calnevel.oktopos.R
import com.calnevel.oktopos.ui.activities.LoadDashboardActivity
import com.calnevel.oktopos.ui.adapter.MyServicesListAdapter
import com.calnevel.oktopos.ui.base.BaseFragment
import com.calnevel.oktopos.utils.MemoryManager
import com.calnevel.oktopos.utils.MyServiceListener
import com.calnevel.oktopos.utils.MyServices
import com.calnevel.oktopos.utils.OperationType

class DashboardFragment : BaseFragment(), MyServiceListener, View.OnClickListener {
    private var recyclerView: RecyclerView? = null
    private var txtFullName: TextView? = null
    private lateinit var adapter: MyServicesListAdapter
    private var myServicesList: List<MyServices>? = null
    /**
     * Builds a new list on every read; each entry pairs a label and icon with the OperationType
     * that later screens use to pick their data.
     */
    private val services: List<MyServices>
        get() {
            val myServices: MutableList<MyServices> = ArrayList()
            myServices.add(MyServices("RORO Export", R.drawable.ic_roro, OperationType.RORO_EXPORT))
            myServices.add(MyServices("RORO Import", R.drawable.ic_truck_logo, OperationType.RORO_IMPORT))
            myServices.add(MyServices("Barge Export", R.drawable.ic_boat_logo, OperationType.BARGE_EXPORT))
            myServices.add(MyServices("General Cargo", R.drawable.ic_boat, OperationType.GENERAL_CARGO))
            myServices.add(MyServices("Direct Truck", R.drawable.ic_truck_logo, OperationType.DIRECT_TRUCK))
            myServices.add(MyServices("Stacking Inventory", R.drawable.ic_inventory_logo, OperationType.STCKING_INVENTORY))
            return myServices
        }

    /**
     * The adapter must be created here because the lateinit field is read in onViewCreated, and
     * reading it before assignment would throw.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        myServicesList = services
        adapter = MyServicesListAdapter(this, myServicesList)
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_dashboard, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        recyclerView = view.findViewById(R.id.recyclerView)
        txtFullName = view.findViewById(R.id.txtFullName)
        recyclerView?.apply {
            // The qualified name is required because inside apply, a bare adapter would mean the
            // RecyclerView's own property.
            adapter = this@DashboardFragment.adapter
            setHasFixedSize(true)
        }

        val pos: View = view.findViewById(R.id.pos)
        pos.setOnClickListener(this)

        // When no user is stored, or a name part is null, the string template writes that part as
        // the text null.
        val user = MemoryManager().getInstance()?.user
        txtFullName?.text = "${user?.fname} ${user?.lname} ${user?.oname}"
    }

    override fun serviceClicked(myServices: MyServices) {
        val intent = Intent(context, LoadDashboardActivity::class.java)
        // The receiver has to read the extra under the same R.string.data text; putExtra accepts
        // MyServices only because it is Serializable or Parcelable.
        intent.putExtra(getString(R.string.data), myServices)
        startActivity(intent)
    }

    override fun onClick(v: View) {
        toastInfo("kindly click on a module to begin")
    }
}
