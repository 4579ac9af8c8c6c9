/*
 * Backs the add-truck screen: construction fills the truck-type spinner and starts loading truck
 * companies, whose list is cached in the local database while the view is shown or hidden by the
 * outcome. validateInput checks the form fields one by one and, once all are present, posts them
 * to the server and caches the returned truck data. Database writes run on the shared executor, so
 * the view callbacks that follow do not wait for them.
 */
package com.calnevel.oktopos.ui.presenter

import com.calnevel.oktopos.MainApplication
import com.calnevel.oktopos.db.AppDatabase
import com.calnevel.oktopos.db.entity.Base.Base
import com.calnevel.oktopos.db.entity.TruckOwner
import com.calnevel.oktopos.models.SpinnerData
import com.calnevel.oktopos.server.RetrofitClient
import com.calnevel.oktopos.ui.view.AddTruckView
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * callback is a public var, and the request callbacks read it when they run, so replacing it
 * redirects replies still pending.
 */
class AddTruckPresenter(var callback: AddTruckView){

    init {
        setTruckTypeSpinner()
        // Both steps run during construction; loadCompanies is also public, so it can be called
        // again later.
        loadCompanies()
    }

    private fun setTruckTypeSpinner(){
        val list = ArrayList<SpinnerData>()
        // Blank placeholder first, then three types whose values are "0" to "2".
        list.add(SpinnerData("",""))
        list.add(SpinnerData("Short","0"))
        list.add(SpinnerData("Long","1"))
        list.add(SpinnerData("Sided","2"))
        callback.setTruckType(list)
    }

    fun loadCompanies(){
        // hideView runs before the request and again on failure; showView is called only after a
        // response with error false.
        callback.hideView()
        RetrofitClient().getApi().getCompanies()
            .enqueue(object : Callback<TruckOwner>{
                override fun onFailure(call: Call<TruckOwner>, t: Throwable) {
                    callback.hideView()
                }

                override fun onResponse(
                    call: Call<TruckOwner>,
                    response: Response<TruckOwner>
                ) {
                    // error == false can only hold for a non-null body. A null companies list
                    // saves nothing but still reaches showView.
                    if (response.body()?.error == false && response.body() != null){
                        MainApplication.getExecutorService().execute {
                            response.body()!!.companies?.let {list ->
                                AppDatabase.getAppDataBase()?.truckOwner()?.save(list)
                            }
                        }
                        callback.showView()
                    }else{
                        callback.hideView()
                    }
                }
            })
    }

    /**
     * The checks run company, truck type, truck, driver, phone, which is not the parameter order;
     * for example, with company set and both truck type and truck empty, only the truck-type toast
     * appears. The first two failures go to a toast, the other three to field errors.
     */
    fun validateInput(company:String, truck:String, driver:String, phone:String, truck_type:String){
        callback.loadingStart()
        when {
            company.isEmpty() -> {
                callback.loadingFailed()
                callback.errorToast("Select truck company")
            }
            truck_type.isEmpty() -> {
                callback.loadingFailed()
                callback.errorToast("Select truck type")
            }
            truck.isEmpty() -> {
                callback.loadingFailed()
                callback.invalidTruck("Truck no. is required")
            }
            driver.isEmpty() -> {
                callback.loadingFailed()
                callback.invalidDriver("Enter driver name")
            }
            phone.isEmpty() -> {
                callback.loadingFailed()
                callback.invalidPhone("Enter valid phone no.")
            }
            else -> {
                // Reached only when all five fields are non-empty.
                RetrofitClient().getApi().trucks(company,truck,driver,phone,truck_type)
                    .enqueue(object : Callback<Base>{
                        override fun onResponse(call: Call<Base>, response: Response<Base>) {
                            // Success here depends only on a 2xx status and a non-null body; no
                            // error flag in the body is consulted before LoadedSuccessful.
                            if(response.isSuccessful){
                                if(response.body() != null){
                                    MainApplication.getExecutorService().execute {
                                        // A null data field skips the save, but LoadedSuccessful
                                        // still runs.
                                        response.body()!!.data?.let {trucks ->
                                            AppDatabase.getAppDataBase()?.truck()?.save(trucks)
                                        }
                                    }
                                    callback.LoadedSuccessful()
                                }else{
                                    callback.errorToast("Connection failed!")
                                    callback.loadingFailed()
                                }
                            }else{
                                // Shows the HTTP status message of the non-2xx response.
                                callback.errorToast(response.message())
                                callback.loadingFailed()
                            }
                        }

                        // Network or conversion failures share the same message as a missing body.
                        override fun onFailure(call: Call<Base>, t: Throwable) {
                            callback.errorToast("Connection failed!")
                            callback.loadingFailed()
                        }
                    })
            }
        }
    }
}
