/*
 * Keeps a local store of warehouse records in sync with the server and reports the outcome to a
 * CommonLoadingView. The load methods fetch a feed, check the reply, and hand the returned
 * MasterEntity data to masterDao on the shared executor so the database write happens off the
 * callback thread. The update methods post a gate or status change for one record and, on success,
 * write the server's returned record back to the store before showing its message. The only state
 * shared across methods is the callback view. All requests are asynchronous, so nothing here waits
 * for a save to finish before the view is notified.
 */
package com.calnevel.oktopos.ui.presenter

import com.calnevel.oktopos.MainApplication
import com.calnevel.oktopos.db.AppDatabase
import com.calnevel.oktopos.db.entity.Base.Bases
import com.calnevel.oktopos.db.entity.MasterEntity
import com.calnevel.oktopos.server.BaseData
import com.calnevel.oktopos.server.RetrofitClient
import com.calnevel.oktopos.ui.view.CommonLoadingView
import com.calnevel.oktopos.utils.GateType

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Every success, error and refresh signal goes through callback. It is the only thing the
 * presenter holds, so one presenter serves exactly one view.
 */
class WareHousePresenter(var callback: CommonLoadingView) {
    fun loadRoroEmpty(refresh: Boolean){
        // When refresh is true, the method only shows the refresh indicator and sends no request.
        if (refresh){
            callback.swipeRefresh(true)
        }else{

            // The shared client from getInstance is used. Retrofit on Android delivers onResponse
            // and onFailure on the main thread, which is why the database work below is moved to
            // an executor.
            RetrofitClient.getInstance().api.getRoroEmpty().enqueue(object : Callback<BaseData<MasterEntity>?> {
                override fun onResponse(
                    call: Call<BaseData<MasterEntity>?>,
                    response: Response<BaseData<MasterEntity>?>
                ) {
                    // Data is stored only when the HTTP status succeeded, a body exists, and its
                    // error flag is false. Anything else shows the body's message, or the HTTP
                    // status message when there is no body.
                    if (response.isSuccessful && response.body() != null && response.body()!!.error == false) {
                        // The records come from the body's activity field. loadRoroExport reads
                        // the same field, while loadDirectTrucking reads truck_activity instead.
                        val list = response.body()!!.activity
                        // The save runs later on a worker thread. The method has already returned
                        // by then, and no completion is reported to the view.
                        MainApplication.getExecutorService().execute {
                            val appDataBase = AppDatabase.getAppDataBase()
                            appDataBase?.masterDao()?.save(list)
                        }
                    } else {
                        callback.errorToast(response.body()?.message ?: response.message())
                    }
                }

                override fun onFailure(call: Call<BaseData<MasterEntity>?>, t: Throwable) {
                    // onFailure gets connection or conversion errors. The throwable is dropped and
                    // the user only sees a fixed hint to pull to refresh.
                    callback.errorToast("Network problem... swipe to refresh!")
                }
            })
        }
    }

    fun loadDirectTrucking(refresh: Boolean){
        if (refresh){
            callback.swipeRefresh(true)
        }else{
            // Same flow as loadRoroEmpty with a different endpoint, but the stored records are
            // taken from truck_activity.
            RetrofitClient.getInstance().api.getDirectTrucking().enqueue(object : Callback<BaseData<MasterEntity>?> {
                override fun onResponse(
                    call: Call<BaseData<MasterEntity>?>,
                    response: Response<BaseData<MasterEntity>?>
                ) {
                    if (response.isSuccessful && response.body() != null && response.body()!!.error == false) {
                        val list = response.body()!!.truck_activity
                        MainApplication.getExecutorService().execute {
                            val appDataBase = AppDatabase.getAppDataBase()
                            appDataBase?.masterDao()?.save(list)
                        }
                    } else {
                        callback.errorToast(response.body()?.message ?: response.message())
                    }
                }

                override fun onFailure(call: Call<BaseData<MasterEntity>?>, t: Throwable) {
                    callback.errorToast("Network problem... swipe to refresh!")
                }
            })
        }
    }

    fun loadRoroExport(refresh: Boolean){
        if (refresh){
            callback.swipeRefresh(true)
        }else{
            // Identical to loadRoroEmpty apart from the endpoint called. Both store the activity
            // field.
            RetrofitClient.getInstance().api.getRoroExport().enqueue(object : Callback<BaseData<MasterEntity>?> {
                override fun onResponse(
                    call: Call<BaseData<MasterEntity>?>,
                    response: Response<BaseData<MasterEntity>?>
                ) {
                    if (response.isSuccessful && response.body() != null && response.body()!!.error == false) {
                        val list = response.body()!!.activity
                        MainApplication.getExecutorService().execute {
                            val appDataBase = AppDatabase.getAppDataBase()
                            appDataBase?.masterDao()?.save(list)
                        }
                    } else {
                        callback.errorToast(response.body()?.message ?: response.message())
                    }
                }

                override fun onFailure(call: Call<BaseData<MasterEntity>?>, t: Throwable) {
                    callback.errorToast("Network problem... swipe to refresh!")
                }
            })
        }
    }

    /**
     * Sends a gate update for one cargo record. gateType is read only when the record's latest
     * status key is 9.
     */
    fun updateGate(cargo_activity: MasterEntity?, gateType:Int?) {

        // Gate code is chosen from the last recorded activity status
        val status_code = cargo_activity?.activity?.keys?.last().let {
            when(it){
                1 -> GateType.PORT_GATE_OUT.gateCode.toString()
                6 -> GateType.PORT_GATE_OUT.gateCode.toString()
                7 -> GateType.GDNL_IN.gateCode.toString()
                8 -> GateType.GDNL_OUT.gateCode.toString()
                // Status 9 is the only one whose gate depends on the caller: an import (gateType
                // 1) rolls off the barge at the GDNL gate in, an export (0) reaches the APMT gate
                // in, and any other value, including null, gives GDNL_IN.
                9 -> when(gateType){
                    1 -> GateType.GDNL_IN.gateCode.toString()
                    0 -> GateType.APMT_IN.gateCode.toString()
                    else -> GateType.GDNL_IN.gateCode.toString()
                }
                10 -> GateType.GDNL_OUT.gateCode.toString()
                11 -> GateType.APMT_IN.gateCode.toString()
                else -> GateType.GDNL_IN.gateCode.toString()
            }
        }
        // Three strings are sent: the id, the chosen gate code and the last status key. toString
        // on a null id or key sends the text null. For example, a record whose last key is 8 sends
        // the GDNL_OUT code and "8".
        RetrofitClient().api.gateUpdate(
            cargo_activity?.id.toString(),
            status_code,
            cargo_activity?.activity?.keys?.last().toString()
        ).enqueue(object :
            Callback<BaseData<MasterEntity>> {
            override fun onFailure(call: Call<BaseData<MasterEntity>>, t: Throwable) {
                callback.errorToast("An error occurred while processing data from server!")
            }
            override fun onResponse(
                call: Call<BaseData<MasterEntity>>,
                response: Response<BaseData<MasterEntity>>
            ) {
                try {
                    if (response.isSuccessful && response.body()!= null && response.body()!!.error == false){
                        // If roro_activity is null, the cast throws. The catch then shows the
                        // generic text instead of the server's message.
                        val roroActivity = response.body()?.roro_activity as MasterEntity
                        MainApplication.getExecutorService().execute(Runnable {
                            // The returned record is stored only when it has an id.
                            roroActivity.id?.let {
                                val appDataBase = AppDatabase.getAppDataBase()
                                appDataBase?.masterDao()?.save(roroActivity)
                            }
                        })
                        // The success toast appears at once, without waiting for the save. It
                        // shows an empty string when the server sent no message.
                        callback.successToast(response.body()?.message?:"")
                    } else{
                        callback.errorToast(response.body()?.message?:"")
                    }
                }
                catch (e: Exception){
                    // This catch covers the cast above and anything thrown while queuing the save
                    // or showing the toast.
                    callback.errorToast("Error Occurs")
                }
            }
        })
    }

    /**
     * Uses the two-argument gateUpdate, which sends only the id and the last status key with no
     * gate code, and reads the reply as Bases rather than BaseData.
     */
    fun updateDirectTrucking(truckActivity: MasterEntity?) {
        RetrofitClient().api.gateUpdate(
            truckActivity?.id.toString(),
            truckActivity?.activity?.keys?.last().toString()
        ).enqueue(object :
            Callback<Bases> {
            override fun onFailure(call: Call<Bases>, t: Throwable) {
                callback.errorToast("An error occurred while processing data from server!")
            }
            override fun onResponse(
                call: Call<Bases>,
                response: Response<Bases>
            ) {
                try {
                    if (response.isSuccessful && response.body()!= null && response.body()!!.error == false){
                        // The cast throws when truck_activity is null and lands in the catch below,
                        // as in updateGate.
                        val truckActivit = response.body()?.truck_activity as MasterEntity
                        MainApplication.getExecutorService().execute(Runnable {
                            // As in updateGate, a returned record without an id is not saved.
                            truckActivit.id?.let {
                                val appDataBase = AppDatabase.getAppDataBase()
                                appDataBase?.masterDao()?.save(truckActivit)
                            }
                        })
                        callback.successToast(response.body()?.message?:"")
                    } else{
                        callback.errorToast(response.body()?.message?:"")
                    }
                }
                catch (e: Exception){
                    callback.errorToast("Error Occurs")
                }
            }
        })
    }

    fun loadBargeExport(refresh: Boolean) {
        if(refresh) callback.swipeRefresh(true)
        else{
            // This endpoint returns a list, carried in barge_operation rather than activity.
            RetrofitClient.getInstance().api.getBargeWareHouse().enqueue(object : Callback<BaseData<List<MasterEntity>>?> {
                override fun onResponse(
                    call: Call<BaseData<List<MasterEntity>>?>,
                    response: Response<BaseData<List<MasterEntity>>?>
                ) {
                    if (response.isSuccessful && response.body() != null && response.body()!!.error == false) {
                        // response.body() is read inside the runnable on the worker thread. When
                        // barge_operation is null, nothing is saved.
                        MainApplication.getExecutorService().execute(Runnable{
                            val list = response.body()?.barge_operation
                            list?.let {
                                val appDataBase = AppDatabase.getAppDataBase()
                                appDataBase?.masterDao()?.save((it))
                            }
                        })
                        // This is the only loader that turns the refresh indicator off. It happens
                        // right after the save is queued, so the indicator can stop before the
                        // rows are written.
                        callback.swipeRefresh(false)
                    } else {
                        // On this error path, and in onFailure, the indicator is left as it was.
                        callback.errorToast(response.body()?.message ?: response.message())
                    }
                }

                override fun onFailure(call: Call<BaseData<List<MasterEntity>>?>, t: Throwable) {
                    callback.errorToast("Network problem... swipe to refresh!")
                }
            })
        }
    }

    /**
     * Sends the record's warehouse bargeOperationId, the given type and its activity_status. Any
     * of them may be null when the record or warehouse is null.
     */
    fun updateBargeExportGate(bargeOperation: MasterEntity?, type: Int?) {
        RetrofitClient().api.gateUpdateBargeExport(
            bargeOperation?.warehouse?.bargeOperationId,
            type,
            bargeOperation?.activity_status
        ).enqueue(object:Callback<BaseData<MasterEntity>>{
            override fun onResponse(
                call: Call<BaseData<MasterEntity>>,
                response: Response<BaseData<MasterEntity>>
            ) {
                try {
                    if (response.isSuccessful && response.body()!= null && response.body()!!.error == false){
                        MainApplication.getExecutorService().execute(Runnable {
                            val appDataBase = AppDatabase.getAppDataBase()
                            // Calls masterDao's update with the returned barge_operation, whereas
                            // every other method here calls save. The body is read again on the
                            // worker thread.
                            appDataBase?.masterDao()?.update(response.body()?.barge_operation)
                        })
                        callback.successToast(response.body()?.message?:"")
                    } else{
                        callback.errorToast(response.body()?.message?:"")
                    }
                }
                catch (e: Exception){
                    // Catches exceptions from the success and error branches and replaces the
                    // server's message with a generic one.
                    callback.errorToast("Error Occurs")
                }
            }

            override fun onFailure(call: Call<BaseData<MasterEntity>>, t: Throwable) {
                // Network and conversion failures use the same fixed text as the other update
                // methods.
                callback.errorToast("An error occurred while processing data from server!")
            }
        })
    }

}
