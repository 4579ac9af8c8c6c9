/*
 * Refreshes barge-trip and general-cargo data in two chained server calls: loadData starts the
 * trip request, and only a trip response with error false triggers the general-cargo request. Each
 * payload is saved to the local database on the shared executor, without waiting for the write.
 * The swipe-refresh indicator is turned off at the end of the chain, on any failure, and at the
 * start when refresh is true; error messages come from the body's additional_message or fixed
 * strings.
 */
package com.calnevel.oktopos.ui.presenter

import com.calnevel.oktopos.MainApplication
import com.calnevel.oktopos.db.AppDatabase
import com.calnevel.oktopos.db.entity.BargeTrip
import com.calnevel.oktopos.db.entity.GeneralCargoEntity
import com.calnevel.oktopos.server.BaseData
import com.calnevel.oktopos.server.RetrofitClient
import com.calnevel.oktopos.ui.view.TripView
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class GeneralCargoLoadingPresenter(val tripView: TripView){

    /**
     * With refresh true, swipeRefresh(false) is sent before the requests start; with false,
     * nothing is sent until the chain ends.
     */
    fun loadData(refresh:Boolean){
        if (refresh) {
            tripView.swipeRefresh(false)
        }
        loadTrips()
    }

    private fun loadTrips(){
        RetrofitClient().getApi().getTrips()
            .enqueue(object : Callback<BaseData<BargeTrip>>{
                override fun onFailure(call: Call<BaseData<BargeTrip>>, t: Throwable) {
                    tripView.errorToast("An error occurred while fetching data from server!")
                    tripView.swipeRefresh(false)
                }

                override fun onResponse(
                    call: Call<BaseData<BargeTrip>>,
                    response: Response<BaseData<BargeTrip>>
                ) {
                    try{
                        // Requires a 2xx status, a body, and error false; any other case stops the
                        // chain here, so the cargo request never runs.
                        if(response.isSuccessful && response.body() != null && !response.body()!!.error){
                            MainApplication.getExecutorService().execute {
                                // Null trips skip the save, yet the cargo request still follows.
                                response.body()?.trips?.let { trips ->
                                    AppDatabase.getAppDataBase()?.bargetrips()?.save(trips)
                                }
                            }
                            // This is the only caller of loadActivities, so cargo loading runs
                            // only after an accepted trip response.
                            loadActivities()
                        }else{
                            tripView.swipeRefresh(false)
                            // A missing body gives an empty message.
                            tripView.errorToast(response.body()?.additional_message ?: "")
                        }
                    }catch (e:Exception){
                        // Any exception while handling the response, including one from a view
                        // call, ends the chain here.
                        tripView.swipeRefresh(false)
                        tripView.errorToast("Error Occurs")
                    }
                }
            })
    }

    private fun loadActivities(){
        RetrofitClient().getApi().getGeneralCargoes()
            .enqueue(object : Callback<BaseData<GeneralCargoEntity>>{
                override fun onFailure(
                    call: Call<BaseData<GeneralCargoEntity>>,
                    t: Throwable
                ) {
                    tripView.errorToast("An error occurred while fetching data from server!")
                    tripView.swipeRefresh(false)
                }

                override fun onResponse(
                    call: Call<BaseData<GeneralCargoEntity>>,
                    response: Response<BaseData<GeneralCargoEntity>>
                ) {
                    try{
                        if(response.isSuccessful && response.body() != null && !response.body()!!.error){
                            MainApplication.getExecutorService().execute {
                                // The cargo activity list goes into the same barge-trip DAO
                                // through saveGenCargoes.
                                response.body()?.activity?.let { activity ->
                                    AppDatabase.getAppDataBase()?.bargetrips()?.saveGenCargoes(activity)
                                }
                            }
                            // End of a successful chain; the indicator stops even though the save
                            // may still be running.
                            tripView.swipeRefresh(false)
                        }else{
                            tripView.swipeRefresh(false)
                            tripView.errorToast(response.body()?.additional_message ?: "")
                        }
                    }catch (e:Exception){
                        tripView.swipeRefresh(false)
                        tripView.errorToast("Error Occurs")
                    }
                }
            })
    }
}
