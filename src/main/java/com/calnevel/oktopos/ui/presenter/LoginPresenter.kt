/*
 * Checks an email and password, sends them to the server's login call, stores the returned user in
 * memory and reports each outcome to the login screen. Each call to validateInput starts with
 * loadingStart, and every path then ends with either LoadedSuccessful or loadingFailed. The server
 * answer arrives asynchronously through a Retrofit callback.
 */
package com.calnevel.oktopos.ui.presenter

import com.calnevel.oktopos.db.entity.UserEntity
import com.calnevel.oktopos.server.BaseData
import com.calnevel.oktopos.server.RetrofitClient
import com.calnevel.oktopos.ui.activities.LoginActivity
import com.calnevel.oktopos.ui.view.LoginView
import com.calnevel.oktopos.utils.MemoryManager
import com.calnevel.oktopos.utils.Util

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class LoginPresenter(viewCallback: LoginActivity) {
    /**
     * The activity is held as a LoginView, so LoginActivity must implement that interface, and
     * every callback below goes to this one view.
     */
    private val loginView: LoginView = viewCallback

    fun validateInput(email: String, password: String) {
        loginView.loadingStart()
        // The email is checked first, so when both inputs are bad only the email error is shown.
        if (!Util.isValidEmail(email)) {
            loginView.loadingFailed()
            loginView.invalidEmail("Enter a valid email address")
            return
        } else if (Util.empty(password)) {
            loginView.loadingFailed()
            loginView.invalidPassword("Enter a valid password")
            return
        }

        RetrofitClient.getInstance().api.login(email, password)
            .enqueue(object : Callback<BaseData<UserEntity>> {
                override fun onResponse(
                    call: Call<BaseData<UserEntity>>,
                    response: Response<BaseData<UserEntity>>
                ) {
                    // Success needs an HTTP 2xx status, a body and a false error flag; a 200
                    // response with error set to true goes to loginFailed instead.
                    if (response.isSuccessful && response.body() != null && !response.body()!!.error) {
                        val user = response.body()!!.user
                        MemoryManager().getInstance()?.putUser(user)
                        loginView.successToast("Login successful!")
                        loginView.LoadedSuccessful()
                        loginView.loginSuccessful()
                    } else {
                        // The server's own message is preferred, and the HTTP status message is
                        // used when the body is missing or has no message.
                        loginFailed(response.body()?.message ?: response.message())
                    }
                }

                override fun onFailure(call: Call<BaseData<UserEntity>>, t: Throwable) {
                    loginFailed("An error occurred while fetching data from server!")
                }

            })
    }

    /**
     * The same text goes to the view's failure state and to an error toast.
     */
    private fun loginFailed(msg: String) {
        loginView.loginFailed(msg)
        loginView.loadingFailed()
        loginView.errorToast(msg)
    }
}
