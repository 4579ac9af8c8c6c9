package com.calnevel.oktopos.ui.view

import com.calnevel.oktopos.ui.base.BaseView

/** A list that downloads its rows: the pull-to-refresh indicator and the no-record view. */
interface CommonLoadingView : BaseView {
    fun swipeRefresh(value: Boolean)
    fun noRecord(visibility: Int)
}
