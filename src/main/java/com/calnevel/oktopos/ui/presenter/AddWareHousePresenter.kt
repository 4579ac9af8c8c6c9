/*
 * Drives a warehouse and container entry screen through the AddRoroExportView callback. The
 * constructor fills the container type spinner, hides the view and requests trucks, and the view
 * is shown again only when truck data arrives. Each submit method calls loadingStart and checks
 * its required fields in a fixed order. It stops at the first empty one with an error message and
 * loadingFailed; otherwise it sends a Retrofit request whose reply ends in either LoadedSuccessful
 * with a success toast or an error toast with loadingFailed. Records returned by the server are
 * saved to the local database on MainApplication's executor, and picked photos go through
 * ImageCompressionTask, which reports back through onCompressed or onError.
 */
package com.calnevel.oktopos.ui.presenter

import android.text.TextUtils
import com.calnevel.oktopos.MainApplication
import com.calnevel.oktopos.db.AppDatabase
import com.calnevel.oktopos.db.entity.BargeTrip
import com.calnevel.oktopos.db.entity.Base.Base
import com.calnevel.oktopos.db.entity.Base.Bases
import com.calnevel.oktopos.db.entity.MasterEntity
import com.calnevel.oktopos.models.SpinnerData
import com.calnevel.oktopos.server.BaseData
import com.calnevel.oktopos.server.RetrofitClient
import com.calnevel.oktopos.ui.interfaces.IImageCompressionTaskListener
import com.calnevel.oktopos.ui.view.AddRoroExportView
import com.calnevel.oktopos.utils.ImageCompressionTask
import com.calnevel.oktopos.utils.OperationType
import com.calnevel.oktopos.utils.UpdateType
import java.io.File
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * callback is nullable and every view call goes through ?., so setting it to null silences all
 * later UI updates, including those from requests still in flight. The class is itself the
 * Retrofit callback for validate and the listener for image compression.
 */
class AddWareHousePresenter(var callback: AddRoroExportView?) : Callback<BaseData<MasterEntity>>, IImageCompressionTaskListener{
    init {
        // The placeholder carries no value, so leaving it selected fails the container type check.
        val spinnerContainer : ArrayList<SpinnerData> = arrayListOf(
            SpinnerData("Select container type","" ),
            SpinnerData("Export Container","1"),
            SpinnerData("Import Container","0"),
            SpinnerData("Empty container","2")//empty
        )
        callback?.setContainerSpinner(spinnerContainer)
        callback?.hideView()
        // Because this runs in init, the spinner is filled, the view hidden and the truck request
        // queued before the constructor returns.
        loadTruck()
    }
    /**
     * Passed as the request id to ImageCompressionTask; onCompressed does not read its id
     * argument.
     */
    private val REQUEST_SELECT_PHOTO = 161

    /**
     * Forwards the compressed files to the view for upload; an empty list is dropped without any
     * message to the view.
     */
    override fun onCompressed(file: List<File>, id: Int) {
        if (file.isEmpty())
            return
        callback?.upload(file)
    }

    /**
     * Falls back to a fixed text when the throwable carries no message.
     */
    override fun onError(throwable: Throwable) {
        callback?.errorToast(throwable.message ?: "Error Occurs")
    }
    /**
     * Reached when the saveWareHouse call started by validate fails before a usable HTTP response
     * is produced.
     */
    override fun onFailure(call: Call<BaseData<MasterEntity>>, t: Throwable) {
        callback?.errorToast("An error occurred while processing data from server!")
        callback?.loadingFailed()
    }

    /**
     * Handles the reply to validate's saveWareHouse. Success needs an HTTP 2xx status, a body and
     * error == false. The text shown prefers additional_message and falls back to message, so with
     * additional_message null or "" and message "Saved" the toast reads "Saved".
     */
    override fun onResponse(call: Call<BaseData<MasterEntity>>,response: Response<BaseData<MasterEntity>>) {

        try {
            if (response.isSuccessful && response.body() != null) {
                if (response.body()?.error == false) {
                    // a missing warehouse throws and is reported by the catch below
                    val data = response.body()?.warehouse as MasterEntity
                    // The save runs on the executor to keep database work off the callback thread;
                    // LoadedSuccessful is called without waiting for the save to finish.
                    MainApplication.executorService.execute(Runnable {
                        AppDatabase.getAppDataBase()?.masterDao()?.save(data)
                    })
                    callback?.LoadedSuccessful()
                    callback?.successToast(if(TextUtils.isEmpty(response.body()?.additional_message)) response.body()?.message?:"" else response.body()?.additional_message?:"")
                    return
                }
            }
            // Reached for HTTP errors, a missing body or error == true; with no body both messages
            // are null, so the toast text is "".
            callback?.errorToast(if(TextUtils.isEmpty(response.body()?.additional_message)) response.body()?.message?:"" else response.body()?.additional_message?:"")
            callback?.loadingFailed()
        } catch (e: Exception) {
            callback?.errorToast("Error Occurs")
            callback?.loadingFailed()
        }
    }
    /**
     * Fetches trucks and stores them locally; the view is shown only after a reply with non-null
     * data, and a missing body, missing data or network failure keeps it hidden. Both checks read
     * the body through ?., so a null body takes the else branch instead of throwing.
     */
    fun loadTruck() {
        RetrofitClient().api.getTrucks().enqueue(object : Callback<Base> {
            override fun onResponse(call: Call<Base>, response: Response<Base>) {
                if (response.body()?.data != null && response.body() != null) {
                    MainApplication.executorService.execute(Runnable {
                        // These !! calls run on the executor thread, so a null database or DAO
                        // throws there rather than in this callback.
                        AppDatabase.getAppDataBase()!!.truck()!!.save(response.body()!!.data!!)
                    })
                    callback?.showView()
                } else
                    callback?.hideView()
            }

            override fun onFailure(call: Call<Base>, t: Throwable) {
                callback?.hideView()
            }
        })
    }

    /**
     * Checks warehouse, container type, container number and truck in that order and reports only
     * the first empty one; seal, activity and currentDateTime are sent unchecked. The result
     * arrives in this class's own onResponse or onFailure.
     */
    fun validate(
        warehouse: String,
        container_type: String,
        container_num: String,
        truck: String,
        seal: String,
        operationType: OperationType?,
        activity: Int?,
        currentDateTime: String
    ) {
        // loadingStart comes before the checks, so every early return below calls loadingFailed to
        // end the loading state.
        callback?.loadingStart()
        if (warehouse.isEmpty()) {
            callback?.invalidWarehouse("Kindly enter the Warehouse name")
            callback?.loadingFailed()
            return
        }
        if (container_type.isEmpty()) {
            callback?.errorToast("Kindly select container type")
            callback?.loadingFailed()
            return
        }
        if (container_num.isEmpty()) {
            callback?.invalidContainerNo("Kindly enter container number")
            callback?.loadingFailed()
            return
        }
        if (truck.isEmpty()) {
            callback?.errorToast("Kindly select truck number")
            callback?.loadingFailed()
            return
        }

            // A null operationType sends null as the operation code.
            val serverName = operationType?.operationCode
            val api = RetrofitClient.getInstance().api
            api.saveWareHouse(container_num,truck,warehouse, seal,container_type, activity, serverName, currentDateTime)
                .enqueue(this)
    }

    /**
     * Copies the paths into a new ArrayList before handing them to the background compression
     * task, so later changes to the caller's list are not seen by the task.
     */
    fun processImage(path: List<String>) {
        val inputData = ArrayList(path)
        MainApplication.executorService.execute(ImageCompressionTask(MainApplication.instance,
            this, inputData, REQUEST_SELECT_PHOTO))
    }

    /**
     * Loads terminals, tags each one with UpdateType.Terminal and a uniqid built from the type and
     * id, then saves the list through the tugbarges DAO. For a terminal with id 7, uniqid is the
     * type's toString() followed by 7. A network failure hides the view, while a bad reply only
     * shows a toast.
     */
    fun getTerminal() {
        RetrofitClient().api.getTerminal().enqueue(object : Callback<Base> {
            override fun onFailure(call: Call<Base>, t: Throwable) {
                callback?.hideView()
            }
            override fun onResponse(call: Call<Base>, response: Response<Base>) {
                try {
                    if (response.isSuccessful && response.body() != null) {
                        val data = response.body()?.terminals
                        if (data != null)
                            for (i in data)
                                i.apply {
                                    type = UpdateType.Terminal
                                    uniqid = "${type}${id}"
                                }
                                // This let comes after the loop rather than inside it, so the list
                                // is saved once, and ?.let skips the save when terminals is null.
                                data?.let {
                                    MainApplication.executorService.execute(Runnable {
                                        AppDatabase.getAppDataBase()?.tugbarges()?.save(data)
                                    })
                                }
                    } else
                        callback?.errorToast(response.message())
                } catch (e: Exception) {
                    // response.message() is the HTTP status message, not a message from the body.
                    callback?.errorToast(response.message())
                }
            }
        })
    }

    /**
     * Checks terminal, container type, truck, container number and photo in that order, then posts
     * everything as a multipart form; gate, operation_type and activity_status are sent without
     * checks. Unlike addDirectTrucking, a successful reply is not saved locally.
     */
    fun addRoroEmpty(
        truck: String, container_type: String, container_num: String, terminal: String,
        operation_type: String,gate:String, activity_status: String, mFile: ArrayList<File>?
    ) {
        callback?.loadingStart()
        if (terminal.isEmpty()) {
            callback?.errorToast("Kindly select terminal")
            callback?.loadingFailed()
            return
        }
        if (container_type.isEmpty()) {
            callback?.errorToast("Kindly select container type")
            callback?.loadingFailed()
            return
        }
        if (truck.isEmpty()) {
            callback?.errorToast("Kindly select truck number")
            callback?.loadingFailed()
            return
        }

        if (container_num.isEmpty()) {
            callback?.invalidContainerNo("Kindly enter container number")
            callback?.loadingFailed()
            return
        }

        // At least one photo is needed; only the first file is ever sent.
        if (mFile.isNullOrEmpty()) {
            callback?.errorToast("Kindly upload truck image")
            callback?.loadingFailed()
            return
        }

        // The image part carries the first photo's bytes, with the file's name as its filename.
        val requestBody =
            RequestBody.create(MediaType.parse("multipart/form-data"), mFile[0])
        val payLoadPart = MultipartBody.Part.createFormData(
            "image", mFile[0].name, requestBody
        )
        // Each text field becomes its own form part with the multipart/form-data media type.
        val aTruck = RequestBody.create(MediaType.parse("multipart/form-data"), truck)
        val aContainer_Type =
            RequestBody.create(MediaType.parse("multipart/form-data"), container_type)
        val aActivity_Status =
            RequestBody.create(MediaType.parse("multipart/form-data"), activity_status)
        val aTerminal = RequestBody.create(MediaType.parse("multipart/form-data"), terminal)
        val aContainer_Num =
            RequestBody.create(MediaType.parse("multipart/form-data"), container_num)
        val aGate = RequestBody.create(MediaType.parse("multipart/form-data"), gate)
        val aOP_type = RequestBody.create(MediaType.parse("multipart/form-data"), operation_type)
        // The arguments are positional, so their order must match createRoroEmpty's parameter
        // order.
        RetrofitClient().api.createRoroEmpty(
            aContainer_Num,
            aTruck,
            aContainer_Type,
            aTerminal,
            aActivity_Status,
            aOP_type,
            aGate,
            payLoadPart
        ).enqueue(object : Callback<BaseData<Bases>> {
            override fun onFailure(call: Call<BaseData<Bases>>, t: Throwable) {
                callback?.errorToast("Network problem")
                callback?.loadingFailed()
            }

            override fun onResponse(
                call: Call<BaseData<Bases>>,
                response: Response<BaseData<Bases>>
            ) {

                try {
                    if (response.isSuccessful && response.body() != null) {
                        // error is read with !! and !, so it is a non-null flag here; true falls
                        // through to the error toast below.
                        if (!response.body()!!.error) {
                            callback?.LoadedSuccessful()
                            callback?.successToast(if(TextUtils.isEmpty(response.body()?.additional_message)) response.body()?.message?:"" else response.body()?.additional_message?:"")
                            return
                        }
                    }
                    // Reached for HTTP errors, a missing body or error == true, using the same
                    // additional_message-then-message choice as the success toast.
                    callback?.errorToast(if(TextUtils.isEmpty(response.body()?.additional_message)) response.body()?.message?:"" else response.body()?.additional_message?:"")
                    callback?.loadingFailed()

                } catch (e: Exception) {
                    callback?.errorToast("Error Occurs")
                    callback?.loadingFailed()
                }
            }
        })
    }

    /**
     * Runs the same checks and builds the same form parts as addRoroEmpty, plus an unchecked seal
     * part. The reply type is Bases rather than BaseData, and on success its truck_activity is
     * saved to the master table.
     */
    fun addDirectTrucking(
        truck: String, container_type: String, container_num: String, terminal: String,
        operation_type: String,gate:String, activity_status: String, mFile: ArrayList<File>?,
        seal: String
    ) {
        callback?.loadingStart()
        if (terminal.isEmpty()) {
            callback?.errorToast("Kindly select terminal")
            callback?.loadingFailed()
            return
        }
        if (container_type.isEmpty()) {
            callback?.errorToast("Kindly select container type")
            callback?.loadingFailed()
            return
        }
        if (truck.isEmpty()) {
            callback?.errorToast("Kindly select truck number")
            callback?.loadingFailed()
            return
        }

        if (container_num.isEmpty()) {
            callback?.invalidContainerNo("Kindly enter container number")
            callback?.loadingFailed()
            return
        }

        if (mFile.isNullOrEmpty()) {
            callback?.errorToast("Kindly upload truck image")
            callback?.loadingFailed()
            return
        }

        val requestBody =
            RequestBody.create(MediaType.parse("multipart/form-data"), mFile[0])
        val payLoadPart = MultipartBody.Part.createFormData(
            "image", mFile[0].name, requestBody
        )
        val aTruck = RequestBody.create(MediaType.parse("multipart/form-data"), truck)
        val aContainer_Type =
            RequestBody.create(MediaType.parse("multipart/form-data"), container_type)
        val aActivity_Status =
            RequestBody.create(MediaType.parse("multipart/form-data"), activity_status)
        val aTerminal = RequestBody.create(MediaType.parse("multipart/form-data"), terminal)
        val aContainer_Num =
            RequestBody.create(MediaType.parse("multipart/form-data"), container_num)
        val aGate = RequestBody.create(MediaType.parse("multipart/form-data"), gate)
        val aOP_type = RequestBody.create(MediaType.parse("multipart/form-data"), operation_type)
        val aSeal = RequestBody.create(MediaType.parse("multipart/form-data"), seal)
        // Positional arguments, with seal placed just before the image part; the order must match
        // addDirectTrucking's parameter order.
        RetrofitClient().api.addDirectTrucking(
            aContainer_Num,
            aTruck,
            aContainer_Type,
            aTerminal,
            aActivity_Status,
            aOP_type,
            aGate,
            aSeal,
            payLoadPart
        ).enqueue(object : Callback<Bases> {
            override fun onFailure(call: Call<Bases>, t: Throwable) {
                callback?.errorToast("Network problem")
                callback?.loadingFailed()
            }

            override fun onResponse(call: Call<Bases>, response: Response<Bases>) {

                try {
                    if (response.isSuccessful && response.body() != null) {
                        if (!response.body()!!.error) {
                            // a missing truck activity throws and is reported by the catch below
                            val data = response.body()!!.truck_activity as MasterEntity
                            // The save runs on the executor, and success is reported to the view
                            // without waiting for it.
                            MainApplication.executorService.execute(Runnable {
                                AppDatabase.getAppDataBase()?.masterDao()?.save(data)
                            })
                            callback?.LoadedSuccessful()
                            callback?.successToast(if(TextUtils.isEmpty(response.body()?.additional_message)) response.body()?.message?:"" else response.body()?.additional_message?:"")
                            return
                        }
                    }
                    callback?.errorToast(if(TextUtils.isEmpty(response.body()?.additional_message)) response.body()?.message?:"" else response.body()?.additional_message?:"")
                    callback?.loadingFailed()

                } catch (e: Exception) {
                    callback?.errorToast("Error Occurs")
                    callback?.loadingFailed()
                }
            }
        })
    }

    /**
     * Same as validate but without the truck check, so an empty truck is sent to the server. The
     * reply is handled by an anonymous callback that repeats the logic of this class's onResponse
     * and onFailure.
     */
    fun addBargeExport(
        warehouse: String,
        container_type: String,
        container_num: String,
        truck: String,
        seal: String,
        operationType: OperationType?,
        activity: Int?,
        currentDateTime: String
    ) {
        callback?.loadingStart()
        if (warehouse.isEmpty()) {
            callback?.invalidWarehouse("Kindly enter the Warehouse name")
            callback?.loadingFailed()
            return
        }
        if (container_type.isEmpty()) {
            callback?.errorToast("Kindly select container type")
            callback?.loadingFailed()
            return
        }

        if (container_num.isEmpty()) {
            callback?.invalidContainerNo("Kindly enter container number")
            callback?.loadingFailed()
            return
        }

        val serverName = operationType?.operationCode
        val api = RetrofitClient.getInstance().api
        api.saveBargeExportWareHouse(
            container_num,
            truck,
            warehouse,
            seal,
            container_type,
            activity,
            serverName,
            currentDateTime
        ).enqueue(object : Callback<BaseData<MasterEntity>> {
            override fun onFailure(call: Call<BaseData<MasterEntity>>, t: Throwable) {
                callback?.errorToast("An error occurred while processing data from server!")
                callback?.loadingFailed()
            }

            override fun onResponse(call: Call<BaseData<MasterEntity>>, response: Response<BaseData<MasterEntity>>) {

                try {
                    if (response.isSuccessful && response.body() != null) {
                        if (response.body()?.error == false) {
                            // a missing warehouse throws and is reported by the catch below
                            val data = response.body()?.warehouse as MasterEntity
                            MainApplication.executorService.execute(Runnable {
                                AppDatabase.getAppDataBase()?.masterDao()?.save(data)
                            })
                            callback?.LoadedSuccessful()
                            callback?.successToast(if(TextUtils.isEmpty(response.body()?.additional_message)) response.body()?.message?:"" else response.body()?.additional_message?:"")
                            return
                        }
                    }
                    callback?.errorToast(if(TextUtils.isEmpty(response.body()?.additional_message)) response.body()?.message?:"" else response.body()?.additional_message?:"")
                    callback?.loadingFailed()
                } catch (e: Exception) {
                    callback?.errorToast("Error Occurs")
                    callback?.loadingFailed()
                }
            }
        })
    }

    /**
     * Unlike the other submit methods, the name check runs before loadingStart, so a null or empty
     * name calls loadingFailed without a preceding loadingStart. TextUtils.isEmpty treats null and
     * "" alike; the other arguments are passed through as they are, nulls included.
     */
    fun warehouseGateIn(name: String?, truck: String?, type: String?, operation_type: String?, activity_status: String, general_cargo_id: String?) {

        if (TextUtils.isEmpty(name)) {
            callback?.errorToast("Kindly enter the Warehouse name")
            callback?.loadingFailed()
            return
        } else {

            callback?.loadingStart()
            RetrofitClient.getInstance().api.updateBargeWareHouseGateIn(name, truck, type, operation_type, activity_status, general_cargo_id)
                    .enqueue(object : Callback<BaseData<BargeTrip>> {
                        override fun onFailure(call: Call<BaseData<BargeTrip>>, t: Throwable) {
                            callback?.errorToast("An error occurred while processing data from server!")
                            callback?.loadingFailed()
                        }

                        override fun onResponse(call: Call<BaseData<BargeTrip>>,response: Response<BaseData<BargeTrip>>) {
                            try {
                                if (response.isSuccessful && response.body() != null) {
                                    if (!response.body()!!.error) {
                                        // general_cargo is read inside the executor task, and
                                        // updateGenCargo is skipped when it is null.
                                        MainApplication.executorService.execute(Runnable {
                                            response.body()?.general_cargo?.let {data ->
                                                AppDatabase.getAppDataBase()?.bargetrips()?.updateGenCargo(data)
                                            }
                                        })
                                        callback?.LoadedSuccessful()
                                        // The success toast shows only additional_message and the
                                        // error toast only message, without the fallback used by
                                        // the other replies, so a null value shows an empty toast.
                                        callback?.successToast(response.body()?.additional_message?:"")
                                        return
                                    }
                                }
                                callback?.errorToast(response.body()?.message?:"")
                                callback?.loadingFailed()
                            } catch (e: Exception) {
                                callback?.errorToast("Error Occurs")
                                callback?.loadingFailed()
                            }
                        }
                    })
        }
    }

}
