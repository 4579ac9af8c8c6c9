/*
 * Drives the barge-details form, which gets its report and container pickers, photo, time text and
 * result messages from this presenter. A picked photo path goes to a compression task on the
 * shared executor, and the first output file comes back to the view through onCompressed. Before
 * anything is posted, validateInput checks the fields in a fixed order and stops at the first
 * failure. On a reply with no error flag, the returned trip details are saved to the local
 * database on the executor, while the view is told at once that loading succeeded.
 */
package com.calnevel.oktopos.ui.presenter

import com.calnevel.oktopos.MainApplication
import com.calnevel.oktopos.db.AppDatabase
import com.calnevel.oktopos.db.entity.Base.Bases
import com.calnevel.oktopos.server.RetrofitClient
import com.calnevel.oktopos.ui.interfaces.IImageCompressionTaskListener
import com.calnevel.oktopos.ui.view.AddBargeDetailView
import com.calnevel.oktopos.utils.ImageCompressionTask

import java.io.File
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class AddBargeDetailsPresenter(var callback: AddBargeDetailView) :
    IImageCompressionTaskListener {

    /**
     * Passed as the task id; onCompressed ignores the id it gets back.
     */
    private val REQUEST_SELECT_PHOTO = 103

    /**
     * Index 0 of each list is blank, so a selected index below 1 means nothing was chosen, which
     * validateInput rejects for both reportType and containerType.
     */
    init {
        callback.setReportType(
            listOf(
                "",
                "Loading Report",
                "Discharge Report"
            )
        )
        callback.setContainerType(
            listOf(
                "",
                "Empty Container",
                "Export Container",
                "Import Container"
            )
        )
    }


    override fun onCompressed(file: List<File>, id: Int) {
        // An empty result leaves the view unchanged; only the first file is used, since
        // processImage sends a single path.
        if (file.isEmpty()) return

        callback.updateImage(file[0])
    }

    override fun onError(throwable: Throwable) {
        // Throwables without a message fall back to a fixed text.
        callback.errorToast(throwable.message ?: "Error Occurs")
    }

    /**
     * This presenter is the task's listener, so results arrive through onCompressed or onError.
     */
    fun processImage(path: String) {
        val list = mutableListOf<String>()
        list.add(path)
        MainApplication.getExecutorService()
            .execute(
                ImageCompressionTask(
                    MainApplication.getInstance(),
                    this,
                    list,
                    REQUEST_SELECT_PHOTO
                )
            )
    }

    fun processTime(timeCalendar: Calendar) {
        // Calendar.MONTH counts from zero, so one is added; January (0) shows as 01, and minutes
        // are zero-padded.
        val timeTv = String.format(
            Locale.getDefault(), "%04d/%02d/%02d %02d:%02d",
            //<yyyy/MM/dd HH:mm>
            timeCalendar.get(Calendar.YEAR),
            timeCalendar.get(Calendar.MONTH) + 1,
            timeCalendar.get(Calendar.DATE),
            timeCalendar.get(Calendar.HOUR_OF_DAY),
            timeCalendar.get(Calendar.MINUTE)
        )
        callback.updateTime(timeTv)
    }


    fun validateInput(
        reportType: Int,
        photo: File?,
        container: String,
        seal: String,
        containerType: Int,
        timeCalendar: Calendar?,
        timeTv: String,
        trip_id: String
    ) {
        // Loading begins before any check, so each early return below calls loadingFailed first to
        // end it.
        callback.loadingStart()

        /* check report type */
        if (reportType < 1) {
            callback.loadingFailed()
            callback.errorToast("Select Report type")
            return
        }

        /* condition for image */
        if (photo == null) {
            callback.loadingFailed()
            callback.errorToast("Image is required!")
            return
        }

        /* validate container no field */
        var validate = container.isNotEmpty()
        if (!validate) {
            callback.loadingFailed()
            callback.invalidContainerNo("Enter container no.")
            return
        }

        /* select container type */
        if (containerType < 1) {
            callback.loadingFailed()
            callback.errorToast("Select container type!")
            return
        }

        /* check time */
        if (timeTv.isEmpty()) {
            callback.loadingFailed()
            callback.errorToast("Select report time!")
            return
        }

        // The server gets the Calendar value in this pattern, not the displayed timeTv text.
        val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
        if (timeCalendar == null) return
        val api = RetrofitClient().api

        // The picker index is shifted to zero-based: index 1 "Empty Container" is sent as "0",
        // index 3 "Import Container" as "2".
        api.addBargeReport(
            container,
            seal,
            (containerType - 1).toString(),
            simpleDateFormat.format(timeCalendar.time),
            trip_id
        ).enqueue(object : Callback<Bases?> {
            override fun onResponse(call: Call<Bases?>, response: Response<Bases?>) {

                if (response.isSuccessful && response.body() != null) {
                    // An error flag of false means the report was accepted.
                    if (!response.body()?.error!!) {
                        // The save runs off the callback thread, and loadingSuccessful is called
                        // without waiting for it to finish.
                        MainApplication.getExecutorService().execute(
                            Runnable {
                                val myBases = response.body()
                                if (myBases != null) {
                                    val bargeDetailsEntity = myBases.tripsDetails
                                    if (bargeDetailsEntity != null) {
                                        // If the database or the DAO is null, the save is skipped
                                        // and nothing is reported.
                                        val appDataBase = AppDatabase.getAppDataBase()
                                        if (appDataBase != null) {
                                            val tripDetails = appDataBase.tripDetails()
                                            tripDetails?.save(bargeDetailsEntity)
                                        }
                                    }
                                }

                            }
                        )
                        callback.loadingSuccessful()
                        return
                    }

                }

                // Reached for an HTTP error, an empty body or an error flag of true; a refusal
                // shows the server's message.
                callback.errorToast(response.body()?.message ?: response.message())
                callback.loadingFailed()

            }

            // Covers network failures and failures to build the response, showing a generic
            // message.
            override fun onFailure(call: Call<Bases?>, t: Throwable) {
                callback.errorToast("An error occurred while fetching data from server!")
                callback.loadingFailed()
            }
        })
    }

}
