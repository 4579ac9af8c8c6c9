package com.calnevel.oktopos.ui.view

import com.calnevel.oktopos.models.SpinnerData
import com.calnevel.oktopos.ui.base.LoadingView

/** The add-truck screen, as AddTruckPresenter reports to it. */
interface AddTruckView : LoadingView {
    fun setTruckType(trucks: List<SpinnerData>)
    fun invalidTruck(msg: String)
    fun invalidDriver(msg: String)
    fun invalidPhone(msg: String)
    /** Enables the form once the companies are in. */
    fun showView()
    /** Disables the form while the companies are missing. */
    fun hideView()
}
