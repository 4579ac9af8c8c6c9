/*
 * Callbacks the presenter uses to fill both spinners, show the processed photo and time, flag the
 * container field and report the sending state.
 */
package com.calnevel.oktopos.ui.view

import com.calnevel.oktopos.ui.base.BaseView
import java.io.File

/** The add-barge-report screen, as AddBargeDetailsPresenter reports to it. */
interface AddBargeDetailView : BaseView {
    fun setReportType(types: List<String>)
    fun setContainerType(types: List<String>)
    fun updateImage(file: File)
    fun updateTime(time: String)
    fun loadingStart()
    fun loadingFailed()
    fun loadingSuccessful()
    fun invalidContainerNo(msg: String)
}
