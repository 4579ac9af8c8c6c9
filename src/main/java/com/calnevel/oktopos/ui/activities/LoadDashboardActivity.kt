/*
 * Reads a MyServices object from the launching intent, uses its title for the toolbar, and chooses
 * the first fragment by its operation type. The chosen fragment is handed to
 * Repository.swapFragment together with the fragment manager, this activity and the same service
 * object. Stacking inventory and general cargo each get their own fragment. Barge export, both
 * RoRo types and direct truck share WarehouseFragment.
 */
package com.calnevel.oktopos.ui.activities

import android.os.Bundle

import androidx.appcompat.widget.Toolbar

import com.calnevel.oktopos.R
import com.calnevel.oktopos.ui.base.BaseActivity
import com.calnevel.oktopos.ui.fragments.GeneralCargoLoadingFragment
import com.calnevel.oktopos.ui.fragments.StackingFragment
import com.calnevel.oktopos.ui.fragments.WarehouseFragment
import com.calnevel.oktopos.utils.MyServices
import com.calnevel.oktopos.utils.OperationType
import com.calnevel.oktopos.utils.Repository

class LoadDashboardActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_load_dashboard)

        // The extra is looked up under the text of the data string resource. A missing extra gives
        // null. An extra of another serializable type would throw ClassCastException at this cast.
        val myservice: MyServices? =
            intent?.getSerializableExtra(getString(R.string.data)) as MyServices?

        val toolbar: Toolbar = findViewById(R.id.toolbar)
        // Without a service, the toolbar gets an empty title instead of failing.
        setToolbar(toolbar, myservice?.title ?: "")
        loadAppropriateFragment(myservice)

    }

    private fun loadAppropriateFragment(myservice: MyServices?){
        // A null service makes this subject null, so it reaches the empty else branch and the
        // screen keeps its layout with no fragment.
        when(myservice?.operationType){

            OperationType.STCKING_INVENTORY -> {
                val fragment = StackingFragment()
                Repository.swapFragment(
                    fragment,
                    supportFragmentManager,
                    this,
                    myservice,
                    false
                )
            }

            OperationType.GENERAL_CARGO->{
                val fragment = GeneralCargoLoadingFragment()
                Repository.swapFragment(
                    fragment,
                    supportFragmentManager,
                    this,
                    myservice,
                    false
                )
            }

            // The next four branches make the same call with the same fragment class. They differ
            // only in the service object passed, which is the one argument the fragment can use to
            // tell these operations apart.
            OperationType.BARGE_EXPORT->{
                val fragment = WarehouseFragment()
                Repository.swapFragment(
                    fragment,
                    supportFragmentManager,
                    this,
                    myservice,
                    false
                )
            }

            OperationType.RORO_IMPORT->{
                val fragment = WarehouseFragment()
                Repository.swapFragment(
                    fragment,
                    supportFragmentManager,
                    this,
                    myservice,
                    false
                )
            }

            OperationType.RORO_EXPORT->{
                val fragment = WarehouseFragment()
                Repository.swapFragment(
                    fragment,
                    supportFragmentManager,
                    this,
                    myservice,
                    false
                )
            }

            OperationType.DIRECT_TRUCK->{
                val fragment = WarehouseFragment()
                Repository.swapFragment(
                    fragment,
                    supportFragmentManager,
                    this,
                    myservice,
                    false
                )
            }

            else ->{

            }
        }
    }

}
