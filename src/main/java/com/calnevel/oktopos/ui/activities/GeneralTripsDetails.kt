/*
 * Displays one trip record received through the launching Intent: a header with truck, seal and
 * container values and an image pager, then a step timeline whose rows are revealed up to the
 * trip's latest recorded activity. onCreate reads the serialized MasterEntity and MyServices
 * extras, calls update for the header and tripUpdate for the timeline, and wires the swipe button
 * to Repository.performSwipeOperation with the record and the service's operation type. The master
 * field is the shared state behind both display methods and the swipe handler. The activity also
 * implements UpdateTripView and passes itself to two presenters. Of those callbacks, only the
 * failure, success and toast ones act: they set the swipe button's result icon, close the screen,
 * or forward messages to BaseActivity.
 */
package com.calnevel.oktopos.ui.activities

import android.os.Bundle
import android.view.View

import com.calnevel.oktopos.R
import com.calnevel.oktopos.db.entity.MasterEntity
import com.calnevel.oktopos.models.SpinnerData
import com.calnevel.oktopos.ui.base.BaseActivity
import com.calnevel.oktopos.ui.presenter.UpdateRoroEmptyPresenter
import com.calnevel.oktopos.ui.presenter.UpdateRoroExportPresenter
import com.calnevel.oktopos.ui.view.UpdateTripView
import com.calnevel.oktopos.utils.MyServices
import com.calnevel.oktopos.utils.OperationType
import com.calnevel.oktopos.utils.Repository

import `in`.shadowfax.proswipebutton.ProSwipeButton

import kotlinx.android.synthetic.main.activity_general_tripss_details.*

import java.io.File

/**
 * Both presenters it builds receive this activity as their UpdateTripView, so the callbacks at the
 * end of the class are where their calls arrive. Within this class the screen is driven by master,
 * which is assigned only in onCreate.
 */
class GeneralTripsDetails : BaseActivity(),UpdateTripView {

    /**
     * Read only when the swipe is confirmed, and only for its operationType. The cast allows null,
     * so an absent data2 extra or an Intent without extras leaves it null, and the swipe then
     * hands a null operation type to Repository.
     */
    private var myservice: MyServices? = null
    /**
     * The trip being displayed, taken from the data extra. update, tripUpdate and the swipe
     * handler all work from this one value. Assigning a new record later would not repaint the
     * views unless both display methods were called again.
     */
    var master: MasterEntity? = null
    /**
     * Built at the end of onCreate with this activity passed as its view; exportPresenter below is
     * built the same way.
     */
    var presenter: UpdateRoroEmptyPresenter? =null
    var exportPresenter: UpdateRoroExportPresenter? =null


    /**
     * Order matters here. The layout is set before any view is touched, and the extras are read
     * before either display method runs. The swipe listener is registered before the presenters
     * exist, which does not matter because the listener only calls Repository.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The synthetic view properties used throughout this class, such as tuck_ and
        // btn_update_trip_, resolve against this inflated layout, so no view may be accessed above
        // this call.
        setContentView(R.layout.activity_general_tripss_details)


        if (intent.extras != null) {
            // This cast is non-nullable, so whenever the Intent carries any extras, the data key
            // must hold a MasterEntity. A missing or differently typed value throws here instead
            // of reaching the null check below.
            master = intent.getSerializableExtra(getString(R.string.data)) as MasterEntity
            myservice = intent.getSerializableExtra(getString(R.string.data2)) as MyServices?
        }

        // finish() only asks the system to close the activity; it does not return from onCreate,
        // so the calls below still run with a null master.
        if(master == null){
            finish()
        }

        // update takes the nullable value and reads every field through safe calls, so a null
        // master reaches it without a null dereference.
        update(master)
        // tripUpdate needs a non-null record, so it runs only through let. For a null master the
        // timeline rows stay as the layout defines them.
        master?.let { tripUpdate(it) }

        // This listener sets no result icon itself; only loadingFailed and LoadedSuccessful below
        // do that.
        btn_update_trip_.setOnSwipeListener(object : ProSwipeButton.OnSwipeListener {
            override fun onSwipeConfirm() {
                // Receives this activity, the master field as it stands at swipe time, and
                // myservice's operationType, which is null whenever myservice is null.
                Repository.performSwipeOperation(
                    this@GeneralTripsDetails,
                    master,
                    myservice?.operationType
                )
            }
        })

        // Both presenters receive this activity as their UpdateTripView, so any callback they make
        // lands in the overrides at the end of this class.
        presenter = UpdateRoroEmptyPresenter(this)
        exportPresenter = UpdateRoroExportPresenter(this)
    }

    /**
     * Fills the header views, the image pager and the swipe button's text. The source object is
     * chosen by roro_type alone: truck_activity for import and direct-truck trips, warehouse for
     * export trips. A record whose roro_type matches none of the three, including one that only
     * sets operation_type, keeps the layout's header values and only gets the button text.
     */
    fun update(master: MasterEntity?) {
        // Import and direct-truck trips share this branch, so both take their header values and
        // images from truck_activity.
        if (master?.roro_type == OperationType.RORO_IMPORT.operationCode || master?.roro_type == OperationType.DIRECT_TRUCK.operationCode) {
            // In Kotlin, toString() on a null receiver returns the text "null". A missing
            // truck_activity or truck field therefore shows that word rather than a blank, and the
            // same holds for seal, container and the export branch.
            tuck_.text = master?.truck_activity?.truck.toString()
            seal_.text = master?.truck_activity?.seal_no.toString()
            container_.text = master?.truck_activity?.container.toString()
            // A null truck_activity or images list gives 0 pages. Three images give pages at
            // positions 0, 1 and 2.
            trucks_image__.pageCount = master?.truck_activity?.images?.size ?: 0
            // The image is looked up by position each time a page is shown, and Glide loads it
            // from MEDIA_URI into that page's ImageView.
            trucks_image__.setImageListener(TruckImageListener(master))

        } else if (master?.roro_type == OperationType.RORO_EXPORT.operationCode) {
            // Export trips fill the same three header views, but from warehouse instead of
            // truck_activity.
            tuck_.text = master?.warehouse?.truck.toString()
            seal_.text = master?.warehouse?.seal_no.toString()
            container_.text = master?.warehouse?.container.toString()
            // Sized from warehouse.images, with 0 pages when warehouse or its images are null.
            trucks_image__.pageCount = master?.warehouse?.images?.size ?: 0
            // Installed only for export trips, in place of TruckImageListener; like that listener,
            // it is given the whole master.
            trucks_image__.setImageListener(WarehouseImageListener(master))
        }
        // Runs for every roro_type. The label is the last value in the activity map's iteration
        // order. lastOrNull yields null for a null or empty map, so unlike tripUpdate's
        // keys.last(), this line does not throw on an empty map.
        btn_update_trip_.text = master?.activity?.values?.lastOrNull()?.toString()


    }

    // Shows every completed step of the trip, keyed by the last recorded activity.
    fun tripUpdate(master: MasterEntity) {
        // roro_type takes precedence, and operation_type is consulted only when roro_type is null.
        // Either value is turned into a string so it can be compared with operationCode in the
        // when below.
        val type = if (master.roro_type != null) {
            master.roro_type.toString()
        } else if (master.operation_type != null) {
            master.operation_type.toString()
        } else {
            ""
        }

        // Each timeline row is a container, one to twelve, holding a label view and a date view. A
        // case makes its own row visible and then re-sets every lower row that the trip type uses,
        // so one call paints the whole history from a single key. There is no else branch: an
        // unmatched type or key changes nothing, and rows not set here keep the layout's
        // visibility.
        when (type) {
            // Import trips use all twelve rows, and key n reveals rows one to n+1. For example, a
            // last key of 3 shows four rows: APMT out with apmtOut, NPA gate out with portGateOut,
            // Arrived at Warehouse with warehouse.arrival, and Start loading with
            // warehouse.start_time.
            OperationType.RORO_IMPORT.operationCode -> {
                // The key, not the value, selects the case, taken last in the map's iteration
                // order. keys.last() throws on an empty map, so activity must be null or hold at
                // least one entry. A null map gives null, which matches no case.
                when (master.activity?.keys?.last()) {
                    // First step only: row one with the APMT out time.
                    0 -> {
                        one.visibility = View.VISIBLE
                        tv_apmt_.text = "APMT out"
                        tv_apmp_in__date.text = master.apmtOut
                    }

                    // Adds row two, dated from portGateOut, then repeats row one.
                    1 -> {
                        two.visibility = View.VISIBLE
                        tv_npa_.text = "NPA gate out"
                        tv_tv_npa__date.text = master.portGateOut
                        one.visibility = View.VISIBLE
                        tv_apmt_.text = "APMT out"
                        tv_apmp_in__date.text = master.apmtOut
                    }

                    // From here on, dates also come from the warehouse object; a null warehouse
                    // passes null to those date views.
                    2 -> {
                        three.visibility = View.VISIBLE
                        tv_warearriv_.text = "Arrived at Warehouse"
                        tv__warearriv_date.text = master.warehouse?.arrival
                        two.visibility = View.VISIBLE
                        tv_npa_.text = "NPA gate out"
                        tv_tv_npa__date.text = master.portGateOut
                        one.visibility = View.VISIBLE
                        tv_apmt_.text = "APMT out"
                        tv_apmp_in__date.text = master.apmtOut
                    }

                    // Row four pairs Start loading with warehouse.start_time.
                    3 -> {
                        four.visibility = View.VISIBLE
                        tv_warestart_.text = "Start loading"
                        tv_warestart__date.text = master.warehouse?.start_time
                        three.visibility = View.VISIBLE
                        tv_warearriv_.text = "Arrived at Warehouse"
                        tv__warearriv_date.text = master.warehouse?.arrival
                        two.visibility = View.VISIBLE
                        tv_npa_.text = "NPA gate out"
                        tv_tv_npa__date.text = master.portGateOut
                        one.visibility = View.VISIBLE
                        tv_apmt_.text = "APMT out"
                        tv_apmp_in__date.text = master.apmtOut
                    }

                    // Row five pairs End loading with warehouse.end_time.
                    4 -> {
                        five.visibility = View.VISIBLE
                        tv_wareend_.text = "End loading"
                        tv_wareend__date.text = master.warehouse?.end_time
                        four.visibility = View.VISIBLE
                        tv_warestart_.text = "Start loading"
                        tv_warestart__date.text = master.warehouse?.start_time
                        three.visibility = View.VISIBLE
                        tv_warearriv_.text = "Arrived at Warehouse"
                        tv__warearriv_date.text = master.warehouse?.arrival
                        two.visibility = View.VISIBLE
                        tv_npa_.text = "NPA gate out"
                        tv_tv_npa__date.text = master.portGateOut
                        one.visibility = View.VISIBLE
                        tv_apmt_.text = "APMT out"
                        tv_apmp_in__date.text = master.apmtOut
                    }

                    // Row six pairs Depart Warehouse with warehouse.departure.
                    5 -> {
                        six.visibility = View.VISIBLE
                        tv_ware_depart_.text = "Depart Warehouse"
                        tv_ware_depart__date.text = master.warehouse?.departure
                        five.visibility = View.VISIBLE
                        tv_wareend_.text = "End loading"
                        tv_wareend__date.text = master.warehouse?.end_time
                        four.visibility = View.VISIBLE
                        tv_warestart_.text = "Start loading"
                        tv_warestart__date.text = master.warehouse?.start_time
                        three.visibility = View.VISIBLE
                        tv_warearriv_.text = "Arrived at Warehouse"
                        tv__warearriv_date.text = master.warehouse?.arrival
                        two.visibility = View.VISIBLE
                        tv_npa_.text = "NPA gate out"
                        tv_tv_npa__date.text = master.portGateOut
                        one.visibility = View.VISIBLE
                        tv_apmt_.text = "APMT out"
                        tv_apmp_in__date.text = master.apmtOut
                    }

                    // Row seven is the first to read truck_activity, using its time field for the
                    // terminal gate-in date.
                    6 -> {
                        seven.visibility = View.VISIBLE
                        tv_terminal_.text = "Terminal gate in"
                        tv_terminal__date.text = master.truck_activity?.time
                        six.visibility = View.VISIBLE
                        tv_ware_depart_.text = "Depart Warehouse"
                        tv_ware_depart__date.text = master.warehouse?.departure
                        five.visibility = View.VISIBLE
                        tv_wareend_.text = "End loading"
                        tv_wareend__date.text = master.warehouse?.end_time
                        four.visibility = View.VISIBLE
                        tv_warestart_.text = "Start loading"
                        tv_warestart__date.text = master.warehouse?.start_time
                        three.visibility = View.VISIBLE
                        tv_warearriv_.text = "Arrived at Warehouse"
                        tv__warearriv_date.text = master.warehouse?.arrival
                        two.visibility = View.VISIBLE
                        tv_npa_.text = "NPA gate out"
                        tv_tv_npa__date.text = master.portGateOut
                        one.visibility = View.VISIBLE
                        tv_apmt_.text = "APMT out"
                        tv_apmp_in__date.text = master.apmtOut
                    }

                    // Row eight dates the barge roll-on from trips.departure.
                    7 -> {
                        eight.visibility = View.VISIBLE
                        tv_barg_loadin_.text = "Truck roll on barge"
                        tv_barg_loadin__date.text = master.trips?.departure
                        seven.visibility = View.VISIBLE
                        tv_terminal_.text = "Terminal gate in"
                        tv_terminal__date.text = master.truck_activity?.time
                        six.visibility = View.VISIBLE
                        tv_ware_depart_.text = "Depart Warehouse"
                        tv_ware_depart__date.text = master.warehouse?.departure
                        five.visibility = View.VISIBLE
                        tv_wareend_.text = "End loading"
                        tv_wareend__date.text = master.warehouse?.end_time
                        four.visibility = View.VISIBLE
                        tv_warestart_.text = "Start loading"
                        tv_warestart__date.text = master.warehouse?.start_time
                        three.visibility = View.VISIBLE
                        tv_warearriv_.text = "Arrived at Warehouse"
                        tv__warearriv_date.text = master.warehouse?.arrival
                        two.visibility = View.VISIBLE
                        tv_npa_.text = "NPA gate out"
                        tv_tv_npa__date.text = master.portGateOut
                        one.visibility = View.VISIBLE
                        tv_apmt_.text = "APMT out"
                        tv_apmp_in__date.text = master.apmtOut

                    }

                    // Row nine reads the same trips.departure as row eight, so both rows show one
                    // time.
                    8 -> {
                        nine.visibility = View.VISIBLE
                        tv_tug_depart_.text = "Update truck departure"
                        tv_tug_depart__date.text = master.trips?.departure
                        eight.visibility = View.VISIBLE
                        tv_barg_loadin_.text = "Truck roll on barge"
                        tv_barg_loadin__date.text = master.trips?.departure
                        seven.visibility = View.VISIBLE
                        tv_terminal_.text = "Terminal gate in"
                        tv_terminal__date.text = master.truck_activity?.time
                        six.visibility = View.VISIBLE
                        tv_ware_depart_.text = "Depart Warehouse"
                        tv_ware_depart__date.text = master.warehouse?.departure
                        five.visibility = View.VISIBLE
                        tv_wareend_.text = "End loading"
                        tv_wareend__date.text = master.warehouse?.end_time
                        four.visibility = View.VISIBLE
                        tv_warestart_.text = "Start loading"
                        tv_warestart__date.text = master.warehouse?.start_time
                        three.visibility = View.VISIBLE
                        tv_warearriv_.text = "Arrived at Warehouse"
                        tv__warearriv_date.text = master.warehouse?.arrival
                        two.visibility = View.VISIBLE
                        tv_npa_.text = "NPA gate out"
                        tv_tv_npa__date.text = master.portGateOut
                        one.visibility = View.VISIBLE
                        tv_apmt_.text = "APMT out"
                        tv_apmp_in__date.text = master.apmtOut

                    }

                    // Row ten adds gdnlIn.
                    9 -> {
                        ten.visibility = View.VISIBLE
                        tv_truc_rolloff_.text = "Truck roll off barge"
                        tv_truc_rolloff_date.text = master.gdnlIn
                        nine.visibility = View.VISIBLE
                        tv_tug_depart_.text = "Update truck departure"
                        tv_tug_depart__date.text = master.trips?.departure
                        eight.visibility = View.VISIBLE
                        tv_barg_loadin_.text = "Truck roll on barge"
                        tv_barg_loadin__date.text = master.trips?.departure
                        seven.visibility = View.VISIBLE
                        tv_terminal_.text = "Terminal gate in"
                        tv_terminal__date.text = master.truck_activity?.time
                        six.visibility = View.VISIBLE
                        tv_ware_depart_.text = "Depart Warehouse"
                        tv_ware_depart__date.text = master.warehouse?.departure
                        five.visibility = View.VISIBLE
                        tv_wareend_.text = "End loading"
                        tv_wareend__date.text = master.warehouse?.end_time
                        four.visibility = View.VISIBLE
                        tv_warestart_.text = "Start loading"
                        tv_warestart__date.text = master.warehouse?.start_time
                        three.visibility = View.VISIBLE
                        tv_warearriv_.text = "Arrived at Warehouse"
                        tv__warearriv_date.text = master.warehouse?.arrival
                        two.visibility = View.VISIBLE
                        tv_npa_.text = "NPA gate out"
                        tv_tv_npa__date.text = master.portGateOut
                        one.visibility = View.VISIBLE
                        tv_apmt_.text = "APMT out"
                        tv_apmp_in__date.text = master.apmtOut

                    }

                    // Row eleven adds gdnlOut.
                    10 -> {
                        eleven.visibility = View.VISIBLE
                        tv_gdnl_out_.text = "GDNL gate out"
                        tv_gdnl_out__date.text = master.gdnlOut
                        ten.visibility = View.VISIBLE
                        tv_truc_rolloff_.text = "Truck roll off barge"
                        tv_truc_rolloff_date.text = master.gdnlIn
                        nine.visibility = View.VISIBLE
                        tv_tug_depart_.text = "Update truck departure"
                        tv_tug_depart__date.text = master.trips?.departure
                        eight.visibility = View.VISIBLE
                        tv_barg_loadin_.text = "Truck roll on barge"
                        tv_barg_loadin__date.text = master.trips?.departure
                        seven.visibility = View.VISIBLE
                        tv_terminal_.text = "Terminal gate in"
                        tv_terminal__date.text = master.truck_activity?.time
                        six.visibility = View.VISIBLE
                        tv_ware_depart_.text = "Depart Warehouse"
                        tv_ware_depart__date.text = master.warehouse?.departure
                        five.visibility = View.VISIBLE
                        tv_wareend_.text = "End loading"
                        tv_wareend__date.text = master.warehouse?.end_time
                        four.visibility = View.VISIBLE
                        tv_warestart_.text = "Start loading"
                        tv_warestart__date.text = master.warehouse?.start_time
                        three.visibility = View.VISIBLE
                        tv_warearriv_.text = "Arrived at Warehouse"
                        tv__warearriv_date.text = master.warehouse?.arrival
                        two.visibility = View.VISIBLE
                        tv_npa_.text = "NPA gate out"
                        tv_tv_npa__date.text = master.portGateOut
                        one.visibility = View.VISIBLE
                        tv_apmt_.text = "APMT out"
                        tv_apmp_in__date.text = master.apmtOut
                    }

                    // Last import step: row twelve with apmtIn, so all twelve rows are visible.
                    11 -> {
                        twelve.visibility = View.VISIBLE
                        tv_apmp_in_.text = "Apmt gate in"
                        tv_apmp_in_date.text = master.apmtIn
                        eleven.visibility = View.VISIBLE
                        tv_gdnl_out_.text = "GDNL gate out"
                        tv_gdnl_out__date.text = master.gdnlOut
                        ten.visibility = View.VISIBLE
                        tv_truc_rolloff_.text = "Truck roll off barge"
                        tv_truc_rolloff_date.text = master.gdnlIn
                        nine.visibility = View.VISIBLE
                        tv_tug_depart_.text = "Update truck departure"
                        tv_tug_depart__date.text = master.trips?.departure
                        eight.visibility = View.VISIBLE
                        tv_barg_loadin_.text = "Truck roll on barge"
                        tv_barg_loadin__date.text = master.trips?.departure
                        seven.visibility = View.VISIBLE
                        tv_terminal_.text = "Terminal gate in"
                        tv_terminal__date.text = master.truck_activity?.time
                        six.visibility = View.VISIBLE
                        tv_ware_depart_.text = "Depart Warehouse"
                        tv_ware_depart__date.text = master.warehouse?.departure
                        five.visibility = View.VISIBLE
                        tv_wareend_.text = "End loading"
                        tv_wareend__date.text = master.warehouse?.end_time
                        four.visibility = View.VISIBLE
                        tv_warestart_.text = "Start loading"
                        tv_warestart__date.text = master.warehouse?.start_time
                        three.visibility = View.VISIBLE
                        tv_warearriv_.text = "Arrived at Warehouse"
                        tv__warearriv_date.text = master.warehouse?.arrival
                        two.visibility = View.VISIBLE
                        tv_npa_.text = "NPA gate out"
                        tv_tv_npa__date.text = master.portGateOut
                        one.visibility = View.VISIBLE
                        tv_apmt_.text = "APMT out"
                        tv_apmp_in__date.text = master.apmtOut
                        // Only this final key hides the swipe button. Every earlier import key
                        // leaves its visibility untouched, so a trip still in progress keeps the
                        // button the layout provides.
                        btn_update_trip_.visibility = View.GONE

                    }
                }

            }
            // Export trips start at row three, and rows one and two are never made visible for
            // them. The same row views are reused with export labels, each usually one row earlier
            // than for imports, while each row keeps its import date source. For example, row ten
            // reads GDNL gate out but shows gdnlIn.
            OperationType.RORO_EXPORT.operationCode -> {
                // Same key lookup as the import branch, with the same need for a null or non-empty
                // activity map.
                when (master.activity?.keys?.last()) {
                    // Key 0 reveals row three only, labelled Start loading and dated from
                    // warehouse.arrival.
                    0 -> {
                        three.visibility = View.VISIBLE
                        tv_warearriv_.text = "Start loading"
                        tv__warearriv_date.text = master.warehouse?.arrival
                    }
                    // Row four carries End loading over warehouse.start_time.
                    1 -> {
                        four.visibility = View.VISIBLE
                        tv_warestart_.text = "End loading"
                        tv_warestart__date.text = master.warehouse?.start_time
                        three.visibility = View.VISIBLE
                        tv_warearriv_.text = "Start loading"
                        tv__warearriv_date.text = master.warehouse?.arrival
                    }
                    // Row five is labelled Depart Warehouse and dated from warehouse.end_time.
                    2 -> {
                        five.visibility = View.VISIBLE
                        tv_wareend_.text = "Depart Warehouse"
                        tv_wareend__date.text = master.warehouse?.end_time
                        four.visibility = View.VISIBLE
                        tv_warestart_.text = "End loading"
                        tv_warestart__date.text = master.warehouse?.start_time
                        three.visibility = View.VISIBLE
                        tv_warearriv_.text = "Start loading"
                        tv__warearriv_date.text = master.warehouse?.arrival
                    }
                    // Row six carries the same Depart Warehouse label as row five, but is dated
                    // from warehouse.departure instead.
                    3 -> {
                        six.visibility = View.VISIBLE
                        tv_ware_depart_.text = "Depart Warehouse"
                        tv_ware_depart__date.text = master.warehouse?.departure
                        five.visibility = View.VISIBLE
                        tv_wareend_.text = "Depart Warehouse"
                        tv_wareend__date.text = master.warehouse?.end_time
                        four.visibility = View.VISIBLE
                        tv_warestart_.text = "End loading"
                        tv_warestart__date.text = master.warehouse?.start_time
                        three.visibility = View.VISIBLE
                        tv_warearriv_.text = "Start loading"
                        tv__warearriv_date.text = master.warehouse?.arrival
                    }
                    // Row seven shows Truck roll on barge with truck_activity.time. At this key
                    // five rows are visible, three to seven.
                    4 -> {
                        seven.visibility = View.VISIBLE
                        tv_terminal_.text = "Truck roll on barge"
                        tv_terminal__date.text = master.truck_activity?.time
                        six.visibility = View.VISIBLE
                        tv_ware_depart_.text = "Depart Warehouse"
                        tv_ware_depart__date.text = master.warehouse?.departure
                        five.visibility = View.VISIBLE
                        tv_wareend_.text = "Depart Warehouse"
                        tv_wareend__date.text = master.warehouse?.end_time
                        four.visibility = View.VISIBLE
                        tv_warestart_.text = "End loading"
                        tv_warestart__date.text = master.warehouse?.start_time
                        three.visibility = View.VISIBLE
                        tv_warearriv_.text = "Start loading"
                        tv__warearriv_date.text = master.warehouse?.arrival
                    }
                    // Row eight shows Update truck departure with trips.departure.
                    5 -> {
                        eight.visibility = View.VISIBLE
                        tv_barg_loadin_.text = "Update truck departure"
                        tv_barg_loadin__date.text = master.trips?.departure
                        seven.visibility = View.VISIBLE
                        tv_terminal_.text = "Truck roll on barge"
                        tv_terminal__date.text = master.truck_activity?.time
                        six.visibility = View.VISIBLE
                        tv_ware_depart_.text = "Depart Warehouse"
                        tv_ware_depart__date.text = master.warehouse?.departure
                        five.visibility = View.VISIBLE
                        tv_wareend_.text = "Depart Warehouse"
                        tv_wareend__date.text = master.warehouse?.end_time
                        four.visibility = View.VISIBLE
                        tv_warestart_.text = "End loading"
                        tv_warestart__date.text = master.warehouse?.start_time
                        three.visibility = View.VISIBLE
                        tv_warearriv_.text = "Start loading"
                        tv__warearriv_date.text = master.warehouse?.arrival
                    }
                    // Row nine repeats trips.departure under Truck roll off barge, matching row
                    // eight's time.
                    6 -> {
                        nine.visibility = View.VISIBLE
                        tv_tug_depart_.text = "Truck roll off barge"
                        tv_tug_depart__date.text = master.trips?.departure
                        eight.visibility = View.VISIBLE
                        tv_barg_loadin_.text = "Update truck departure"
                        tv_barg_loadin__date.text = master.trips?.departure
                        seven.visibility = View.VISIBLE
                        tv_terminal_.text = "Truck roll on barge"
                        tv_terminal__date.text = master.truck_activity?.time
                        six.visibility = View.VISIBLE
                        tv_ware_depart_.text = "Depart Warehouse"
                        tv_ware_depart__date.text = master.warehouse?.departure
                        five.visibility = View.VISIBLE
                        tv_wareend_.text = "Depart Warehouse"
                        tv_wareend__date.text = master.warehouse?.end_time
                        four.visibility = View.VISIBLE
                        tv_warestart_.text = "End loading"
                        tv_warestart__date.text = master.warehouse?.start_time
                        three.visibility = View.VISIBLE
                        tv_warearriv_.text = "Start loading"
                        tv__warearriv_date.text = master.warehouse?.arrival
                    }
                    // Row ten is added, so eight rows, three to ten, are visible.
                    7 -> {
                        ten.visibility = View.VISIBLE
                        tv_truc_rolloff_.text = "GDNL gate out"
                        tv_truc_rolloff_date.text = master.gdnlIn
                        nine.visibility = View.VISIBLE
                        tv_tug_depart_.text = "Truck roll off barge"
                        tv_tug_depart__date.text = master.trips?.departure
                        eight.visibility = View.VISIBLE
                        tv_barg_loadin_.text = "Update truck departure"
                        tv_barg_loadin__date.text = master.trips?.departure
                        seven.visibility = View.VISIBLE
                        tv_terminal_.text = "Truck roll on barge"
                        tv_terminal__date.text = master.truck_activity?.time
                        six.visibility = View.VISIBLE
                        tv_ware_depart_.text = "Depart Warehouse"
                        tv_ware_depart__date.text = master.warehouse?.departure
                        five.visibility = View.VISIBLE
                        tv_wareend_.text = "Depart Warehouse"
                        tv_wareend__date.text = master.warehouse?.end_time
                        four.visibility = View.VISIBLE
                        tv_warestart_.text = "End loading"
                        tv_warestart__date.text = master.warehouse?.start_time
                        three.visibility = View.VISIBLE
                        tv_warearriv_.text = "Start loading"
                        tv__warearriv_date.text = master.warehouse?.arrival
                    }
                    // Row eleven places the Apmt gate in label over gdnlOut.
                    8 -> {
                        eleven.visibility = View.VISIBLE
                        tv_gdnl_out_.text = "Apmt gate in"
                        tv_gdnl_out__date.text = master.gdnlOut
                        ten.visibility = View.VISIBLE
                        tv_truc_rolloff_.text = "GDNL gate out"
                        tv_truc_rolloff_date.text = master.gdnlIn
                        nine.visibility = View.VISIBLE
                        tv_tug_depart_.text = "Truck roll off barge"
                        tv_tug_depart__date.text = master.trips?.departure
                        eight.visibility = View.VISIBLE
                        tv_barg_loadin_.text = "Update truck departure"
                        tv_barg_loadin__date.text = master.trips?.departure
                        seven.visibility = View.VISIBLE
                        tv_terminal_.text = "Truck roll on barge"
                        tv_terminal__date.text = master.truck_activity?.time
                        six.visibility = View.VISIBLE
                        tv_ware_depart_.text = "Depart Warehouse"
                        tv_ware_depart__date.text = master.warehouse?.departure
                        five.visibility = View.VISIBLE
                        tv_wareend_.text = "Depart Warehouse"
                        tv_wareend__date.text = master.warehouse?.end_time
                        four.visibility = View.VISIBLE
                        tv_warestart_.text = "End loading"
                        tv_warestart__date.text = master.warehouse?.start_time
                        three.visibility = View.VISIBLE
                        tv_warearriv_.text = "Start loading"
                        tv__warearriv_date.text = master.warehouse?.arrival
                    }
                    // Row twelve becomes the completion line, dated from apmtIn. Ten rows, three
                    // to twelve, are visible, and the swipe button stays as it was.
                    9 -> {
                        twelve.visibility = View.VISIBLE
                        tv_apmp_in_.text = "Roro Export operation completed"
                        tv_apmp_in_date.text = master.apmtIn
                        eleven.visibility = View.VISIBLE
                        tv_gdnl_out_.text = "Apmt gate in"
                        tv_gdnl_out__date.text = master.gdnlOut
                        ten.visibility = View.VISIBLE
                        tv_truc_rolloff_.text = "GDNL gate out"
                        tv_truc_rolloff_date.text = master.gdnlIn
                        nine.visibility = View.VISIBLE
                        tv_tug_depart_.text = "Truck roll off barge"
                        tv_tug_depart__date.text = master.trips?.departure
                        eight.visibility = View.VISIBLE
                        tv_barg_loadin_.text = "Update truck departure"
                        tv_barg_loadin__date.text = master.trips?.departure
                        seven.visibility = View.VISIBLE
                        tv_terminal_.text = "Truck roll on barge"
                        tv_terminal__date.text = master.truck_activity?.time
                        six.visibility = View.VISIBLE
                        tv_ware_depart_.text = "Depart Warehouse"
                        tv_ware_depart__date.text = master.warehouse?.departure
                        five.visibility = View.VISIBLE
                        tv_wareend_.text = "Depart Warehouse"
                        tv_wareend__date.text = master.warehouse?.end_time
                        four.visibility = View.VISIBLE
                        tv_warestart_.text = "End loading"
                        tv_warestart__date.text = master.warehouse?.start_time
                        three.visibility = View.VISIBLE
                        tv_warearriv_.text = "Start loading"
                        tv__warearriv_date.text = master.warehouse?.arrival
                    }
                    // Key 10 shows the same rows, three to twelve, as key 9 but writes the import
                    // labels into them. It is the only export key that hides the swipe button.
                    10 -> {
                        twelve.visibility = View.VISIBLE
                        tv_apmp_in_.text = "Apmt gate in"
                        tv_apmp_in_date.text = master.apmtIn
                        eleven.visibility = View.VISIBLE
                        tv_gdnl_out_.text = "GDNL gate out"
                        tv_gdnl_out__date.text = master.gdnlOut
                        ten.visibility = View.VISIBLE
                        tv_truc_rolloff_.text = "Truck roll off barge"
                        tv_truc_rolloff_date.text = master.gdnlIn
                        nine.visibility = View.VISIBLE
                        tv_tug_depart_.text = "Update truck departure"
                        tv_tug_depart__date.text = master.trips?.departure
                        eight.visibility = View.VISIBLE
                        tv_barg_loadin_.text = "Truck roll on barge"
                        tv_barg_loadin__date.text = master.trips?.departure
                        seven.visibility = View.VISIBLE
                        tv_terminal_.text = "Terminal gate in"
                        tv_terminal__date.text = master.truck_activity?.time
                        six.visibility = View.VISIBLE
                        tv_ware_depart_.text = "Depart Warehouse"
                        tv_ware_depart__date.text = master.warehouse?.departure
                        five.visibility = View.VISIBLE
                        tv_wareend_.text = "End loading"
                        tv_wareend__date.text = master.warehouse?.end_time
                        four.visibility = View.VISIBLE
                        tv_warestart_.text = "Start loading"
                        tv_warestart__date.text = master.warehouse?.start_time
                        three.visibility = View.VISIBLE
                        tv_warearriv_.text = "Arrived at Warehouse"
                        tv__warearriv_date.text = master.warehouse?.arrival
                        btn_update_trip_.visibility = View.GONE
                    }


                }

            }
            // Direct-truck trips use rows two to seven only. Row two is labelled Arrived at
            // Warehouse, and the later labels each sit one row earlier than for imports, while the
            // dates stay with their rows.
            OperationType.DIRECT_TRUCK.operationCode -> {
                // Matched keys are 0 and 2 to 7. There is no case for 1, so a last key of 1 leaves
                // every row as the layout set it.
                when (master.activity?.keys?.last()) {
                    // Key 0 reveals row two alone, dated from portGateOut.
                    0 -> {
                        two.visibility = View.VISIBLE
                        tv_npa_.text = "Arrived at Warehouse"
                        tv_tv_npa__date.text = master.portGateOut
                    }
                    // Key 2 adds row three: Start loading with warehouse.arrival.
                    2 -> {
                        three.visibility = View.VISIBLE
                        tv_warearriv_.text = "Start loading"
                        tv__warearriv_date.text = master.warehouse?.arrival
                        two.visibility = View.VISIBLE
                        tv_npa_.text = "Arrived at Warehouse"
                        tv_tv_npa__date.text = master.portGateOut

                    }
                    // Row four shows End loading with warehouse.start_time.
                    3 -> {
                        four.visibility = View.VISIBLE
                        tv_warestart_.text = "End loading"
                        tv_warestart__date.text = master.warehouse?.start_time
                        three.visibility = View.VISIBLE
                        tv_warearriv_.text = "Start loading"
                        tv__warearriv_date.text = master.warehouse?.arrival
                        two.visibility = View.VISIBLE
                        tv_npa_.text = "Arrived at Warehouse"
                        tv_tv_npa__date.text = master.portGateOut
                    }
                    // Row five shows Depart Warehouse with warehouse.end_time.
                    4 -> {
                        five.visibility = View.VISIBLE
                        tv_wareend_.text = "Depart Warehouse"
                        tv_wareend__date.text = master.warehouse?.end_time
                        four.visibility = View.VISIBLE
                        tv_warestart_.text = "End loading"
                        tv_warestart__date.text = master.warehouse?.start_time
                        three.visibility = View.VISIBLE
                        tv_warearriv_.text = "Start loading"
                        tv__warearriv_date.text = master.warehouse?.arrival
                        two.visibility = View.VISIBLE
                        tv_npa_.text = "Arrived at Warehouse"
                        tv_tv_npa__date.text = master.portGateOut
                    }
                    // Row six is labelled Terminal gate in but dated from warehouse.departure.
                    5 -> {
                        six.visibility = View.VISIBLE
                        tv_ware_depart_.text = "Terminal gate in"
                        tv_ware_depart__date.text = master.warehouse?.departure
                        five.visibility = View.VISIBLE
                        tv_wareend_.text = "Depart Warehouse"
                        tv_wareend__date.text = master.warehouse?.end_time
                        four.visibility = View.VISIBLE
                        tv_warestart_.text = "End loading"
                        tv_warestart__date.text = master.warehouse?.start_time
                        three.visibility = View.VISIBLE
                        tv_warearriv_.text = "Start loading"
                        tv__warearriv_date.text = master.warehouse?.arrival
                        two.visibility = View.VISIBLE
                        tv_npa_.text = "Arrived at Warehouse"
                        tv_tv_npa__date.text = master.portGateOut
                    }
                    // Keys 6 and 7 show the same six rows. Row seven reads npaGateIn_time here,
                    // and row two switches its date from portGateOut to npaGateOut_time. So the
                    // Arrived at Warehouse time can change between key 5 and key 6.
                    6 -> {
                        seven.visibility = View.VISIBLE
                        tv_terminal_.text = "Truck roll on barge"
                        tv_terminal__date.text = master.npaGateIn_time
                        six.visibility = View.VISIBLE
                        tv_ware_depart_.text = "Terminal gate in"
                        tv_ware_depart__date.text = master.warehouse?.departure
                        five.visibility = View.VISIBLE
                        tv_wareend_.text = "Depart Warehouse"
                        tv_wareend__date.text = master.warehouse?.end_time
                        four.visibility = View.VISIBLE
                        tv_warestart_.text = "End loading"
                        tv_warestart__date.text = master.warehouse?.start_time
                        three.visibility = View.VISIBLE
                        tv_warearriv_.text = "Start loading"
                        tv__warearriv_date.text = master.warehouse?.arrival
                        two.visibility = View.VISIBLE
                        tv_npa_.text = "Arrived at Warehouse"
                        tv_tv_npa__date.text = master.npaGateOut_time
                    }
                    // Same rows and dates as key 6; the only difference is that the swipe button
                    // is hidden.
                    7 -> {
                        seven.visibility = View.VISIBLE
                        tv_terminal_.text = "Truck roll on barge"
                        tv_terminal__date.text = master.npaGateIn_time
                        six.visibility = View.VISIBLE
                        tv_ware_depart_.text = "Terminal gate in"
                        tv_ware_depart__date.text = master.warehouse?.departure
                        five.visibility = View.VISIBLE
                        tv_wareend_.text = "Depart Warehouse"
                        tv_wareend__date.text = master.warehouse?.end_time
                        four.visibility = View.VISIBLE
                        tv_warestart_.text = "End loading"
                        tv_warestart__date.text = master.warehouse?.start_time
                        three.visibility = View.VISIBLE
                        tv_warearriv_.text = "Start loading"
                        tv__warearriv_date.text = master.warehouse?.arrival
                        two.visibility = View.VISIBLE
                        tv_npa_.text = "Arrived at Warehouse"
                        tv_tv_npa__date.text = master.npaGateOut_time
                        btn_update_trip_.visibility = View.GONE
                    }
                }

            }
        }



    }

    /**
     * The loading-start and generic-success callbacks have no effect on this screen.
     */
    override fun loadingStart() {

    }

    override fun loadingSuccessful() {

    }

    /**
     * Spinner lists delivered to this view are discarded, here and in the two overrides below.
     */
    override fun terminalSpinner(data: List<SpinnerData>) {
    }

    override fun containerTypeSpinner(data: List<SpinnerData>) {
    }

    override fun gateSpinner(data: List<SpinnerData>) {
    }

    /**
     * Shows the failure icon on the swipe button, with false as the first argument where
     * LoadedSuccessful passes true. The activity stays open.
     */
    override fun loadingFailed() {
        btn_update_trip_.showResultIcon(false, true)
    }

    /**
     * Shows the success icon, then closes the screen. No result is set for the calling screen
     * before finish().
     */
    override fun LoadedSuccessful() {
        btn_update_trip_.showResultIcon(true, true)
        finish()
    }

    /**
     * Forwards the message to BaseActivity's error toast helper.
     */
    override fun errorToast(msg: String) {
        super.toastError(msg)
    }

    /**
     * Forwards the message to BaseActivity's success toast helper.
     */
    override fun successToast(msg: String) {
        super.toastSuccess(msg)
    }

    /**
     * Files passed to this view are ignored.
     */
    override fun upload(file: List<File>) {
      //Do Nothing
    }


}
