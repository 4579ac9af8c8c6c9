/*
 * Turns a user's swipe on a trip record into a launch of the matching update screen, picks the
 * button label for a trip's status, swaps fragments into the R.id.container view, and stamps the
 * current time. A swipe goes from performSwipeOperation to one helper for each operation type, and
 * then to a small builder that fills an Intent and starts it. Every Intent and fragment bundle
 * stores its values under keys read from R.string.data, data2 and data3, so each receiving screen
 * must read them with the same resource strings. The two "next missing field" getters at the end
 * return codes that match the strings getBargeExportText checks for its type argument, once
 * converted to text.
 */
package com.calnevel.oktopos.utils

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.calnevel.oktopos.R
import com.calnevel.oktopos.db.entity.BargeTrip
import com.calnevel.oktopos.db.entity.MasterEntity
import com.calnevel.oktopos.db.entity.WarehouseEntity
import com.calnevel.oktopos.ui.activities.AddBargeTripActivity
import com.calnevel.oktopos.ui.activities.AssignTruckActivity
import com.calnevel.oktopos.ui.activities.UpdateBargeTripActivity
import com.calnevel.oktopos.ui.activities.UpdateBargeWarehouseActivity
import com.calnevel.oktopos.ui.activities.UpdateRoroEmptyTrip
import com.calnevel.oktopos.ui.activities.UpdateRoroExportActivity
import java.io.Serializable
import java.text.SimpleDateFormat
import java.util.Date

object Repository {

    /**
     * One formatter is created once and shared by every getCurrentDateTime call. Its fields are
     * zero-padded with a 24-hour clock, so the strings it produces sort in time order.
     */
    private val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")

    /**
     * Wraps a string payload in a new Bundle, which replaces any arguments the fragment already
     * had, and then delegates to the three-argument swapFragment.
     */
    fun swapFragment(
        fragment: Fragment,
        fragmentManager: FragmentManager,
        context: Context,
        data: String,
        addToBackStack: Boolean
    ) {
        val bundle = Bundle()
        // The key is a string resource rather than a literal, so the fragment must look the value
        // up through the same R.string.data resource.
        bundle.putString(context.getString(R.string.data), data)
        // The arguments have to be set before the transaction below adds the fragment.
        fragment.arguments = bundle
        swapFragment(fragment, fragmentManager, addToBackStack)
    }

    /**
     * Same as the string overload, but for a Serializable payload. A null payload is stored as a
     * null entry under the key, not left out.
     */
    fun swapFragment(
        fragment: Fragment,
        fragmentManager: FragmentManager,
        context: Context,
        data: Serializable?,
        addToBackStack: Boolean
    ) {
        val bundle = Bundle()
        bundle.putSerializable(context.getString(R.string.data), data)
        fragment.arguments = bundle
        swapFragment(fragment, fragmentManager, addToBackStack)
    }

    /**
     * replace removes whatever fragment is in R.id.container. Only when addToBackStack is true can
     * the back button bring that fragment back; otherwise it is discarded. commit runs the
     * transaction asynchronously and throws IllegalStateException if the host's state has already
     * been saved.
     */
    fun swapFragment(
        fragment: Fragment,
        fragmentManager: FragmentManager,
        addToBackStack: Boolean
    ) {
        if (addToBackStack) {
            fragmentManager.beginTransaction().replace(R.id.container, fragment)
                .addToBackStack(null).commit()
        } else {
            fragmentManager.beginTransaction().replace(R.id.container, fragment).commit()
        }
    }

    /**
     * Formats the device's current clock in its default time zone using the shared pattern above.
     */
    fun getCurrentDateTime(): String {
        return sdf.format(Date())
    }

    /**
     * Perform the swipe operation based on operation type
     *
     * @param context: The current context of the activity/fragment
     * @param masterEntity: The master entity data object
     * @param operationType: The enum for the type of operation performed
     * @param trip: The barge trip used for General Cargo operations
     */
    fun performSwipeOperation(
        context: Context?,
        masterEntity: MasterEntity?,
        operationType: OperationType?,
        trip: BargeTrip?
    ) {
        // Dispatches on operation type; null and any other type do nothing. The two RORO branches
        // and DIRECT_TRUCK are skipped entirely when context is null. GENERAL_CARGO and
        // BARGE_EXPORT pass the nullable context on, and there only startActivity is skipped.
        when (operationType) {
            OperationType.RORO_EXPORT -> {
                context?.apply {
                    roroExportOperation(masterEntity, this)
                }
            }

            OperationType.RORO_IMPORT -> {
                context?.apply {
                    roroEmptyOperation(masterEntity, this)
                }
            }

            OperationType.DIRECT_TRUCK -> {
                context?.apply {
                    directTruckingOperation(masterEntity, this)
                }
            }

            OperationType.GENERAL_CARGO -> {
                // Only this branch uses trip. The three-argument overload passes null here, which
                // lands in generalCargo's null/0 case.
                generalCargo(trip, context, operationType)
            }

            OperationType.BARGE_EXPORT -> {
                bargeExport(masterEntity, context, operationType)
            }

            else -> {

            }
        }
    }

    /**
     * Each key in the entity's activity map is checked separately. With keys 2 and 4 present, two
     * UpdateRoroEmptyTrip screens are started, in the map's iteration order. Keys outside 2..5 are
     * ignored, and a null entity or map does nothing.
     */
    private fun directTruckingOperation(masterEntity: MasterEntity?, context: Context) {
        masterEntity?.apply {
            activity?.keys?.forEach { activityId ->
                when (activityId) {
                    2, 3, 4, 5 -> {
                        updateWareHouseEmptyActivity(this, context, activityId)
                    }
                }
            }
        }
    }

    fun performSwipeOperation(
        context: Context?,
        masterEntity: MasterEntity?,
        operationType: OperationType?
    ) {
        // Forwards with a null trip. For GENERAL_CARGO that opens UpdateBargeTripActivity as a
        // Tug_Boat update carrying a null trip extra.
        this.performSwipeOperation(context, masterEntity, operationType, null)
    }

    /**
     * Perform Barge Export operation
     *
     * @param masterEntity: The master data object
     * @param context: The current context
     */
    private fun bargeExport(
        masterEntity: MasterEntity?,
        context: Context?,
        operationType: OperationType?
    ) {
        // The warehouse activityStatus picks the screen. null, 0 and 1 open a Warehouse update, 2
        // a Terminal update, 3 AddBargeTripActivity and 4 a Tug_Boat update. Any other value, such
        // as 5, starts nothing. A null entity or warehouse yields a null status and so opens the
        // Warehouse update.
        when (masterEntity?.warehouse?.activityStatus) {
            null, 0, 1 -> {
                val intent = Intent(context, UpdateBargeTripActivity::class.java)
                intent.putExtra(
                    context?.getString(R.string.data),
                    masterEntity
                )
                intent.putExtra(
                    context?.getString(R.string.data2),
                    UpdateType.Warehouse
                )
                intent.putExtra(
                    context?.getString(R.string.data3),
                    operationType
                )
                context?.startActivity(intent)
            }

            2 -> {
                val intent = Intent(context, UpdateBargeTripActivity::class.java)
                intent.putExtra(
                    context?.getString(R.string.data),
                    masterEntity
                )
                intent.putExtra(
                    context?.getString(R.string.data2),
                    UpdateType.Terminal
                )
                intent.putExtra(
                    context?.getString(R.string.data3),
                    operationType
                )
                context?.startActivity(intent)
            }

            3 -> {
                // This screen gets the operation type under data and only the warehouse under
                // data2, the reverse of the UpdateBargeTripActivity branches, which put the whole
                // entity under data.
                val intent = Intent(context, AddBargeTripActivity::class.java)
                intent.putExtra(
                    context?.getString(R.string.data),
                    operationType
                )
                intent.putExtra(
                    context?.getString(R.string.data2),
                    masterEntity?.warehouse
                )
                context?.startActivity(intent)
            }

            4 -> {
                val intent = Intent(context, UpdateBargeTripActivity::class.java)
                intent.putExtra(
                    context?.getString(R.string.data),
                    masterEntity
                )
                intent.putExtra(
                    context?.getString(R.string.data2),
                    UpdateType.Tug_Boat
                )
                intent.putExtra(
                    context?.getString(R.string.data3),
                    operationType
                )
                context?.startActivity(intent)
            }
        }
    }

    /**
     * Perform the General Cargo Operation based on corresponding statuses
     *
     * @param trip: The BargeTrip entity object containing details about the trip
     * @param context: The context of the fragment/activity
     * @param operationType: The OperationType enum class data for which operation to be performed
     */
    private fun generalCargo(
        trip: BargeTrip?, context: Context?, operationType: OperationType?
    ) {
        // Status 0 or null opens a Tug_Boat update, 1 AssignTruckActivity, 2 a Terminal update, 3
        // UpdateBargeWarehouseActivity and 4 a Warehouse update. These are the same steps
        // getGeneralCargoText labels with the strings "0" to "4". Here the status is matched as a
        // number, not a string. Other values start nothing.
        when (trip?.activityStatus) {
            null, 0 -> {
                val intent = Intent(context, UpdateBargeTripActivity::class.java)
                intent.putExtra(
                    context?.getString(R.string.data), trip
                )
                intent.putExtra(
                    context?.getString(R.string.data2), UpdateType.Tug_Boat
                )
                intent.putExtra(
                    context?.getString(R.string.data3), operationType
                )
                context?.startActivity(intent)
            }

            1 -> {
                val intent = Intent(context, AssignTruckActivity::class.java)
                intent.putExtra(
                    context?.getString(R.string.data), trip
                )
                intent.putExtra(
                    context?.getString(R.string.data2), operationType
                )
                context?.startActivity(intent)
            }

            2 -> {
                val intent = Intent(context, UpdateBargeTripActivity::class.java)
                intent.putExtra(
                    context?.getString(R.string.data), trip
                )
                intent.putExtra(
                    context?.getString(R.string.data2), UpdateType.Terminal
                )
                intent.putExtra(
                    context?.getString(R.string.data3), operationType
                )
                context?.startActivity(intent)
            }

            3 -> {
                // As with AddBargeTripActivity, the operation type goes under data and the trip
                // under data2.
                val intent = Intent(context, UpdateBargeWarehouseActivity::class.java)
                intent.putExtra(
                    context?.getString(R.string.data), operationType
                )
                intent.putExtra(
                    context?.getString(R.string.data2), trip
                )
                context?.startActivity(intent)
            }

            4 -> {
                val intent = Intent(context, UpdateBargeTripActivity::class.java)
                intent.putExtra(
                    context?.getString(R.string.data), trip
                )
                intent.putExtra(
                    context?.getString(R.string.data2), UpdateType.Warehouse
                )
                intent.putExtra(
                    context?.getString(R.string.data3), operationType
                )
                context?.startActivity(intent)
            }
        }
    }

    /**
     * Perform the RORO Empty Operation
     *
     * @param masterEntity: The master entity data
     * @param context: The current context
     */
    private fun roroEmptyOperation(masterEntity: MasterEntity?, context: Context) {
        if (masterEntity == null) {
            return
        }
        // Each key is handled on its own, so several matching keys start several screens. Keys 2–5
        // and 6 both become Terminal updates, and 7 and 8 become Barge updates. Key 1 and any
        // unlisted key are skipped.
        masterEntity.activity?.keys?.forEach { value ->
            when (value) {
                2, 3, 4, 5 -> {
                    updateWareHouseEmptyActivity(masterEntity, context, value)
                }

                7, 8 -> {
                    updateWareHouseEmptyBargeActivity(masterEntity, context, value)
                }

                6 -> {
                    updateEmptyTerminal(masterEntity, context, value)
                }
            }

        }
    }

    /**
     * Opens UpdateRoroEmptyTrip as a Barge update. The activity key that triggered it goes under
     * data3, so the screen can tell key 7 from key 8.
     */
    private fun updateWareHouseEmptyBargeActivity(
        master: MasterEntity?,
        context: Context,
        type: Int,
    ) {
        val intent = Intent(context, UpdateRoroEmptyTrip::class.java)
        intent.putExtra(
            context.getString(R.string.data),
            UpdateType.Barge
        )
        intent.putExtra(context.getString(R.string.data2), master)
        intent.putExtra(context.getString(R.string.data3), type)
        context.startActivity(intent)
    }

    /**
     * Opens UpdateRoroEmptyTrip as a Terminal update with the entity and the triggering key 2–5.
     */
    private fun updateWareHouseEmptyActivity(
        masterEntity: MasterEntity?,
        context: Context,
        type: Int
    ) {
        val intent = Intent(context, UpdateRoroEmptyTrip::class.java)
        intent.putExtra(
            context.getString(R.string.data),
            UpdateType.Terminal
        )
        intent.putExtra(context.getString(R.string.data2), masterEntity)
        intent.putExtra(context.getString(R.string.data3), type)
        context.startActivity(intent)
    }

    /**
     * Perform the RORO Export Operation
     *
     * @param masterEntity: The master entity data
     * @param context: The current context
     */
    private fun roroExportOperation(masterEntity: MasterEntity?, context: Context) {
        if (masterEntity == null) {
            return
        }
        // Keys 1, 2, 3 and 5 become Barge updates, 4 a Terminal update and 6 a Tug_Boat update,
        // all on UpdateRoroExportActivity, with one launch for each matching key. For example,
        // keys {1, 4} start a Barge screen with type 1 and a Terminal screen with type 4.
        masterEntity.activity?.keys?.forEach { value ->
            when (value) {
                1, 2, 3 -> {
                    updateWareHouseBargeActivity(masterEntity, context, value)
                }

                4 -> {
                    updateTerminal(masterEntity, context, value)
                }

                5 -> {
                    updateWareHouseBargeActivity(masterEntity, context, value)
                }

                6 -> {
                    updateTugActivity(masterEntity, context, value)
                }
            }

        }
    }

    private fun updateWareHouseBargeActivity(
        masterEntity: MasterEntity?,
        context: Context,
        type: Int
    ) {
        // All three RORO export builders differ only in the UpdateType they put under data.
        val intent = Intent(context, UpdateRoroExportActivity::class.java)
        intent.putExtra(
            context.getString(R.string.data),
            UpdateType.Barge
        )
        intent.putExtra(context.getString(R.string.data2), masterEntity)
        intent.putExtra(context.getString(R.string.data3), type)
        context.startActivity(intent)
    }

    private fun updateTugActivity(masterEntity: MasterEntity?, context: Context, type: Int) {
        val intent = Intent(context, UpdateRoroExportActivity::class.java)
        intent.putExtra(
            context.getString(R.string.data),
            UpdateType.Tug_Boat
        )
        intent.putExtra(context.getString(R.string.data2), masterEntity)
        intent.putExtra(context.getString(R.string.data3), type)
        context.startActivity(intent)
    }

    private fun updateTerminal(masterEntity: MasterEntity?, context: Context, type: Int) {
        val intent = Intent(context, UpdateRoroExportActivity::class.java)
        intent.putExtra(
            context.getString(R.string.data),
            UpdateType.Terminal
        )
        intent.putExtra(context.getString(R.string.data2), masterEntity)
        intent.putExtra(context.getString(R.string.data3), type)
        context.startActivity(intent)
    }

    /**
     * Builds the same extras as updateWareHouseEmptyActivity. Extras are looked up by key, so
     * putting data3 before data2 makes no difference to the receiver.
     */
    private fun updateEmptyTerminal(masterEntity: MasterEntity?, context: Context, type: Int) {
        val intent = Intent(context, UpdateRoroEmptyTrip::class.java)
        intent.putExtra(
            context.getString(R.string.data),
            UpdateType.Terminal
        )
        intent.putExtra(context.getString(R.string.data3), type)
        intent.putExtra(context.getString(R.string.data2), masterEntity)
        context.startActivity(intent)
    }

    /**
     * Get the text based on operation status
     *
     * @param activityStatus: The current subStatus or activityStatus of the operation
     * @return String: The text based on the operation status
     */
    fun getButtonText(operationType: String?, activityStatus: String? = null, type: String? = null): String? {
        // Only BARGE_EXPORT and GENERAL_CARGO have their own labels, and those can return null.
        // Every other type returns "Update Trip".
        val operation = OperationType.getOperationType(operationType)
        when (operation) {
            OperationType.BARGE_EXPORT -> {
                return getBargeExportText(activityStatus, type)
            }

            OperationType.GENERAL_CARGO -> {
                return getGeneralCargoText(activityStatus)
            }

            else -> {

            }
        }
        return "Update Trip"
    }

    /**
     * Get the text based on Barge Export warehouse update Status
     *
     * @param status: The status of the activity
     * @param type: The warehouse update type or the gate type, depending on the status
     *
     * @return The text based on Barge Export activity status
     */
    private fun getBargeExportText(status: String?, type: String?): String? {
        // Status null, "0" or "1" is labelled by the warehouse update type. For example, status
        // "1" with type "2" gives "Update End Time". Statuses "5" and "6" are labelled by the gate
        // type, so type "1" gives "ENL Gate-Out". A null or unmatched type in those cases, or any
        // other status such as "7", falls through to null.
        when (status) {
            null, "0", "1" -> {
                type?.let { updateType ->
                    when (updateType) {
                        "1" -> return "Update Start Time"
                        "2" -> return "Update End Time"
                        "3" -> return "Update  Departure Time"
                        else -> {}
                    }
                }
            }

            "2" -> {
                return "Terminal Gate-In"
            }

            "3" -> {
                return "Barge Loading"
            }

            "4" -> {
                return "Update Departure and Tugboat"
            }

            "5", "6" -> {
                type?.let { updateType ->
                    when (updateType) {
                        "0" -> return "ENL Gate-In"
                        "1" -> return "ENL Gate-Out"
                        "2" -> return "APMT Gate-In"
                        else -> {}
                    }
                }
            }
        }
        return null
    }

    /**
     * Get the text based on General Cargo Status
     *
     * @param status: The status of General Cargo
     *
     * @return The text based on status
     */
    private fun getGeneralCargoText(status: String?): String? {
        // Any status other than null or "0" to "4" gives null, so the caller has to cope with
        // having no label.
        when (status) {
            null, "0" -> return "Update Departure and Tugboat"
            "1" -> return "Assign Truck"
            "2" -> return "Terminal Gate Out"
            "3" -> return "Warehouse Gate In"
            "4" -> return "Warehouse Gate Out"
        }
        return null
    }

    /**
     * Get the update type based on which warehouse times are still missing
     *
     * @param warehouse: The warehouse data of the barge export
     * @return The warehouse update type, or -1 when all times are set
     */
    fun getBargeExportWarehouseUpdateType(warehouse: WarehouseEntity?): Int? {
        // 1 -> Update Start Time
        // 2 -> Update End Time
        // 3 -> Update  Departure Time

        if (TextUtils.isEmpty(warehouse?.start_time)) {
            // The checks run in order and return the first missing time. TextUtils.isEmpty is true
            // for both null and "", so a null warehouse gives 1. A warehouse with start_time set
            // and end_time "" gives 2, and one with all three set gives -1. The declared return
            // type is nullable, but the value is never null.
            return 1
        } else if (TextUtils.isEmpty(warehouse?.end_time)) {
            return 2
        } else if (TextUtils.isEmpty(warehouse?.departure)) {
            return 3
        }
        return -1
    }

    /**
     * Get the next gate type to update: 0 ENL gate-in, 1 ENL gate-out, 2 APMT gate-in, -1 when all are set
     */
    fun getBargeExportGateType(warehouse: WarehouseEntity?): Int? {
        // Same order-of-checks pattern for the gates. A set enlIn with a null enlOut gives 1,
        // which getBargeExportText shows as "ENL Gate-Out" under status "5" or "6" once passed as
        // "1". A null warehouse gives 0, and -1 means all three gate times are present.
        if (TextUtils.isEmpty(warehouse?.enlIn)) {
            return 0
        } else if (TextUtils.isEmpty(warehouse?.enlOut)) {
            return 1
        } else if (TextUtils.isEmpty(warehouse?.apmtIn)) {
            return 2
        }
        return -1
    }

}
