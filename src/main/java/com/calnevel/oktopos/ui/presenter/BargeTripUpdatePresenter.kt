/*
 * Handles barge trip and barge export updates for a view: it checks the user's photo and spinner
 * choices, sends plain or multipart requests through RetrofitClient, writes the records the server
 * returns into the local database on the app executor, and reports progress and messages back
 * through the UpdateTripView callback. The class is itself the Retrofit callback for the tug boat,
 * barge and terminal list requests started by tugBoatSpinner, and the type field is the only state
 * shared between such a request and its answer. downloadParameters chains two fetches, clients and
 * then trucks, and signals success only after both answer. The update methods share one order:
 * validate, call loadingStart, enqueue, then on the answer queue the database write and notify the
 * view without waiting for that write.
 */
package com.calnevel.oktopos.ui.presenter

import android.text.TextUtils
import com.calnevel.oktopos.MainApplication
import com.calnevel.oktopos.db.AppDatabase
import com.calnevel.oktopos.db.entity.BargeTrip
import com.calnevel.oktopos.db.entity.ClientEntity
import com.calnevel.oktopos.db.entity.Base.Base
import com.calnevel.oktopos.db.entity.MasterEntity
import com.calnevel.oktopos.db.entity.Truck
import com.calnevel.oktopos.db.entity.TugBarge
import com.calnevel.oktopos.server.BaseData
import com.calnevel.oktopos.server.RetrofitClient
import com.calnevel.oktopos.ui.interfaces.IImageCompressionTaskListener
import com.calnevel.oktopos.ui.view.UpdateTripView
import com.calnevel.oktopos.utils.ImageCompressionTask
import com.calnevel.oktopos.utils.Repository
import com.calnevel.oktopos.utils.Spinner.SearchableSpinner
import com.calnevel.oktopos.utils.UpdateType
import com.calnevel.oktopos.utils.Util
import com.jaredrummler.materialspinner.MaterialSpinner
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.io.File

/**
 * Created with the view it reports to; that view is held for the presenter's life and is called
 * from every response handler below.
 */
class BargeTripUpdatePresenter(private var callback: UpdateTripView) : Callback<Base> {
    /**
     * Read in onResponse to choose which list in the body to keep and to tag each entry with; it
     * is null until tugBoatSpinner runs.
     */
    private var type: UpdateType? = null
    /**
     * Passed to the compression task as its id argument, next to the copied paths.
     */
    private val PHOTO = 161
    /**
     * A failed list request shows a toast and ends the loading state; nothing is written to the
     * database.
     */
    override fun onFailure(call: Call<Base>, t: Throwable) {
        callback.errorToast("Connection failed!")
        callback.loadingFailed()
    }

    override fun onResponse(call: Call<Base>, response: Response<Base>) {
        try {
            // Only a 2xx answer with a parsed body is read. On this path the view is not notified;
            // the list only reaches the database.
            if (response.isSuccessful && response.body() != null) {

                var bargeArrayList: ArrayList<TugBarge>? = null
                // Each answer has set type back to what its own request asked for. A null or other
                // type leaves the list null, and nothing is saved or shown.
                when (type) {
                    UpdateType.Terminal -> bargeArrayList = response.body()?.terminals
                    UpdateType.Tug_Boat -> bargeArrayList = response.body()?.tugboats
                    UpdateType.Barge -> bargeArrayList = response.body()?.barges
                }
                // Each entry is tagged before saving. For example, every element of a barge list
                // gets type Barge, and uniqid joins the type's string form with the id, so equal
                // ids under different types give different keys.
                if (bargeArrayList != null) {
                    for (tugBarge in bargeArrayList) {
                        tugBarge.type = type
                        tugBarge.uniqid = "" + type + tugBarge.id
                    }
                }

                if (bargeArrayList != null) {
                   // The list is copied into a val so the lambda captures a stable non-null
                   // reference. The save then runs on the executor thread, not on the thread that
                   // delivered the answer.
                   val  arrayList = bargeArrayList; MainApplication.getExecutorService().execute {
                        val db = AppDatabase.getAppDataBase()
                        db?.tugbarges()?.save(arrayList)
                    }
                }
            } else {
                // For a non-2xx answer this is the HTTP status message of the response.
                callback.errorToast(response.message())
            }

        } catch (e: Exception) {
            // Any exception from reading the body or queuing the save becomes a generic toast;
            // loadingFailed is not called on this path.
            callback.errorToast("Error Occurs!")
        }
    }

    fun processImage(path: List<String>) {
        // The task gets its own copy of the paths, so later changes to the caller's list don't
        // reach it.
        val paths = ArrayList(path)
        MainApplication.getExecutorService().execute(ImageCompressionTask(MainApplication.getInstance(),
                object : IImageCompressionTaskListener {
                    override fun onCompressed(file: List<File>, id: Int) {
                        // An empty result is dropped silently: the view gets neither an upload nor
                        // an error toast.
                        if (file.isEmpty()) {
                            return
                        }
                        callback.upload(file)
                    }

                    override fun onError(throwable: Throwable) {
                        // Falls back to a fixed text when the throwable carries no message.
                        callback.errorToast(throwable.message ?: "Error Occurs")
                    }
                },
                paths, PHOTO
        ))
    }

    /**
     * The type is stored before the request, and set back by its answer, so that onResponse reads
     * this request's type when tagging the list. A null type sends no request at all.
     */
    fun tugBoatSpinner(type: UpdateType?) {
        this.type = type
        val answer = Util.callbackAfter({ this.type = type }, this)
        // Each branch builds a new RetrofitClient and enqueues asynchronously, so this method
        // returns at once and the list arrives later in onResponse.
        when (type) {
            UpdateType.Barge -> RetrofitClient().api.getBarge().enqueue(answer)
            UpdateType.Tug_Boat ->
                RetrofitClient().api.getTug().enqueue(answer)
            UpdateType.Terminal -> RetrofitClient().api.getTerminal().enqueue(answer)
            else -> {
            }
        }


    }

    fun downloadParameters() {
        // Starts with clients. Trucks are fetched only from inside the clients success branch, so
        // if clients fail, trucks are never requested and the view never gets LoadedSuccessful.
        fetchClients()
    }

    private fun fetchClients() {
        RetrofitClient().api.getClient().enqueue(object : Callback<BaseData<List<ClientEntity>>> {
            override fun onResponse(call: Call<BaseData<List<ClientEntity>>>, response: Response<BaseData<List<ClientEntity>>>) {
                // Success needs a 2xx answer, a parsed body and error set to false; any other case
                // falls through to the toast below.
                if (response.isSuccessful && response.body() != null) {
                    if (response.body() != null && !response.body()!!.error) {
                        val clients = response.body()!!.client
                        MainApplication.getExecutorService().execute {
                            val db = AppDatabase.getAppDataBase()
                            // A null client list skips the save but still moves on to trucks.
                            clients?.let { db?.bargetrips()?.saveClients(it) }
                        }
                        // Called right after the save is queued, so the trucks request can run
                        // while the clients are still being written.
                        fetchTrucks()
                        return
                    }
                }
                // This path only shows a toast. Neither it nor onFailure calls loadingFailed, so
                // the view's loading state is left as it was.
                callback.errorToast(response.message())
            }

            override fun onFailure(call: Call<BaseData<List<ClientEntity>>>, t: Throwable) {
                callback.errorToast("Connection failed!")
            }
        })
    }

    private fun fetchTrucks() {
        RetrofitClient().api.getTrucks().enqueue(object : Callback<Base> {
            override fun onResponse(call: Call<Base>, response: Response<Base>) {
                if (response.isSuccessful && response.body() != null) {
                    if (response.body() != null && !response.body()!!.error) {
                        // data is cast to a truck list inside the executor task, so if that cast
                        // fails, the error is thrown on the executor thread and not in this
                        // handler.
                        val trucks = response.body()!!.data
                        MainApplication.getExecutorService().execute {
                            val db = AppDatabase.getAppDataBase()
                            db?.truck()?.save(trucks as List<Truck>)
                        }
                        // The view hears of success as soon as the save is queued; the trucks, and
                        // maybe the clients, may not be in the database yet.
                        callback.LoadedSuccessful()
                        return
                    }
                }
                callback.errorToast(response.message())
            }

            override fun onFailure(call: Call<Base>, t: Throwable) {
                callback.errorToast("Connection failed!")
            }
        })
    }

    /**
     * At least one image is required, but only the first file is sent. A tug boat must be
     * selected, and its id is what goes into the tug part.
     */
    fun updateBargeTugBoat(spinner_: MaterialSpinner?, mFile: ArrayList<File>, bargeTrip: BargeTrip?) {
        if (mFile.size <= 0) {
            callback.errorToast("Please upload an image")
            callback.loadingFailed()
            return
        }

        // selectedIndex picks from the spinner's item list. A null spinner, a null list or a null
        // item at that index all leave no id and lead to the tug boat error.
        val sp = spinner_?.getItems<Any>()
        val tugBarge = if (spinner_ != null && sp != null) sp[spinner_.selectedIndex] as TugBarge? else null
        val tugBargeId = tugBarge?.id
        if (tugBargeId == null) {
            callback.errorToast("Kindly select a tug boat")
            callback.loadingFailed()
            return
        }

        // Only the first file's path is used; the part is named image and carries that file's own
        // name.
        val file = File(mFile[0].path)
        val requestBody = RequestBody.create(MediaType.parse("multipart/form-data"), file)
        val body = MultipartBody.Part.createFormData("image", file.name, requestBody)
        // The trip_id part carries the trip id. Status "1" marks this update.
        val tripId = RequestBody.create(MediaType.parse("multipart/form-data"), bargeTrip?.id)
        // The tug id goes out as decimal text, e.g. 42 becomes "42".
        val tug = RequestBody.create(MediaType.parse("multipart/form-data"), tugBargeId.toString())
        val statusCode = RequestBody.create(MediaType.parse("multipart/form-data"), "1")
        // toString on a nullable value gives the text "null", so a null trip or cargo id is sent
        // as that word. The trip id above is different: the nullable value itself is passed on.
        val generalCargoId = RequestBody.create(MediaType.parse("multipart/form-data"), bargeTrip?.generalCargoId.toString())
        // loadingStart comes only after both checks pass. The checks above report loadingFailed
        // without a matching start.
        callback.loadingStart()

        val call = RetrofitClient().api.updateBargeTug(tripId, tug, statusCode, generalCargoId, body)
        call.enqueue(object : Callback<BaseData<BargeTrip?>> {
            override fun onResponse(call: Call<BaseData<BargeTrip?>>, response: Response<BaseData<BargeTrip?>>) {
                try {
                    if (response.isSuccessful && response.body() != null) {
                        if (response.body() != null && !response.body()!!.error) {
                            // Both writes run in one executor task: first the returned trip, then
                            // the general cargo. Each is skipped when the body lacks it.
                            MainApplication.getExecutorService().execute {
                                if (response.body() != null) {
                                    val bargeTrip = response.body()!!.trip
                                    if (bargeTrip != null) {
                                        val db = AppDatabase.getAppDataBase()
                                        db?.bargetrips()?.update(bargeTrip)
                                    }
                                }
                                if (response.body() != null) {
                                    val generalCargo = response.body()!!.general_cargo
                                    if (generalCargo != null) {
                                        val db = AppDatabase.getAppDataBase()
                                        db?.bargetrips()?.updateGenCargo(generalCargo)
                                    }
                                }
                            }
                            // The view is told of success before the queued writes finish. The
                            // toast shows additional_message, or an empty string.
                            callback.LoadedSuccessful()
                            callback.successToast(response.body()!!.additional_message ?: "")
                            return
                        }
                    }
                    // For a non-2xx answer Retrofit leaves body() null, so this toast is empty. A
                    // 2xx answer with error set to true shows the server's message.
                    callback.errorToast(response.body()?.message ?: "")
                    callback.loadingFailed()
                } catch (e: Exception) {
                    // Catches exceptions from reading the body or queuing the writes, and still
                    // ends the loading state.
                    callback.errorToast("Error Occurs")
                    callback.loadingFailed()
                }
            }

            override fun onFailure(call: Call<BaseData<BargeTrip?>>, t: Throwable) {
                callback.errorToast("An error occurred while processing data from server!")
                callback.loadingFailed()
            }
        })
    }

    fun assignTruck(spinnerTruck: SearchableSpinner, trip: BargeTrip?) {
        // A negative position means nothing is selected. This check returns without calling
        // loadingFailed, unlike the checks in the other update methods.
        if (spinnerTruck.selectedItemPosition < 0) {
            callback.errorToast("Select a truck")
            return
        }
        // A null item at the selected position does not stop the call; the request goes out with a
        // null truck id.
        val truck = spinnerTruck.items!![spinnerTruck.selectedItemPosition] as Truck?
        callback.loadingStart()
        // This call goes through RetrofitClient.instance rather than a new client. Status "2" and
        // the trip, truck and cargo ids are passed as plain arguments, not multipart parts.
        RetrofitClient.instance.api.assignTruck(trip?.id, truck?.id, "2", trip?.generalCargoId).
        enqueue(object : Callback<BaseData<BargeTrip?>> {
            override fun onFailure(call: Call<BaseData<BargeTrip?>>, t: Throwable) {
                callback.errorToast("Connection failed!")
                callback.loadingFailed()
            }

            override fun onResponse(call: Call<BaseData<BargeTrip?>>, response: Response<BaseData<BargeTrip?>>) {
                if (response.isSuccessful && response.body() != null) {
                    if (response.body() != null && !response.body()!!.error) {
                        // Only the general cargo from the answer is saved; any trip in the body is
                        // not written.
                        MainApplication.getExecutorService().execute {
                            if (response.body() != null) {
                                val generalCargo = response.body()!!.general_cargo
                                if (generalCargo != null) {
                                    val db = AppDatabase.getAppDataBase()
                                    db?.bargetrips()?.updateGenCargo(generalCargo)
                                }
                            }
                        }

                        // This success path calls loadingSuccessful, a different view method from
                        // the LoadedSuccessful used by the other updates.
                        callback.loadingSuccessful()
                        callback.successToast(response.body()!!.additional_message ?: "")
                        return
                    }
                }
                // Here loadingFailed comes before the toast, the reverse of the other handlers. An
                // unsuccessful HTTP answer shows an empty message.
                callback.loadingFailed()
                callback.errorToast(response.body()?.message ?: "")
            }
        })
    }

    fun updateTerminal(spinner_: MaterialSpinner?, bargeTrip: BargeTrip?) {
        // Index 0 counts as no terminal chosen. A null spinner skips this check, and the request
        // then goes out with a null terminal id.
        if (spinner_ != null && spinner_.selectedIndex == 0) {
            callback.errorToast("Kindly select terminal")
            callback.loadingFailed()
            return
        }


        val sp = spinner_?.getItems<Any>()
        // Same lookup as in the tug boat methods, but no null-id check follows. A null item past
        // index 0 still sends the request.
        val tugBarge = if (spinner_ != null && sp != null) sp[spinner_.selectedIndex] as TugBarge? else null
        val tugBargeId = tugBarge?.id
        callback.loadingStart()

        // Only the cargo id, the terminal id and status "3" are sent. There is no photo, and the
        // trip id is not passed.
        RetrofitClient().api.updateBargeTerminal(bargeTrip?.generalCargoId, tugBargeId, "3")
.enqueue(object : Callback<BaseData<BargeTrip?>> {
            override fun onResponse(call: Call<BaseData<BargeTrip?>>, response: Response<BaseData<BargeTrip?>>) {
                try {
                    if (response.isSuccessful && response.body() != null) {
                        if (response.body() != null && !response.body()!!.error) {
                            // As in assignTruck, only the general cargo from the answer is stored.
                            MainApplication.getExecutorService().execute {


                                if (response.body() != null) {
                                    val generalCargo = response.body()!!.general_cargo
                                    if (generalCargo != null) {
                                        val db = AppDatabase.getAppDataBase()
                                        db?.bargetrips()?.updateGenCargo(generalCargo)
                                    }
                                }
                            }

                            callback.LoadedSuccessful()
                            callback.successToast(response.body()!!.additional_message ?: "")
                            return
                        }
                    }
                    callback.errorToast(response.body()?.message ?: "")
                    callback.loadingFailed()
                } catch (e: Exception) {
                    callback.errorToast("Error Occurs")
                    callback.loadingFailed()
                }
            }

            override fun onFailure(call: Call<BaseData<BargeTrip?>>, t: Throwable) {
                callback.errorToast("An error occurred while processing data from server!")
                callback.loadingFailed()
            }
        })
    }

    /**
     * Overloaded with the MasterEntity version below, and the argument's declared type picks which
     * one runs. A bare null literal would not compile here, since it fits both.
     */
    fun updateWarehouseGateOut(mFile: ArrayList<File>, bargeTrip: BargeTrip?) {

        // The photo check is the only validation; no spinner choice is needed here.
        if (mFile.size <= 0) {
            callback.errorToast("Please upload an image")
            callback.loadingFailed()
            return
        }
        val file = File(mFile[0].path)
        val requestBody = RequestBody.create(MediaType.parse("multipart/form-data"), file)
        val body = MultipartBody.Part.createFormData("image", file.name, requestBody)
        // The warehouse_id part carries the warehouse id, and the type part carries the container
        // type.
        val warehouseId = RequestBody.create(MediaType.parse("multipart/form-data"), bargeTrip?.warehouseId)
        val containerType = RequestBody.create(MediaType.parse("multipart/form-data"), bargeTrip?.containerType)
        // The date part carries the current date-time.
        val date = RequestBody.create(MediaType.parse("multipart/form-data"), Repository.getCurrentDateTime())
        // Activity status "5" marks this general-cargo warehouse update.
        val activityStatus = RequestBody.create(MediaType.parse("multipart/form-data"), "5")
        val generalCargoId = RequestBody.create(MediaType.parse("multipart/form-data"), bargeTrip?.generalCargoId)
        callback.loadingStart()

        // The answer is typed as MasterEntity, but only its general_cargo is saved, to the same
        // barge trips store that the trip-based updates use.
        val call = RetrofitClient().api.updateGeneralCargoWareHouse(warehouseId, containerType, date, activityStatus, generalCargoId, body)
        call.enqueue(object : Callback<BaseData<MasterEntity?>> {
            override fun onResponse(call: Call<BaseData<MasterEntity?>>, response: Response<BaseData<MasterEntity?>>) {
                try {
                    if (response.isSuccessful && response.body() != null) {
                        if (response.body() != null && !response.body()!!.error) {
                            MainApplication.getExecutorService().execute {
                                if (response.body() != null) {
                                    val generalCargo = response.body()!!.general_cargo
                                    if (generalCargo != null) {
                                        val db = AppDatabase.getAppDataBase()
                                        db?.bargetrips()?.updateGenCargo(generalCargo)
                                    }
                                }
                            }
                            callback.LoadedSuccessful()
                            callback.successToast(response.body()!!.additional_message ?: "")
                            return
                        }
                    }
                    callback.errorToast(response.body()?.message ?: "")
                    callback.loadingFailed()
                } catch (e: Exception) {
                    callback.errorToast("Error Occurs")
                    callback.loadingFailed()
                }
            }

            override fun onFailure(call: Call<BaseData<MasterEntity?>>, t: Throwable) {
                callback.errorToast("An error occurred while processing data from server!")
                callback.loadingFailed()
            }
        })
    }

    /**
     * Barge export variant: the warehouse under masterEntity supplies the ids, and the status
     * comes from Repository's update type instead of a fixed code.
     */
    fun updateWarehouseGateOut(mFile: ArrayList<File>, masterEntity: MasterEntity?) {

        if (mFile.size <= 0) {
            callback.errorToast("Please upload an image")
            callback.loadingFailed()
            return
        }
        val bargeOperationId = masterEntity?.warehouse?.bargeOperationId
        val finalStatus = Repository.getBargeExportWarehouseUpdateType(masterEntity?.warehouse)
        // Changes the caller's entity before the request is sent, so the new value stays even if
        // the request fails. E.g. finalStatus 3 gives activity_status 2, while 1, null or any
        // other value gives 1.
        masterEntity?.activity_status = if (finalStatus == 3) 2 else 1
        val file = File(mFile[0].path)
        val requestBody = RequestBody.create(MediaType.parse("multipart/form-data"), file)
        val body = MultipartBody.Part.createFormData("image", file.name, requestBody)
        val warehouseId = RequestBody.create(MediaType.parse("multipart/form-data"), masterEntity?.warehouse?.warehouseId)
        // The type part carries finalStatus as text.
        val warehouseUpdateType = RequestBody.create(MediaType.parse("multipart/form-data"), finalStatus?.toString())
        val date = RequestBody.create(MediaType.parse("multipart/form-data"), Repository.getCurrentDateTime())
        val activityStatus = RequestBody.create(MediaType.parse("multipart/form-data"), masterEntity?.activity_status?.toString())
        // The value sent as the cargo id is the warehouse's bargeOperationId.
        val generalCargoId = RequestBody.create(MediaType.parse("multipart/form-data"), bargeOperationId)
        callback.loadingStart()

        val call = RetrofitClient().api.updateBargeExportWareHouse(warehouseId, warehouseUpdateType, date, activityStatus, generalCargoId, body)
        call.enqueue(object : Callback<BaseData<MasterEntity?>> {
            override fun onResponse(call: Call<BaseData<MasterEntity?>>, response: Response<BaseData<MasterEntity?>>) {
                try {
                    if (response.isSuccessful && response.body() != null) {
                        if (response.body() != null && !response.body()!!.error) {
                            MainApplication.getExecutorService().execute {
                                val db = AppDatabase.getAppDataBase()
                                // The returned barge_operation is written to the master store, in
                                // place of the general-cargo write that the trip-based overload
                                // does.
                                db?.masterDao()?.update(response.body()?.barge_operation)
                            }
                            callback.LoadedSuccessful()
                            callback.successToast(response.body()!!.additional_message ?: "")
                            return
                        }
                    }
                    callback.errorToast(response.body()?.message ?: "")
                    callback.loadingFailed()
                } catch (e: Exception) {
                    callback.errorToast("Error Occurs")
                    callback.loadingFailed()
                }
            }

            override fun onFailure(call: Call<BaseData<MasterEntity?>>, t: Throwable) {
                callback.errorToast("An error occurred while processing data from server!")
                callback.loadingFailed()
            }
        })
    }

    /*BargeExport*/

    fun updateBargeExportTerminalGateIn(mFile: ArrayList<File>, masterEntity: MasterEntity?, spinner_: MaterialSpinner) {


        if (mFile.size <= 0) {
            callback.errorToast("Please upload an image")
            callback.loadingFailed()
            return
        }

        // The spinner is non-null here, so only a null list or a null item at the selected index
        // leads to the terminal error. Index 0 is not rejected, unlike in updateTerminal.
        val sp = spinner_.getItems<Any>()
        val bargeOperationId = masterEntity?.warehouse?.bargeOperationId
        val tugBarge = if (sp != null) sp[spinner_.selectedIndex] as TugBarge? else null
        val tugBargeId = tugBarge?.id
        if (tugBargeId == null) {
            callback.errorToast("Kindly select terminal")
            callback.loadingFailed()
            return
        }

        val file = File(mFile[0].path)
        val requestBody = RequestBody.create(MediaType.parse("multipart/form-data"), file)
        val body = MultipartBody.Part.createFormData("image", file.name, requestBody)
        val warehouseId = RequestBody.create(MediaType.parse("multipart/form-data"), masterEntity?.warehouse?.warehouseId)
        // The warehouse's operationType goes into operation_type. Status "3" and gate "In" mark
        // this update as a gate-in.
        val operationType = RequestBody.create(MediaType.parse("multipart/form-data"), masterEntity?.warehouse?.operationType)
        val terminal = RequestBody.create(MediaType.parse("multipart/form-data"), tugBargeId.toString())
        val statusCode = RequestBody.create(MediaType.parse("multipart/form-data"), "3")
        val generalCargoId = RequestBody.create(MediaType.parse("multipart/form-data"), bargeOperationId)
        val gate = RequestBody.create(MediaType.parse("multipart/form-data"), "In")
        callback.loadingStart()

        val call = RetrofitClient().api.updateBargeExportTerminal(warehouseId, terminal, operationType, gate, statusCode, generalCargoId, body)
        call.enqueue(object : Callback<BaseData<MasterEntity?>> {
            override fun onResponse(call: Call<BaseData<MasterEntity?>>, response: Response<BaseData<MasterEntity?>>) {
                try {
                    if (response.isSuccessful && response.body() != null) {
                        if (response.body() != null && !response.body()!!.error) {
                            MainApplication.getExecutorService().execute {
                                val db = AppDatabase.getAppDataBase()
                                db?.masterDao()?.update(response.body()?.barge_operation)
                            }
                            callback.LoadedSuccessful()
                            // TextUtils.isEmpty is true for null or empty text. So an answer with
                            // additional_message "" and message "Saved" toasts "Saved", and one
                            // with neither toasts an empty string.
                            callback.successToast(if (TextUtils.isEmpty(response.body()!!.additional_message))
                                response.body()!!.message
                                    ?: "" else response.body()!!.additional_message ?: "")
                            return
                        }
                    }
                    callback.errorToast(response.body()?.message ?: "")
                    callback.loadingFailed()
                } catch (e: Exception) {
                    callback.errorToast("Error Occurs")
                    callback.loadingFailed()
                }
            }

            override fun onFailure(call: Call<BaseData<MasterEntity?>>, t: Throwable) {
                callback.errorToast("An error occurred while processing data from server!")
                callback.loadingFailed()
            }
        })
    }

    /**
     * Same checks as updateBargeTugBoat, but the trip comes from masterEntity.trips and the status
     * is one past the warehouse's current activityStatus.
     */
    fun updateBargeTugBoatBargeExport(spinner_: MaterialSpinner?, mFile: ArrayList<File>, masterEntity: MasterEntity?) {

        if (mFile.size <= 0) {
            callback.errorToast("Please upload an image")
            callback.loadingFailed()
            return
        }
        val bargeOperationId = masterEntity?.warehouse?.bargeOperationId
        val sp = spinner_?.getItems<Any>()
        val tugBarge = if (spinner_ != null && sp != null) sp[spinner_.selectedIndex] as TugBarge? else null
        val tugBargeId = tugBarge?.id
        if (tugBargeId == null) {
            callback.errorToast("Kindly select a tug boat")
            callback.loadingFailed()
            return
        }

        val file = File(mFile[0].path)
        val requestBody = RequestBody.create(MediaType.parse("multipart/form-data"), file)
        val body = MultipartBody.Part.createFormData("image", file.name, requestBody)
        val trip_id = RequestBody.create(MediaType.parse("multipart/form-data"), masterEntity?.trips?.id?.toString())
        val tug = RequestBody.create(MediaType.parse("multipart/form-data"), tugBargeId.toString())
        // E.g. activityStatus 2 sends "3". With no warehouse, the let is skipped and the value
        // passed is null.
        val statusCode = RequestBody.create(MediaType.parse("multipart/form-data"), masterEntity?.warehouse?.let { (it.activityStatus + 1).toString() })
        val generalCargoId = RequestBody.create(MediaType.parse("multipart/form-data"), bargeOperationId)
        callback.loadingStart()

        // The answer is handled like the gate-in update: barge_operation is written to the master
        // store, and the toast prefers additional_message over message.
        val call = RetrofitClient().api.updateBargeExportTug(trip_id, tug, statusCode, generalCargoId, body)
        call.enqueue(object : Callback<BaseData<MasterEntity?>> {
            override fun onResponse(call: Call<BaseData<MasterEntity?>>, response: Response<BaseData<MasterEntity?>>) {
                try {
                    if (response.isSuccessful && response.body() != null) {
                        if (response.body() != null && !response.body()!!.error) {
                            MainApplication.getExecutorService().execute {
                                val db = AppDatabase.getAppDataBase()
                                db?.masterDao()?.update(response.body()?.barge_operation)
                            }
                            callback.LoadedSuccessful()
                            callback.successToast(if (TextUtils.isEmpty(response.body()!!.additional_message))
                                response.body()!!.message
                                    ?: "" else response.body()!!.additional_message ?: "")
                            return
                        }
                    }
                    callback.errorToast(response.body()?.message ?: "")
                    callback.loadingFailed()
                } catch (e: Exception) {
                    callback.errorToast("Error Occurs")
                    callback.loadingFailed()
                }
            }

            override fun onFailure(call: Call<BaseData<MasterEntity?>>, t: Throwable) {
                callback.errorToast("An error occurred while processing data from server!")
                callback.loadingFailed()
            }
        })
    }
}
