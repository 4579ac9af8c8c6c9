/*
 * Presenter for a screen that updates a roro export record. It fills the gate choices when
 * created, fetches terminal, tug or barge lists and stores them locally, and compresses a photo
 * before handing it to the view to upload. It also sends terminal, warehouse, barge and tug
 * updates to the server. Each update method calls loadingStart first and reports the result
 * through the view with LoadedSuccessful or loadingFailed. Records returned by the server are
 * written to the local database on executorService, so those writes can finish after the view has
 * already been told the call succeeded.
 */
package com.calnevel.oktopos.ui.presenter

import com.calnevel.oktopos.MainApplication.Companion.executorService
import com.calnevel.oktopos.MainApplication.Companion.instance
import com.calnevel.oktopos.db.AppDatabase
import com.calnevel.oktopos.db.entity.Base.Base
import com.calnevel.oktopos.db.entity.MasterEntity
import com.calnevel.oktopos.db.entity.TerminalFolder.TerminalBase
import com.calnevel.oktopos.db.entity.TugBarge
import com.calnevel.oktopos.models.SpinnerData
import com.calnevel.oktopos.server.BaseData
import com.calnevel.oktopos.server.RetrofitClient
import com.calnevel.oktopos.ui.interfaces.IImageCompressionTaskListener
import com.calnevel.oktopos.ui.view.UpdateTripView
import com.calnevel.oktopos.utils.ImageCompressionTask
import com.calnevel.oktopos.utils.Repository
import com.calnevel.oktopos.utils.UpdateType
import com.calnevel.oktopos.utils.Util
import java.io.File
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Acts as the list-fetch Callback for tugBoatSpinner and as the listener for ImageCompressionTask.
 * Every result goes back through the view held in callback.
 */
class UpdateRoroExportPresenter(private var callback: UpdateTripView) :
    IImageCompressionTaskListener, Callback<Base> {
    /**
     * Set by tugBoatSpinner before the request is queued, and set back by each answer to the type
     * its own request asked for, so onResponse reads every list as its request's type.
     */
    private var type: UpdateType? = null

    /**
     * Gives the gate spinner three entries: a leading blank one, then the two gate directions.
     */
    init {
        val data = ArrayList<SpinnerData>()
        data.add(SpinnerData(" ", " "))
        data.add(SpinnerData("Gate In", "In"))
        data.add(SpinnerData("Gate Out", "Out"))
        callback.gateSpinner(data)
    }

    /**
     * Used for compression failures; a throwable with no message gets the fixed fallback text.
     */
    override fun onError(throwable: Throwable) {
        callback.errorToast(throwable.message ?: "Error Occurs")
    }

    /**
     * Network failure of a terminal, tug or barge list fetch.
     */
    override fun onFailure(call: Call<Base>, t: Throwable) {
        callback.errorToast("Connection failed!")
        callback.loadingFailed()
    }

    /**
     * Handles the list fetched by tugBoatSpinner. The field type picks which list of the body to
     * read, and each item is saved to the tugbarge table. A failed HTTP response shows its status
     * message, and any exception thrown here only shows a generic toast.
     */
    override fun onResponse(call: Call<Base>, response: Response<Base>) {
        try {
            if (response.isSuccessful && response.body() != null) {
                var data: ArrayList<TugBarge>? = null
                if (type != null)
                    // The else branch covers UpdateType values other than these three, which
                    // leaves data null so nothing is saved.
                    data = when (type) {
                        UpdateType.Terminal -> response.body()?.terminals
                        UpdateType.Tug_Boat -> response.body()?.tugboats
                        UpdateType.Barge -> response.body()?.barges
                        else -> null
                    }
                // uniqid is type's text followed by the id. For example, if type prints as Barge
                // and id is 7, the result is Barge7, so a terminal and a barge with the same id
                // get different keys.
                data?.forEach {
                    it.type = type
                    it.uniqid = "" + type + it.id
                }
                // A val lets the executor lambda use the list as non-null; a captured var would
                // lose the smart cast.
                val items = data


                if (items != null) {
                    // The database write runs off the calling thread, and no message reports
                    // whether it succeeded.
                    executorService.execute {
                        val tugbargeDao = AppDatabase.getAppDataBase()?.tugbarges()
                        tugbargeDao?.save(items)
                    }
                }

            } else {
                callback.errorToast(response.message())
            }
        } catch (ignored: Exception) {
        callback.errorToast("Error Occurs!")
        }
    }

    /**
     * Passed to ImageCompressionTask as its last argument; onCompressed does not read its id
     * parameter.
     */
    private val PHOTO = 161

    /**
     * The single path is wrapped in a list because the task takes a list. The presenter passes
     * itself, so the result comes back through onCompressed or onError.
     */
    fun processImage(path: String) {
        val list = ArrayList<Any>()
        list.add(path)
        executorService.execute(
            ImageCompressionTask(
                instance,
                this, list,
                PHOTO
            )
        )
    }

    /**
     * An empty result ends here without an upload or any message to the view.
     */
    override fun onCompressed(file: List<File>, id: Int) {
        if (file.isEmpty()) {
            return
        }
        callback.upload(file)
    }

    /**
     * Sets type before queueing, so onResponse can read the right list. A null or other type
     * queues no request but still sets the field.
     */
    fun tugBoatSpinner(type: UpdateType?) {
        this.type = type
        // This wrapper, built with the presenter as the Callback, is what each of the three calls
        // below receives.
        val answer = Util.callbackAfter({ this.type = type }, this)
        // Each branch builds a new RetrofitClient, whereas the update methods below use a mix of
        // getInstance and new clients.
        when (type) {
            UpdateType.Barge -> {
                val api = RetrofitClient().api
                api.getBarge().enqueue(answer)
            }
            UpdateType.Tug_Boat -> {
                val api = RetrofitClient().api
                api.getTug().enqueue(answer)
            }
            UpdateType.Terminal -> {
                val api = RetrofitClient().api
                api.getTerminal().enqueue(answer)
            }
        }
    }

    /**
     * Sends a multipart terminal update. Nullable values are turned into text by string templates,
     * so a null terminalId is sent as the text null. On success, the time, gate and activity id
     * from the response are written through masterDao.updateTerminal.
     */
    fun updateTerminal(
        terminalId: Int?,
        mFile: File?,
        roro: MasterEntity,
        gate: String
    ) {
        callback.loadingStart()
        // The part body is the photo's bytes; with no photo it is the text "null" with a null file
        // name.
        val mFilePart = mFile?.let { RequestBody.create(MediaType.parse("multipart/form-data"), it) }
            ?: RequestBody.create(MediaType.parse("multipart/form-data"), "$mFile")
        // With no photo, the file name passed here is null.
        val image = MultipartBody.Part.createFormData("image", mFile?.name, mFilePart)
        val warehouseId = RequestBody.create(
            MediaType.parse("multipart/form-data"), "${roro.warehouse_id}"
        )
        // The template on the right still reads the parameter terminalId; the local of the same
        // name only takes effect after this line.
        val terminalId = RequestBody.create(
            MediaType.parse("multipart/form-data"), "${terminalId}"
        )
        val type = RequestBody.create(
            MediaType.parse("multipart/form-data"), "${roro.roro_type}"
        )
        val id = RequestBody.create(
            MediaType.parse("multipart/form-data"), "${roro.id}"
        )
        // Uses the last key in roro.activity's own key order; a null activity map gives the text
        // null.
        val activity_id = RequestBody.create(
            MediaType.parse("multipart/form-data"), "${roro.activity?.keys?.last()}"
        )
        // The right side reads the gate parameter; the local declared here replaces it only for
        // the lines after.
        val gate = RequestBody.create(
            MediaType.parse("multipart/form-data"), gate
        )
        // The local type passed here is the roro_type part; the class field type is not read or
        // changed by this method.
        val call = RetrofitClient.getInstance().api.updateTerminal(
            warehouseId, terminalId,  gate, activity_id, type, id, image
        )
        call.enqueue(object : Callback<TerminalBase? > {
            override fun onFailure(call: Call<TerminalBase? >, t: Throwable) {
                callback.errorToast("An error occurred while processing data from server!")
                callback.loadingFailed()
            }

            override fun onResponse(call: Call<TerminalBase? >, response: Response<TerminalBase? >) {
                try {
                    // A null error flag makes the !! throw, and that lands in the catch below with
                    // loadingFailed.
                    if (response.isSuccessful && response.body() != null && !response.body()?.error!!) {
                        val timeStamp = response.body()?.truck_activity?.time
                        val gate = response.body()?.truck_activity?.gate
                        val activityId = response.body()?.warehouse?.roro_activity_id
                        // The stored record takes the terminal's time and gate at once.
                        executorService.execute {
                            AppDatabase.getAppDataBase()?.masterDao()?.updateTerminal(timeStamp, gate, activityId)
                        }
                        // Called right after queueing the database write, so the write may not
                        // have happened yet.
                        callback.LoadedSuccessful()
                    } else {
                        // response.message() is the HTTP status text, so a successful reply with
                        // error set shows that text rather than a server message.
                        callback.errorToast(response.message())
                        callback.loadingFailed()
                    }
                } catch (ignored: Exception) {
                    callback.errorToast("Error Occurs!")
                    callback.loadingFailed()
                }
            }
        })
    }

    private fun getImageMultiPart(mFile: List<File>?): Array<MultipartBody.Part?>? {
        if (mFile != null && mFile.isNotEmpty()) {
            val parts = arrayOfNulls<MultipartBody.Part>(mFile.size)
            for (index in mFile.indices) {
                // A new File is made from each path, so only the path of the given File is used.
                val file = File(mFile[index].path)
                val requestFile = RequestBody.create(MediaType.parse("image/*"), file)
                parts[index] = MultipartBody.Part.createFormData("images[]", file.name, requestFile)
            }
            return parts
        } else {
            callback.errorToast("Please Upload an image")
            return null
        }
    }

    /**
     * Sends a multipart warehouse update that needs a photo. Null ids or statuses go out as the
     * text null through toString. On success, the roro activity returned by the server is saved
     * through masterDao.save.
     */
    fun updateWarehouse(
        warehouse_id: String?, type: Int?,
        activity_status: Int?, roro_activity_id: Int?, mFile: File?
    ) {
        callback.loadingStart()
        // A missing photo ends the call with a toast and loadingFailed, and no request is made.
        if (mFile == null) {
            callback.errorToast("Image cannot be empty")
            callback.loadingFailed()
        } else {
            // The time part is the device's current time, taken when the request is built.
            val timeStamp =  Repository.getCurrentDateTime()
            val mFilePart = RequestBody.create(MediaType.parse("multipart/form-data"), mFile)
            val image = MultipartBody.Part.createFormData("image", mFile.name, mFilePart)
            val warehouse = RequestBody.create(
                MediaType.parse("multipart/form-data"), warehouse_id.toString()
            )
            // Here too the right side reads the parameter named type before the local with that
            // name exists.
            val type = RequestBody.create(
                MediaType.parse("multipart/form-data"), type.toString()
            )
            val activity_status = RequestBody.create(
                MediaType.parse("multipart/form-data"), activity_status.toString()
            )
            val activity_id = RequestBody.create(
                MediaType.parse("multipart/form-data"), roro_activity_id.toString()
            )
            val time = RequestBody.create(
                MediaType.parse("multipart/form-data"), timeStamp
            )
            val call = RetrofitClient.getInstance().api.updateWarehouse(
                warehouse, type, time, activity_status, activity_id, image
            )
            call.enqueue(object : Callback<BaseData<MasterEntity>> {
                override fun onFailure(call: Call<BaseData<MasterEntity>>, t: Throwable) {
                    callback.errorToast("An error occurred while processing data from server!")
                    callback.loadingFailed()
                }

                override fun onResponse(
                    call: Call<BaseData<MasterEntity>>,
                    response: Response<BaseData<MasterEntity>>
                ) {
                    try {
                        if (response.isSuccessful && response.body() != null && !response.body()!!.error) {
                            // If roro_activity is null, the cast throws and the catch reports a
                            // generic error with loadingFailed.
                            val roro = response.body()?.roro_activity as MasterEntity
                            executorService.execute {
                                val masterEntityDao = AppDatabase.getAppDataBase()?.masterDao()
                                if (masterEntityDao != null)
                                    masterEntityDao.save(roro)
                            }
                            callback.LoadedSuccessful()
                            // A reply with no message shows an empty success toast.
                            callback.successToast(response.body()?.message?:"")
                        } else {
                            // For a non-2xx reply, body() is null, so the toast text is empty.
                            callback.errorToast(response.body()?.message?:"")
                            callback.loadingFailed()
                        }
                    } catch (ignored: Exception) {
                        callback.errorToast("Error Occurs")
                        callback.loadingFailed()
                    }

                }
            })
        }
    }

    /**
     * Adds a barge step to a roro record using plain string fields rather than multipart parts.
     * Barge, origin and destination are checked in that order, and only the first missing one is
     * reported. A null roro sends the text null for its type, id and activity.
     */
    fun updateRoroBarge(
        bargeId: Int?, origin: Int?,
        destination: Int?, roro: MasterEntity?
    ) {
        callback.loadingStart()
        // Each check that fails ends the call with a toast and loadingFailed before any request is
        // made.
        if (bargeId == null) {
            callback.errorToast("Kindly select barge")
            callback.loadingFailed()
        } else if (origin == null) {
            callback.errorToast("Kindly select Origin")
            callback.loadingFailed()
        } else if (destination == null) {
            callback.errorToast("Kindly select Destination")
            callback.loadingFailed()
        } else {
            // The result handling below follows updateWarehouse, except that the returned record
            // is saved only when it has an id.
            val api = RetrofitClient().api
            api.addRoroBarge(
                "" + bargeId,
                "" + roro?.roro_type,
                "" + origin,
                "" + destination,
                "" + roro?.id,
                "${roro?.activity?.keys?.last()}"
            )
                .enqueue(object : Callback<BaseData<MasterEntity>> {
                    override fun onFailure(call: Call<BaseData<MasterEntity>>, t: Throwable) {
                        callback.errorToast("An error occurred while processing data from server!")
                        callback.loadingFailed()
                    }

                    override fun onResponse(call: Call<BaseData<MasterEntity>>, response: Response<BaseData<MasterEntity>>) {
                        try {
                            if (response.isSuccessful && response.body()!=null && !response.body()!!.error) {
                                val roro = response.body()?.roro_activity as MasterEntity
                                executorService.execute {
                                    // The id check runs on the executor thread, after
                                    // LoadedSuccessful has already been called.
                                    if (roro.id != null) {
                                        val masterEntityDao =
                                            AppDatabase.getAppDataBase()?.masterDao()
                                        if (masterEntityDao != null)
                                            masterEntityDao.save(roro)
                                    }
                                }
                                callback.LoadedSuccessful()
                                callback.successToast(response.body()?.message?:"")
                            } else {
                                callback.errorToast(response.body()?.message?:"")
                                callback.loadingFailed()
                            }
                        } catch (ignored: Exception) {
                            callback.errorToast("Error Occurs")
                            callback.loadingFailed()
                        }
                    }
                })
        }
    }

    /**
     * Sends a multipart tug update that needs a photo. tugId is not checked, so a null is sent as
     * the text null. A returned record that has an id is saved locally.
     */
    fun updateRoroTugBoat(tugId: Int?, mFile: File?, roro: MasterEntity?) {
        callback.loadingStart()
        if (mFile == null) {
            callback.errorToast("Image cannot be empty")
            callback.loadingFailed()
        } else {
            val mFilePart = RequestBody.create(MediaType.parse("multipart/form-data"), mFile)
            val image = MultipartBody.Part.createFormData("image", mFile.name, mFilePart)
            // A null roro or trips gives the text null for the trip id.
            val tripId = RequestBody.create(
                MediaType.parse("multipart/form-data"), "${roro?.trips?.id}"
            )
            val tugId = RequestBody.create(
                MediaType.parse("multipart/form-data"), "$tugId"
            )
            val activityId = RequestBody.create(
                MediaType.parse("multipart/form-data"), "${roro?.activity?.keys?.last()}"
            )
            // This part takes the warehouse's roro_activity_id, while activityId above takes the
            // last key of roro.activity.
            val roroId = RequestBody.create(
                MediaType.parse("multipart/form-data"), "${roro?.warehouse?.roro_activity_id}"
            )
            val api = RetrofitClient().api
            api.updateTug(
                tripId, tugId, activityId,
                roroId, image
            ).enqueue(object : Callback<BaseData<MasterEntity>> {
                override fun onFailure(call: Call<BaseData<MasterEntity>>, t: Throwable) {
                    callback.errorToast("An error occurred while processing data from server!")
                    callback.loadingFailed()
                }

                override fun onResponse(call: Call<BaseData<MasterEntity>>, response: Response<BaseData<MasterEntity>>) {
                    try {
                        if (response.isSuccessful && response.body()!=null && !response.body()!!.error) {

                            // A null roro_activity makes this cast throw, and the catch reports a
                            // generic error with loadingFailed.
                            val roro = response.body()?.roro_activity as MasterEntity
                            executorService.execute {
                                if (roro.id != null) {
                                    val masterEntityDao =
                                        AppDatabase.getAppDataBase()?.masterDao()
                                    if (masterEntityDao != null)
                                        masterEntityDao.save(roro)
                                }
                            }
                            callback.LoadedSuccessful()
                            callback.successToast(response.body()?.message?:"")
                        } else {
                            callback.errorToast(response.body()?.message?:"")
                            callback.loadingFailed()
                        }
                    } catch (ignored: Exception) {
                        callback.errorToast("Error Occurs")
                        callback.loadingFailed()
                    }

                }
            })
        }
    }
}
