package com.calnevel.oktopos.ui.view

import com.calnevel.oktopos.ui.base.BaseView

/** The add-barge-trip screen, as AddBargeTripPresenter reports to it. */
interface AddBargeTripView : BaseView {
    fun fetchingParameter()
    fun parameterFetchCompleted()
    fun startLoading()
    fun loadingFailed(error: String?)
    fun loadingComplete(success: String?)
    fun loadingSuccessful(msg: String?)
}
