/*
 * Drives the add-stacking form: on construction it fills the container-type spinner, and
 * validateInput checks six fields in a fixed order before posting them to the server. After
 * loadingStart, every path ends in loadingFail with a toast or field error, or in
 * loadingSuccessful with a success toast. The returned stacking record is written to the local
 * database on the shared executor, and the view is told of success without waiting for that write.
 */
package com.calnevel.oktopos.ui.presenter

import com.calnevel.oktopos.MainApplication
import com.calnevel.oktopos.db.AppDatabase
import com.calnevel.oktopos.db.entity.Base.Bases
import com.calnevel.oktopos.db.entity.Stacking
import com.calnevel.oktopos.models.SpinnerData
import com.calnevel.oktopos.server.RetrofitClient
import com.calnevel.oktopos.ui.view.AddStackingView
import com.calnevel.oktopos.utils.Debug
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class AddStackingPresenter(private val callback:AddStackingView){

    init {
        // Runs during construction, so the view passed in must already accept setContainerSpinner
        // calls.
        getContainer()
    }

    private fun actionFailed(msg:String){
        Debug.Log(msg)
        callback.errorToast(msg)
        callback.loadingFail()
    }

    private fun getContainer(){
        val list = ArrayList<SpinnerData>()
        // Blank placeholder entry placed first, ahead of the three container types.
        list.add(SpinnerData("",""))
        list.add(SpinnerData("Empty Container","0"))
        list.add(SpinnerData("Export Container","1"))
        list.add(SpinnerData("Import Container","2"))
        callback.setContainerSpinner(list)
    }

    /**
     * Checks stop at the first empty field in the order type, container, bay, line, deep, step;
     * for example, with bay and step both empty, only the bay error is shown. Values are not
     * trimmed, so a field of spaces passes.
     */
    fun validateInput(containerType:String,container:String,bay:String,line:String,deep:String,step:String){
        callback.loadingStart()

        if(containerType.isEmpty()){
            callback.loadingFail()
            callback.errorToast("Select container type")
            return
        }

        if(container.isEmpty()){
            callback.loadingFail()
            callback.invalidContainer("Enter container no.")
            return
        }

        if(bay.isEmpty()){
            callback.loadingFail()
            callback.invalidBay("Enter stacking bay")
            return
        }

        if(line.isEmpty()){
            callback.loadingFail()
            callback.invalidLine("Enter stacking line")
            return
        }

        if(deep.isEmpty()){
            callback.loadingFail()
            callback.invalidDeep("Enter stacking deep")
            return
        }

        if(step.isEmpty()){
            callback.loadingFail()
            callback.invalidStep("Enter stacking step")
            return
        }

        // The server call takes the fields in a different order from this method's parameters,
        // with containerType last.
        RetrofitClient().getApi().addStacking(
            container,
            bay,
            line,
            deep,
            step,
            containerType
        ).enqueue(object :Callback<Bases>{
            override fun onFailure(call: Call<Bases>, t: Throwable) {
                actionFailed("An error occurred while fetching data from server!")
                callback.loadingFail()
            }

            override fun onResponse(call: Call<Bases>, response: Response<Bases>) {
                try{
                    if(response.isSuccessful && response.body() != null && !response.body()!!.error){
                        // If the body holds no stacking, this cast throws and the catch below
                        // reports a network problem instead of success.
                        val stacking = response.body()?.stacking as Stacking
                        MainApplication.getExecutorService().execute {
                            AppDatabase.getAppDataBase()?.stacking()?.save(stacking)
                        }
                        callback.loadingSuccessful()
                        callback.successToast(response.body()?.message ?: "")
                    }else{
                        // A body with error true shows its message; a missing body shows an empty
                        // message.
                        callback.errorToast(response.body()?.message ?: "")
                        callback.loadingFail()
                    }
                }catch (e:Exception){
                    callback.errorToast("Network problem")
                    callback.loadingFail()
                }
            }
        })
    }
}
