/*
 * Fetches the stacking list from the server and saves it to the local database on a background
 * executor. Nothing is handed back to the view except error toasts and the swipe-refresh spinner.
 * The spinner is touched only when refresh is true: it is turned on before the request and off
 * once the request answers or fails.
 */
package com.calnevel.oktopos.ui.presenter

import com.calnevel.oktopos.MainApplication
import com.calnevel.oktopos.db.AppDatabase
import com.calnevel.oktopos.db.entity.Stacking
import com.calnevel.oktopos.server.BaseData
import com.calnevel.oktopos.server.RetrofitClient
import com.calnevel.oktopos.ui.view.CommonLoadingView

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class StackingPresenter(private var callback: CommonLoadingView) {
    fun loadData(refresh: Boolean) {
        if (refresh)
            callback.swipeRefresh(true)

        RetrofitClient().api.getStacking().enqueue(object : Callback<BaseData<List<Stacking>>> {
            override fun onResponse(call: Call<BaseData<List<Stacking>>>, response: Response<BaseData<List<Stacking>>>) {
                // A pull to refresh ends with the answer, whatever it holds.
                if (refresh) callback.swipeRefresh(false)
                try {
                    // A body whose error flag is null makes the !! throw, and the catch below then
                    // shows its generic toast.
                    if (!response.isSuccessful || response.body() == null || response.body()?.error!!) {
                        // A missing body gives an empty toast text.
                        callback.errorToast(response.body()?.message ?: "")
                        return
                    }

                    // A null stacking list, or a null database or dao, skips the save without any
                    // report to the view.
                    MainApplication.getExecutorService().execute(Runnable {
                        // save the stacking into the database off the main thread
                        response.body()?.let {
                            it.stacking?.let { stackingList -> AppDatabase.getAppDataBase()?.stacking()?.save(stackingList) }

                        }
                    })
                } catch (e: Exception) {
                    // This catch only covers exceptions thrown on this thread, not ones thrown
                    // inside the executor task.
                    callback.errorToast("Error Occurs")
                }
            }

            override fun onFailure(call: Call<BaseData<List<Stacking>>>, t: Throwable) {
                callback.errorToast("An error occurred while processing data from server!")
                // On a network failure the spinner is stopped after the toast is shown.
                if (refresh) callback.swipeRefresh(false)
            }
        })
    }
}
