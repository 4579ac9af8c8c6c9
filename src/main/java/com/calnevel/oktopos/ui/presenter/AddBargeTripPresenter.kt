/*
 * Downloads terminals, barges and clients from the server into the local database, and submits new
 * barge trips, reporting progress and errors to an AddBargeTripView. downloadParameters starts the
 * terminal fetch, which on success chains into the barge fetch, and only that fetch reports
 * parameterFetchCompleted. The client fetch runs alongside them and signals nothing when it
 * succeeds. addBargeTrip checks the spinner selections, then sends the trip to one of two
 * endpoints depending on the operation type. Database writes run on
 * MainApplication.executorService, and the view is notified right after a write is queued, so the
 * write may still be running when the view reacts.
 */
package com.calnevel.oktopos.ui.presenter

import com.calnevel.oktopos.MainApplication
import com.calnevel.oktopos.db.AppDatabase
import com.calnevel.oktopos.db.entity.BargeTrip
import com.calnevel.oktopos.db.entity.Base.Base
import com.calnevel.oktopos.db.entity.ClientEntity
import com.calnevel.oktopos.db.entity.MasterEntity
import com.calnevel.oktopos.db.entity.TugBarge
import com.calnevel.oktopos.db.entity.WarehouseEntity
import com.calnevel.oktopos.server.BaseData
import com.calnevel.oktopos.server.RetrofitClient
import com.calnevel.oktopos.ui.view.AddBargeTripView
import com.calnevel.oktopos.utils.OperationType
import com.calnevel.oktopos.utils.Spinner.SearchableSpinner
import com.calnevel.oktopos.utils.UpdateType

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * All progress, success and error reporting goes through callback, the view that created this
 * presenter.
 */
class AddBargeTripPresenter(val callback: AddBargeTripView) {
    /**
     * Each terminal gets type Terminal and a uniqid built from the type's string plus its id.
     * Terminals and barges are stored through the same tugbarges DAO, and this prefix keeps their
     * keys apart when ids collide.
     */
    fun fetchTerminal() {
        RetrofitClient().api.getTerminal().enqueue(object : Callback<Base> {
            override fun onResponse(call: Call<Base>, response: Response<Base>) {
                if (response.isSuccessful) {
                    if (response.body() != null) {
                        val terminals = response.body()!!.terminals
                        val type = UpdateType.Terminal
                        terminals?.forEach { it.type = type;it.uniqid = type.toString() + it.id }
                        terminals?.let {
                            MainApplication.executorService.execute {
                                AppDatabase.getAppDataBase()?.tugbarges()?.save(it)
                            }
                        }
                        // The barge fetch starts only after a successful terminal response, so any
                        // error here ends the chain before parameterFetchCompleted.
                        fetchBarge()
                    } else {
                        // A successful HTTP status with an empty body is reported as a connection
                        // failure.
                        callback.errorToast("Connection failed!!")
                    }
                } else {
                    callback.errorToast(response.message())
                }
            }

            override fun onFailure(call: Call<Base>, t: Throwable) {
                callback.errorToast("Connection failed!")
            }
        })
    }

    /**
     * Works like fetchTerminal but tags items as Barge, and it closes the chain by reporting
     * completion to the view.
     */
    fun fetchBarge() {
        RetrofitClient().api.getBarge().enqueue(object : Callback<Base> {
            override fun onResponse(call: Call<Base>, response: Response<Base>) {
                if (response.isSuccessful) {
                    if (response.body() != null) {
                        val barges = response.body()!!.barges
                        val type = UpdateType.Barge
                        barges?.forEach { it.type = type;it.uniqid = type.toString() + it.id }
                        barges?.let {
                            MainApplication.executorService.execute {
                                AppDatabase.getAppDataBase()?.tugbarges()?.save(it)
                            }
                        }
                        // This is reached even when barges is null, and the save may not have
                        // finished yet.
                        callback.parameterFetchCompleted()
                    } else {
                        callback.errorToast("Connection failed!!")
                    }
                } else {
                    callback.errorToast(response.message())
                }
            }

            override fun onFailure(call: Call<Base>, t: Throwable) {
                callback.errorToast("Connection failed!")
            }
        })
    }

    /**
     * The view is told fetching has begun before either request is sent.
     */
    fun downloadParameters() {
        callback.fetchingParameter()
        fetchTerminal()
        // fetchClients runs at the same time as the terminal/barge chain, and its result does not
        // affect parameterFetchCompleted.
        fetchClients()
    }

    /**
     * Checks are done in order, and the first failure shows a toast and returns. Nothing is sent
     * to the server unless every check passes.
     */
    fun addBargeTrip(
        spinnerBarge: SearchableSpinner?,
        spinnerDestination: SearchableSpinner?,
        spinnerOrigin: SearchableSpinner?,
        operationType: OperationType?,
        warehouse: WarehouseEntity?,
        spinnerClient: SearchableSpinner,
        description: String?,
        quantity: String?,
        remark: String?,
        weight: String?
    ) {
        // A null spinner counts as position 0 and passes. Only a negative position, meaning
        // nothing is selected, is rejected.
        if ((spinnerBarge?.selectedItemPosition
                ?: 0) < 0
        ) {
            callback.errorToast("Select Barge")
            return
        }
        if ((spinnerDestination?.selectedItemPosition
                ?: 0) < 0
        ) {
            callback.errorToast("Select Destination")
            return
        }
        if ((spinnerOrigin?.selectedItemPosition ?: 0) < 0) {
            callback.errorToast("Select Origin")
            return
        }
        val barge = spinnerBarge?.selectedItem as TugBarge?
        val destination = spinnerDestination?.selectedItem as TugBarge?
        val origin = spinnerOrigin?.selectedItem as TugBarge?
        if (origin?.id == destination?.id) {
            // The check compares ids, so two null selections also match and are refused.
            callback.errorToast("Origin and Destination cannot be same!")
            return
        }
        // Any other operation type, or a null one, does nothing: no loading state and no message.
        when (operationType) {
            OperationType.BARGE_EXPORT -> {
                callback.startLoading()
                // The next activity status is the warehouse's current status plus one, so 2 is
                // sent as 3. A null warehouse sends null for both warehouse fields.
                RetrofitClient.instance.api.addBargeExportBargeTrip(
                    barge?.id,
                    origin?.id,
                    destination?.id,
                    operationType.operationCode,
                    warehouse?.bargeOperationId,
                    warehouse?.activityStatus?.plus(1)
                ).enqueue(
                    object : Callback<BaseData<MasterEntity>> {
                        override fun onResponse(
                            call: Call<BaseData<MasterEntity>>,
                            response: Response<BaseData<MasterEntity>>
                        ) {
                            if (response.isSuccessful) {
                                // Besides HTTP success, the body must be present and its error
                                // flag must be false.
                                if (response.isSuccessful && response.body() != null && !response.body()!!
                                        .error
                                ) {
                                    MainApplication.executorService.execute {
                                        if (AppDatabase.getAppDataBase() != null) {
                                            // The barge_operation record returned by the server
                                            // replaces the local master record.
                                            AppDatabase.getAppDataBase()!!.masterDao()
                                                ?.update(response.body()?.barge_operation)
                                        }
                                    }
                                    callback.loadingComplete(response.body()?.message)
                                } else {
                                    callback.loadingFailed(response.body()?.message)
                                }
                            } else {
                                // On a non-2xx response Retrofit leaves body() null, so the view
                                // receives a null message.
                                callback.loadingFailed(response.body()?.message)
                            }
                        }

                        override fun onFailure(call: Call<BaseData<MasterEntity>>, t: Throwable) {
                            callback.loadingFailed("Connection failed!")
                        }
                    }
                )
            }
            // The client and the four text fields are checked only for general cargo. Barge export
            // does not use them.
            OperationType.GENERAL_CARGO -> {
                if (spinnerClient.selectedItemPosition < 0) {
                    callback.errorToast("Select a client")
                    return
                }
                // The client is read from items at the selected position, which relies on items
                // lining up with the spinner's positions.
                val client = spinnerClient.items[spinnerClient.selectedItemPosition] as ClientEntity?
                if (description.isNullOrEmpty()) {
                    callback.errorToast("Enter description")
                    return
                }
                if (quantity.isNullOrEmpty()) {
                    callback.errorToast("Enter quantity")
                    return
                }
                if (remark.isNullOrEmpty()) {
                    callback.errorToast("Enter remark")
                    return
                }
                if (weight.isNullOrEmpty()) {
                    callback.errorToast("Enter weight")
                    return
                }
                callback.startLoading()
                // The arguments are matched by position, so their order must follow the api
                // method's parameter order.
                RetrofitClient.instance.api.addGeneralCargoBarge(
                    barge?.id,
                    operationType.operationCode,
                    origin?.id,
                    destination?.id,
                    operationType.operationCode,
                    0,
                    client?.id,
                    quantity,
                    description,
                    weight,
                    remark
                ).enqueue(
                    object : Callback<BaseData<BargeTrip>> {
                        override fun onResponse(
                            call: Call<BaseData<BargeTrip>>,
                            response: Response<BaseData<BargeTrip>>
                        ) {
                            if (response.isSuccessful) {
                                if (response.body() != null) {
                                    // The trip and its general cargo are saved separately, each
                                    // only when the response contains it.
                                    MainApplication.executorService.execute {
                                        response.body()?.barge_trip?.let {
                                            AppDatabase.getAppDataBase()?.bargetrips()?.save(it)
                                        }
                                        response.body()?.general_cargo?.let {
                                            AppDatabase.getAppDataBase()?.bargetrips()?.saveGenCargo(it)
                                        }
                                    }
                                    // The view gets both loadingComplete and loadingSuccessful
                                    // here, while barge export sends only loadingComplete.
                                    callback.loadingComplete(response.body()?.message)
                                    callback.loadingSuccessful(response.body()?.message)
                                } else {
                                    // This branch runs only when the body is null, so the message
                                    // passed on is always null.
                                    callback.loadingFailed(response.body()?.message)
                                }
                            } else {
                                callback.loadingFailed(response.body()?.message)
                            }
                        }

                        override fun onFailure(call: Call<BaseData<BargeTrip>>, t: Throwable) {
                            callback.loadingFailed("Connection failed!")
                        }
                    }
                )
            }
            else -> {
            }
        }
    }

    /**
     * The client list is saved only when the response succeeds, has a body and its error flag is
     * false.
     */
    private fun fetchClients() {
        RetrofitClient().api.getClient().enqueue(
            object : Callback<BaseData<List<ClientEntity>>> {
                override fun onResponse(call: Call<BaseData<List<ClientEntity>>>, response: Response<BaseData<List<ClientEntity>>>) {
                    if (response.isSuccessful && response.body() != null && !response.body()!!
                            .error
                    ) {
                        // The callback's type has Gson build each list element as a ClientEntity.
                        val list = response.body()?.client
                        MainApplication.executorService.execute {
                            if (AppDatabase.getAppDataBase() != null) {
                                list?.let { AppDatabase.getAppDataBase()!!.bargetrips()?.saveClients(it) }
                            }
                        }
                    } else {
                        // This also runs when HTTP succeeds but the body is null or has error set.
                        // In that case the toast shows the HTTP status text, not the body's
                        // message.
                        callback.errorToast(response.message())
                    }
                }

                override fun onFailure(call: Call<BaseData<List<ClientEntity>>>, t: Throwable) {
                    // A network failure surfaces only as a toast. downloadParameters reports no
                    // completion for clients.
                    callback.errorToast("Connection failed!")
                }
            }
        )
    }

}
