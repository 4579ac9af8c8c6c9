/*
 * Decides at creation whether to show the login form or go straight to MainActivity, based on
 * whether MemoryManager's instance holds a user. The form connects a LoginPresenter to this
 * activity as its LoginView. A click reads both fields and passes them to validateInput. The
 * presenter answers through the view callbacks, which set loading-button states, field errors and
 * toasts, and a successful login opens MainActivity in a fresh task.
 */
package com.calnevel.oktopos.ui.activities

import android.content.Intent
import android.os.Bundle
import android.view.View

import com.calnevel.oktopos.R
import com.calnevel.oktopos.ui.base.BaseActivity
import com.calnevel.oktopos.ui.presenter.LoginPresenter
import com.calnevel.oktopos.ui.view.LoginView
import com.calnevel.oktopos.utils.Debug
import com.calnevel.oktopos.utils.MemoryManager
import com.calnevel.oktopos.utils.Util
import com.dx.dxloadingbutton.lib.LoadingButton
import com.rengwuxian.materialedittext.MaterialEditText

class LoginActivity : BaseActivity(), LoginView, View.OnClickListener {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // A null instance is treated the same as having no stored user, so the form is shown.
        val instance = MemoryManager().getInstance()
        if (instance?.user == null)
            showLoginActivity()
        else
            launchMainActivity()

    }

    /**
     * These fields stay null unless showLoginActivity ran, which is why the callbacks below reach
     * the views with ?.
     */
    private var presenter: LoginPresenter? = null
    private var txtEmail: MaterialEditText? = null
    private var txtPassword: MaterialEditText? = null
    private var loginBtn: LoadingButton? = null
    fun showLoginActivity() {
        setContentView(R.layout.activity_login)
        presenter = LoginPresenter(this)
        txtEmail = findViewById(R.id.edt_login_email)
        txtPassword = findViewById(R.id.edt_login_password)

        loginBtn = findViewById(R.id.btn_login)
        loginBtn!!.setOnClickListener(this)
    }


    fun launchMainActivity() {
        val intent = Intent(this, MainActivity::class.java)
        // CLEAR_TASK together with NEW_TASK empties the current task, so Back from the main screen
        // cannot return to the login form.
        intent.flags = (Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK)
        startActivity(intent)
        finish()
    }

    private fun attemptLogin() {
        // The presenter is set only together with the two text fields, so the !! below holds
        // whenever this check passes.
        if (presenter != null) {
            val email = Util.text(txtEmail!!)
            val password = Util.text(txtPassword!!)
            presenter!!.validateInput(email, password)
        }
    }

    override fun loadingStart() {
        loginBtn?.startLoading()
    }

    override fun loadingFailed() {
        loginBtn?.loadingFailed()
    }

    override fun LoadedSuccessful() {
        loginBtn?.loadingSuccessful()
    }

    override fun loginSuccessful() {
        launchMainActivity()
    }


    /**
     * A failed login is only logged, and this callback shows the user nothing.
     */
    override fun loginFailed(msg: String) {
        Debug.Log(msg)
    }

    override fun invalidEmail(msg: String) {
        txtEmail?.setError(msg)
    }

    override fun invalidPassword(msg: String) {
        txtPassword?.setError(msg)
    }

    override fun errorToast(msg: String) {
        toastError(msg)
    }

    override fun successToast(msg: String) {
        toastSuccess(msg)
    }


    /**
     * Only the login button registers this listener, so any click here means submit.
     */
    override fun onClick(view: View) {
        attemptLogin()
    }
}
