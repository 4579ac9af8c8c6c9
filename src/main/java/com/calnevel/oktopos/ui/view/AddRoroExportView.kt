package com.calnevel.oktopos.ui.view

import com.calnevel.oktopos.models.SpinnerData
import com.calnevel.oktopos.ui.base.LoadingView
import java.io.File

/** The add and warehouse gate-in screens, as AddWareHousePresenter reports to them. */
interface AddRoroExportView : LoadingView {
    fun invalidWarehouse(msg: String)
    fun invalidContainerNo(msg: String)
    fun setContainerSpinner(data: ArrayList<SpinnerData>)
    /** Disables the form while the trucks are missing. */
    fun hideView()
    fun showView()
    /** The compressed photos, ready to show and send. */
    fun upload(file: List<File>)
}
