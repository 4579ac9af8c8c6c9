package com.calnevel.oktopos.ui.view

import com.calnevel.oktopos.ui.base.LoadingView

/** The login screen, as LoginPresenter reports to it. */
interface LoginView : LoadingView {
    fun loginSuccessful()
    fun loginFailed(msg: String)
    fun invalidEmail(msg: String)
    fun invalidPassword(msg: String)
}
