/*
 * Screen for adding a barge trip. onCreate reads the operation type from the intent, starts a
 * parameter download through the presenter, and observes database lists of tugs/barges and clients
 * to fill the spinners. Tapping add passes the spinners and, for general cargo only, the text
 * fields to the presenter. The presenter then calls back through the view methods below, which
 * hide the progress bar, stop the refresh spinner, set the button's state, show toasts and may
 * finish the screen.
 */
package com.calnevel.oktopos.ui.activities

import android.os.Bundle
import android.view.View
import androidx.lifecycle.Observer
import com.calnevel.oktopos.R
import com.calnevel.oktopos.db.AppDatabase
import com.calnevel.oktopos.db.entity.ClientEntity
import com.calnevel.oktopos.db.entity.TugBarge
import com.calnevel.oktopos.db.entity.WarehouseEntity
import com.calnevel.oktopos.ui.base.BaseActivity
import com.calnevel.oktopos.ui.presenter.AddBargeTripPresenter
import com.calnevel.oktopos.ui.view.AddBargeTripView
import com.calnevel.oktopos.utils.OperationType
import com.calnevel.oktopos.utils.UpdateType
import com.calnevel.oktopos.utils.Util
import kotlinx.android.synthetic.main.activity_add_barge_trip.*

class AddBargeTripActivity : BaseActivity(), AddBargeTripView {

    // Created in onCreate, so it is null until then.
    var presenter: AddBargeTripPresenter? = null
    private var operationType: OperationType? = null

    override fun fetchingParameter() {
        progress.visibility = View.VISIBLE
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_add_barge_trip)

        // A missing extra gives null, and addBargeTrip then matches no branch, so tapping add does
        // nothing.
        operationType =
            intent?.getSerializableExtra(getString(R.string.data)) as OperationType?

        presenter = AddBargeTripPresenter(this)
        setToolbar(toolbar, "Add Barge Trip")


        // Runs once on open; a swipe-to-refresh repeats the same download.
        presenter?.downloadParameters()

        swipe_refresh.setOnRefreshListener {
            presenter?.downloadParameters()
        }

        btn_add.setOnClickListener {
            addBargeTrip()
        }


        // listener and clientListener are property initializers, so they are already set before
        // onCreate runs even though they are declared below it.
        AppDatabase.getAppDataBase()?.tugbarges()?.getTugBarge()?.observe(this, listener)
        AppDatabase.getAppDataBase()?.bargetrips()?.getClients()?.observe(this, clientListener)
    }

    // Terminals fill origin and destination, barges fill the barge spinner
    private val listener = Observer<List<TugBarge>> {
        // Groups the entries by type. For example, [T1 Terminal, B1 Barge, T2 Terminal] gives
        // Terminal→[T1, T2] for both origin and destination, and Barge→[B1] for the barge spinner.
        // Entries of any other type reach no spinner.
        val tugs = it.groupBy{it.type}

        for(type in tugs.keys){
            val list = tugs.getValue(type)


            when(type){
                UpdateType.Terminal ->{
                    spinner_origin.setItems(list)
                    spinner_destination.setItems(list)
                }
                UpdateType.Barge ->{
                    spinner_barge.setItems(list)
                }
            }
        }
    }

    private val clientListener = Observer<List<ClientEntity>> {
        spinner_client.setItems(it)
    }


    // BARGE_EXPORT sends the warehouse from the second intent extra and blank cargo fields.
    // GENERAL_CARGO sends no warehouse but sends description, quantity, remark and weight. Any
    // other type sends nothing.
    private fun addBargeTrip(){
        when (operationType) {
            OperationType.BARGE_EXPORT -> {
                val warehouse = intent?.getSerializableExtra(getString(R.string.data2))
                    as WarehouseEntity?
                presenter?.addBargeTrip(spinner_barge,
                    spinner_destination, spinner_origin,
                    operationType,warehouse, spinner_client,
                    "", "", "", "")
            }
            OperationType.GENERAL_CARGO -> {
                presenter?.addBargeTrip(spinner_barge,
                    spinner_destination, spinner_origin,
                    operationType,null, spinner_client,
                    Util.text(txtDescription),
                    Util.text(txtQuantity),Util.text(txtRemark),Util.text(txtWeight))
            }
        }
    }

    // Clears both loading indicators so the screen can be retried after a failure.
    override fun errorToast(msg: String) {
        super.toastError(msg)
        progress.visibility = View.GONE
        swipe_refresh.isRefreshing = false
    }

    // A success always closes the screen.
    override fun successToast(msg: String) {
        super.toastSuccess(msg)
        finish()
    }

    override fun parameterFetchCompleted() {
        progress.visibility = View.GONE
        swipe_refresh.isRefreshing = false
    }

    // A null error is shown as an empty toast rather than skipped.
    override fun loadingFailed(error: String?) {
        btn_add.loadingFailed()
        this.errorToast(error ?: "")
    }

    override fun startLoading() {
        btn_add.startLoading()
    }

    // successToast already calls finish, so the refresh reset runs on a finishing activity.
    override fun loadingComplete(success: String?) {
        btn_add.loadingSuccessful()
        this.successToast(success ?: "")
        swipe_refresh.isRefreshing = false
    }

    // Unlike loadingComplete, this skips the toast when msg is null but still closes the screen.
    override fun loadingSuccessful(msg: String?) {
        if (msg != null) {
            super.toastSuccess(msg)
        }
        finish()
    }
}
