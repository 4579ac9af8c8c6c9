/*
 * Runs the update steps the trip view offers for one record: empty container to warehouse,
 * warehouse photo, gate, barge and tugboat, plus fetching the tug, barge and terminal lists. Each
 * update method calls loadingStart, checks its input, sends one Retrofit request and answers
 * through the UpdateTripView callback, ending each validation failure and response branch with
 * either LoadedSuccessful and successToast, or errorToast and loadingFailed. On success, every
 * update method but updateWareDirect writes the returned MasterEntity to the local database
 * through AppDatabase on MainApplication's executor, off the callback thread. The class is also
 * the Retrofit callback for the list fetch, where the type field picks which list of the Base body
 * to store. It is also the image compression listener that hands compressed files to the view's
 * upload.
 */
package com.calnevel.oktopos.ui.presenter

import com.calnevel.oktopos.MainApplication
import com.calnevel.oktopos.db.AppDatabase
import com.calnevel.oktopos.db.entity.Base.Base
import com.calnevel.oktopos.db.entity.Base.Bases
import com.calnevel.oktopos.db.entity.MasterEntity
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

class UpdateRoroEmptyPresenter(private var callback: UpdateTripView) : IImageCompressionTaskListener, Callback<Base> {
    /**
     * Request id handed to ImageCompressionTask. onCompressed receives it back as id but does not
     * branch on it, because this class starts only one kind of compression.
     */
    private val PHOTO = 171
    /**
     * The list a tug, barge or terminal response is read as. Each answer sets it back to the type
     * its own request asked for, so a second tugBoatSpinner call can't change how the first
     * response is read.
     */
    private var type: UpdateType? = null
    /**
     * Fills the three spinners as soon as the presenter is built, so the view must be able to take
     * them while it constructs this presenter. Each list starts with a blank entry that stands for
     * no choice. The first value of each entry is the label and the second is the code.
     */
    init {

        val gate_spinner = ArrayList<SpinnerData>()
        gate_spinner.add(SpinnerData("", ""))
        gate_spinner.add(SpinnerData("Gate In", "In"))
        gate_spinner.add(SpinnerData("Gate Out", "Out"))
        callback.gateSpinner(gate_spinner)

        val container_type_spinner = ArrayList<SpinnerData>()
        container_type_spinner.add(SpinnerData("", ""))
        // The view receives these codes as text. updateWarehouse rejects an empty code, which is
        // the value of the placeholder entry.
        container_type_spinner.add(SpinnerData("Empty container", "2"))
        container_type_spinner.add(SpinnerData("Export Container", "1"))
        container_type_spinner.add(SpinnerData("Import Container", "0"))
        callback.containerTypeSpinner(container_type_spinner)

        val terminal_spinner = ArrayList<SpinnerData>()
        terminal_spinner.add(SpinnerData("", " "))
        terminal_spinner.add(SpinnerData("Ikorodu Lite Terminal", "5"))
        terminal_spinner.add(SpinnerData("Agbara gate", "6"))
        callback.terminalSpinner(terminal_spinner)

    }
    /**
     * Wraps the single path in a list because ImageCompressionTask takes a list, then runs the
     * task on the shared executor. The result arrives later through onCompressed or onError, not
     * as a return value.
     */
    fun processImage(path: String) {
        val paths = ArrayList<String>()
        paths.add(path)
        MainApplication.getExecutorService().execute(ImageCompressionTask(MainApplication.getInstance(), this, paths, PHOTO))
    }

    /**
     * An empty result is dropped quietly, so in that case the view gets neither an upload nor a
     * toast.
     */
    override fun onCompressed(file: List<File>, id: Int) {
        if (file.isEmpty()) return
        callback.upload(file)

    }
    /**
     * Uses a fixed text when the throwable carries no message.
     */
    override fun onError(throwable: Throwable) {
        callback.errorToast(throwable.message ?: "Error Occurs")
    }

    /**
     * Starts one list fetch for Tug_Boat, Barge or Terminal, building a new RetrofitClient each
     * time. Null or any other type stores the type but sends nothing. The answer comes back to
     * this class's onResponse or onFailure.
     */
    fun tugBoatSpinner(type: UpdateType?) {
        this.type = type
        val answer = Util.callbackAfter({ this.type = type }, this)
        when (type) {
            UpdateType.Tug_Boat -> RetrofitClient().api.getTug().enqueue(answer)
            UpdateType.Barge -> RetrofitClient().api.getBarge().enqueue(answer)
            UpdateType.Terminal->  RetrofitClient().api.getTerminal().enqueue(answer)
            else -> {}
        }
    }

    /**
     * Used only by the list fetch from tugBoatSpinner. The update methods use their own anonymous
     * callbacks.
     */
    override fun onFailure(call: Call<Base>, t: Throwable) {
        callback.errorToast("Connection failed!")
        callback.loadingFailed()
    }

    /**
     * Reads the list from the Base body by the current type, stamps each item and saves the list
     * in the background. Nothing here calls LoadedSuccessful or loadingFailed, so a list response
     * never changes the view's loading state.
     */
    override fun onResponse(call: Call<Base>, response: Response<Base>) {
        try {
            // A successful body with a type other than the three named ones gives null. Nothing is
            // then saved and no toast is shown.
            val tugBarges = if (response.isSuccessful && response.body() != null){
                when(type){
                    UpdateType.Barge -> response.body()?.barges
                    UpdateType.Tug_Boat -> response.body()?.tugboats
                    UpdateType.Terminal -> response.body()?.terminals
                    else -> null}}
            else {
                // An unsuccessful HTTP answer shows the response's status message, and nothing is
                // stored.
                callback.errorToast(response.message())
                null
            }

            // uniqid joins the string form of type and the item id with nothing between them. If
            // type prints as Barge and id is 7, uniqid is Barge7, so a tug and a barge with the
            // same id still get different keys.
            tugBarges?.forEach {
                it.type = type
                it.uniqid = "${it.type}${it.id}"
            }

            if (tugBarges != null){
                // The write runs on the executor so the database is not touched on the callback
                // thread. A null database or DAO skips it without notice. The surrounding try does
                // not cover exceptions thrown inside this task.
                MainApplication.getExecutorService().execute {
                    AppDatabase.getAppDataBase()?.tugbarges()?.save(tugBarges)
                }
            }

        }
        catch (e: Exception) { callback.errorToast("Error Occurs!") }
    }

    /**
     * Checks warehouse before container_type, so when both are empty only the warehouse message
     * appears. Both early returns close the loading state that loadingStart opened.
     */
    fun updateWarehouse(masterEntity: MasterEntity?, warehouse: String, seal: String,container_type: String){
        callback.loadingStart()
        if (warehouse.isEmpty()) {
            callback.errorToast("Kindly enter the Warehouse name")
            callback.loadingFailed()
            return
        }
        if (container_type.isEmpty()) {
            callback.errorToast("Kindly select container type")
            callback.loadingFailed()
            return
        }

        // Nullable fields are turned into text with toString, so a missing container, truck,
        // roro_type or id is sent as the text null. When activity is present it must have at least
        // one key, because keys.last() throws on an empty set before the request is built, outside
        // any try.
        RetrofitClient.getInstance().api
                .addEmptyWarehouse(masterEntity?.truck_activity?.container.toString(), masterEntity?.truck_activity?.truck.toString(), warehouse,
                        seal, container_type, masterEntity?.activity?.keys?.last(),masterEntity?.roro_type.toString(),masterEntity?.id.toString())
                .enqueue(object : Callback<BaseData<MasterEntity>> {
                    override fun onFailure(call: Call<BaseData<MasterEntity>>, t: Throwable) {
                        callback.errorToast("An error occurred while processing data from server!")
                        callback.loadingFailed()
                    }

                    override fun onResponse(call: Call<BaseData<MasterEntity>>, response: Response<BaseData<MasterEntity>>) {
                        try {
                            // Success needs all three of an HTTP success, a body, and error false
                            // in that body. Any other combination falls through to the failure
                            // toast below.
                            if (response.isSuccessful && response.body() != null) {
                                if (!response.body()!!.error) {
                                    // If the body reports no error but has no roro_activity, the
                                    // cast throws and sends control to the catch below. The user
                                    // then sees "Error Occurs", so success is only reported when a
                                    // record came back.
                                    val roro = response.body()?.roro_activity as MasterEntity
                                    // The write is queued on the executor before the view is told
                                    // of success, so the view may be notified before the row is
                                    // stored.
                                    MainApplication.getExecutorService().execute { AppDatabase.getAppDataBase()?.masterDao()?.update(roro) }
                                    callback.LoadedSuccessful()
                                    callback.successToast(response.body()?.message?: "")
                                    return
                                }
                            }
                            // Ends both an HTTP failure and a body with error true. The toast text
                            // comes from additional_message, and with no body there is no text to
                            // show.
                            callback.errorToast(response.body()?.additional_message?: "")
                            callback.loadingFailed()
                        }
                        catch (e: Exception) {
                            callback.errorToast("Error Occurs")
                            callback.loadingFailed()
                        }
                    }
                })
    }

    /**
     * Sends the warehouse photo step for a roro record as a multipart request. The code sent as
     * the type part is derived from activity_status, not taken from the type argument.
     */
    fun updateWareRoroEmpty(warehouse_id: Int?, type: Int?, activity_status: Int?, roro_activity_id: Int?, mFile: File?){
        callback.loadingStart()

        // Maps status to the code sent as the type part: 3 gives 1, 4 gives 2, 5 gives 3. So
        // status 4 sends type 2 together with activity_status 4. Any other status, null included,
        // sends no code instead of failing.
        val earlyorlate = when (activity_status) {
            3 -> "1"
            4 -> "2"
            5 -> "3"
            else -> ""
        }

        // The image check runs after the mapping but before any request body is built, so a
        // missing image sends nothing.
        if (mFile == null){
            callback.errorToast("Image cannot be empty")
            callback.loadingFailed()
            return
        }

        // The timestamp is taken on the device while the request is built, not when the server
        // receives it.
        val currentdate = Repository.getCurrentDateTime()
        val requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), mFile)
        val image = MultipartBody.Part.createFormData("image", mFile.name, requestFile)
        val warehouseId = RequestBody.create(MediaType.parse("multipart/form-data"), warehouse_id.toString())
        val typer = RequestBody.create(MediaType.parse("multipart/form-data"), earlyorlate)
        // From this line on, activity_status names the request body and shadows the Int parameter.
        // The parameter has already been turned into text on this same line.
        val activity_status = RequestBody.create(MediaType.parse("multipart/form-data"), activity_status.toString())
        val activity_id = RequestBody.create(MediaType.parse("multipart/form-data"), roro_activity_id.toString())
        val current = RequestBody.create(MediaType.parse("multipart/form-data"), currentdate)
        RetrofitClient.getInstance().api
                .updateWarehouse(warehouseId, typer, current, activity_status,activity_id, image).enqueue(object : Callback<BaseData<MasterEntity>> {
                    override fun onFailure(call: Call<BaseData<MasterEntity>>, t: Throwable) {
                        callback.errorToast("An error occurred while processing data from server!")
                        callback.loadingFailed()
                    }
                    override fun onResponse(call: Call<BaseData<MasterEntity>>, response: Response<BaseData<MasterEntity>>) {
                        try {
                            if (response.isSuccessful && response.body() != null) {
                                if (!response.body()!!.error) {
                                    // A body without roro_activity makes this cast throw, as in
                                    // updateWarehouse, and control goes to the catch.
                                    val roro = response.body()?.roro_activity as MasterEntity
                                    MainApplication.getExecutorService().execute { AppDatabase.getAppDataBase()?.masterDao()?.update(roro) }
                                    callback.LoadedSuccessful()
                                    callback.successToast(response.body()?.message ?: "")
                                    return
                                }
                            }
                            // Unlike updateWarehouse, this failure toast reads no message from the
                            // body.
                            callback.errorToast("")
                            callback.loadingFailed()
                        }
                        catch (e: Exception) {
                            callback.errorToast("Error Occurs")
                            callback.loadingFailed()
                        }
                    }
                })
    }

    private fun getImageMultiPart(mFile: List<File>?): Array<MultipartBody.Part?>? {
        return if (mFile != null && mFile.isNotEmpty()) {
            val filePart = arrayOfNulls<MultipartBody.Part>(mFile.size)
            for (i in mFile.indices) {
                // Each part is built from a new File made from the given file's path, so it points
                // at the same file on disk.
                val file = File(mFile[i].path)
                val requestFile = RequestBody.create(MediaType.parse("image/*"), file)
                filePart[i] = MultipartBody.Part.createFormData("images[]", file.name, requestFile)
            }
            filePart
        } else {
            callback.errorToast("Please Upload an image")
            null
        }
    }

    /**
     * Needs a non-empty status first and then the warehouse roro_activity_id. The gate request
     * sends that id, the status and the last activity key as text.
     */
    fun updateGate( masterEntity: MasterEntity?,status: String) {
        callback.loadingStart()
        if (status.isEmpty()) {
            callback.errorToast("kindly select terminal")
            callback.loadingFailed()
            return
        }

        // Without an entity or its warehouse roro_activity_id, the step fails before any request.
        val id = masterEntity?.warehouse?.roro_activity_id ?: run {
            callback.errorToast("Error Occurs")
            callback.loadingFailed()
            return
        }
            // masterEntity is smart-cast to non-null here, because the lookup above returns early
            // when it or any link in the chain is null.
            RetrofitClient().api
                    .gateUpdate(id, status, masterEntity.activity?.keys?.last().toString()).enqueue(object : Callback<BaseData<MasterEntity>> {
                        override fun onFailure(call: Call<BaseData<MasterEntity>>, t: Throwable) {
                            callback.errorToast("An error occurred while processing data from server!")
                            callback.loadingFailed()
                        }

                        override fun onResponse(call: Call<BaseData<MasterEntity>>, response: Response<BaseData<MasterEntity>>) {
                            try {
                                if (response.isSuccessful && response.body() != null) {
                                    if (!response.body()!!.error) {
                                        val roro = response.body()?.roro_activity as MasterEntity
                                        // save runs only when the returned record has an id. A
                                        // record without one is not stored, but the view is still
                                        // told of success.
                                        MainApplication.getExecutorService().execute { roro.id?.let { AppDatabase.getAppDataBase()?.masterDao()?.save(roro) } }
                                        callback.LoadedSuccessful()
                                        callback.successToast(response.body()?.message ?: "")
                                        return
                                    }
                                }
                                // This failure toast uses the body's message, not
                                // additional_message as updateWarehouse does.
                                callback.errorToast(response.body()?.message ?: "")
                                callback.loadingFailed()
                            }
                            catch (e: Exception) {
                                callback.errorToast("Error Occurs")
                                callback.loadingFailed()
                            }
                        }
                    })


    }

    /**
     * Checks barge, origin and destination in that order, so only the first missing one is
     * reported. roro itself may be null, and its fields are then sent as the text null.
     */
    fun updateRoroBarge(bargeId: Int?,origin: Int?, destination: Int?, roro: MasterEntity?){
        callback.loadingStart()

        if (bargeId == null){
            callback.errorToast("Kindly select barge")
            callback.loadingFailed()
            return
        }
        if (origin == null){
            callback.errorToast("Kindly select Origin")
            callback.loadingFailed()
            return
        }
        if (destination == null){
            callback.errorToast("Kindly select Destination")
            callback.loadingFailed()
            return
        }
        RetrofitClient().api
                .addRoroBarge(bargeId.toString(),roro?.roro_type.toString(), origin.toString(),destination.toString(), roro?.id.toString(), roro?.activity?.keys?.last().toString()).enqueue(object : Callback<BaseData<MasterEntity>> {
                    override fun onFailure(call: Call<BaseData<MasterEntity>>, t: Throwable) {
                        callback.errorToast("An error occurred while processing data from server!")
                        callback.loadingFailed()
                    }

                    override fun onResponse(call: Call<BaseData<MasterEntity>>, response: Response<BaseData<MasterEntity>>) {
                        try {
                            if (response.isSuccessful && response.body() != null) {
                                if (!response.body()!!.error) {
                                    val roro = response.body()?.roro_activity as MasterEntity
                                    // As in updateGate, only a returned record that has an id is
                                    // saved.
                                    MainApplication.getExecutorService().execute { roro.id?.let { AppDatabase.getAppDataBase()?.masterDao()?.save(roro) } }
                                    callback.LoadedSuccessful()
                                    callback.successToast(response.body()?.message ?: "")
                                    return
                                }
                            }
                            callback.errorToast(response.body()?.message ?: "")
                            callback.loadingFailed()
                        }
                        catch (e: Exception) {
                            callback.errorToast("Error Occurs")
                            callback.loadingFailed()
                        }
                    }
                })
    }

    // add roro tugboat
    fun updateRoroTugBoat(tugId: Int?,mFile: File?,roro: MasterEntity?) {

        // Only the image is required. tugId and roro are not checked, and any missing value is
        // sent as the text null.
        callback.loadingStart()

        if (mFile == null){
            callback.errorToast("Image cannot be empty")
            callback.loadingFailed()
            return
        }

        val requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), mFile)
        val image = MultipartBody.Part.createFormData("image", mFile.name, requestFile)



        // The trip id comes from roro.trips, not from roro itself. The roroId part below carries
        // the record's own id.
        val tripId = RequestBody.create(MediaType.parse("multipart/form-data"), roro?.trips?.id.toString())
        val tugBody = RequestBody.create(MediaType.parse("multipart/form-data"), tugId.toString())

        // The activity key follows the same rule as the other steps: the last of activity's keys,
        // sent as text.
        val activityKey = RequestBody.create(MediaType.parse("multipart/form-data"), roro?.activity?.keys?.last().toString())
        val roroId = RequestBody.create(MediaType.parse("multipart/form-data"), roro?.id.toString())
        RetrofitClient().api
                .updateTug( tripId, tugBody, activityKey, roroId, image).enqueue(object : Callback<BaseData<MasterEntity>> {
                    override fun onFailure(call: Call<BaseData<MasterEntity>>, t: Throwable) {
                        callback.errorToast("An error occurred while processing data from server!")
                        callback.loadingFailed()
                    }

                    override fun onResponse(call: Call<BaseData<MasterEntity>>, response: Response<BaseData<MasterEntity>>) {
                        try {
                            if (response.isSuccessful && response.body() != null) {
                                if (!response.body()!!.error) {
                                    val roro = response.body()?.roro_activity as MasterEntity
                                    // Saved only when the returned record has an id, while the
                                    // view is told of success either way.
                                    MainApplication.getExecutorService().execute { roro.id?.let { AppDatabase.getAppDataBase()?.masterDao()?.save(roro) } }
                                    callback.LoadedSuccessful()
                                    callback.successToast(response.body()?.message ?: "")
                                    return
                                }
                            }
                            callback.errorToast(response.body()?.message ?: "")
                            callback.loadingFailed()
                        }
                        catch (e: Exception) {
                            callback.errorToast("Error Occurs")
                            callback.loadingFailed()
                        }
                    }
                })

    }

    /**
     * Same checks as updateWarehouse, but this sends truck_activity.id and operation_type and
     * reads a Bases response.
     */
    fun addDirectTruckingWarehouse(masterEntity: MasterEntity?, warehouse: String, seal: String,container_type: String){

    callback.loadingStart()
    if (warehouse.isEmpty()) {
        callback.errorToast("Kindly enter the Warehouse name")
        callback.loadingFailed()
        return
    }
    if (container_type.isEmpty()) {
        callback.errorToast("Kindly select container type")
        callback.loadingFailed()
        return
    }

    RetrofitClient.getInstance().api
            .addDirectWarehouse(masterEntity?.truck_activity?.container.toString(), masterEntity?.truck_activity?.id.toString(), warehouse,
                    seal, container_type, masterEntity?.activity?.keys?.last(),masterEntity?.operation_type.toString(),masterEntity?.id.toString())
            .enqueue(object : Callback<Bases> {
                override fun onFailure(call: Call<Bases>, t: Throwable) {
                    callback.errorToast("An error occurred while processing data from server!")
                    callback.loadingFailed()
                }

                override fun onResponse(call: Call<Bases>, response: Response<Bases>) {
                    try {
                        if (response.isSuccessful && response.body() != null) {
                            if (!response.body()!!.error) {
                               // The updated record comes from the truck_activity field of the
                               // response.
                               val truck = response.body()?.truck_activity as MasterEntity
                                // The record is written with update on the executor before the
                                // view is told of success. The failure toast below reads the
                                // body's message.
                                MainApplication.getExecutorService().execute { AppDatabase.getAppDataBase()?.masterDao()?.update(truck) }
                                callback.LoadedSuccessful()
                                callback.successToast(response.body()?.message?: "")
                                return
                            }
                        }
                        callback.errorToast(response.body()?.message?: "")
                        callback.loadingFailed()
                    }
                    catch (e: Exception) {
                        callback.errorToast("Error Occurs")
                        callback.loadingFailed()
                    }
                }
            })
}

    /**
     * All the identifiers arrive as nullable strings and go out as text. type is sent as given,
     * with none of the status mapping in updateWareRoroEmpty. Only the image is checked before the
     * request.
     */
    fun updateWareDirect(warehouse_id: String?, type: String?, activity_status: Int?, direct_truck_id: String?, mFile: File?){
        callback.loadingStart()

        if (mFile == null){
            callback.errorToast("Image cannot be empty")
            callback.loadingFailed()
            return
        }

        val currentdate = Repository.getCurrentDateTime()
        val requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), mFile)
        val image = MultipartBody.Part.createFormData("image", mFile.name, requestFile)
        val warehouseId = RequestBody.create(MediaType.parse("multipart/form-data"), warehouse_id.toString())
        val typer = RequestBody.create(MediaType.parse("multipart/form-data"), type.toString())
        // As in updateWareRoroEmpty, activity_status now names the request body, not the Int
        // parameter.
        val activity_status = RequestBody.create(MediaType.parse("multipart/form-data"), activity_status.toString())
        val activity_id = RequestBody.create(MediaType.parse("multipart/form-data"), direct_truck_id.toString())
        val current = RequestBody.create(MediaType.parse("multipart/form-data"), currentdate)


        RetrofitClient.getInstance().api
                .updateDirectWarehouse(warehouseId, typer, current, activity_status,activity_id, image).enqueue(object : Callback<Bases> {
                    override fun onFailure(call: Call<Bases>, t: Throwable) {
                        callback.errorToast("An error occurred while processing data from server!")
                        callback.loadingFailed()
                    }
                    override fun onResponse(call: Call<Bases>, response: Response<Bases>) {
                        try {
                            if (response.isSuccessful && response.body() != null) {
                                // Success here only tells the view and writes nothing to the
                                // database. There is no cast, so a body without truck_activity
                                // still counts as success.
                                if (!response.body()!!.error) {
                                    callback.LoadedSuccessful()
                                    callback.successToast(response.body()?.message ?: "")
                                    return
                                }
                            }

                            // The failure toast carries no text from the body, whether or not a
                            // body came back.
                            callback.errorToast("")
                            callback.loadingFailed()
                        }
                        catch (e: Exception) {
                            callback.errorToast("Error Occurs")
                            callback.loadingFailed()
                        }
                    }
                })
    }



}
