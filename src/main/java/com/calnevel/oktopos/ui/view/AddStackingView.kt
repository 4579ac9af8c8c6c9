/*
 * Callbacks for the stacking form: spinner data, loading state, and a separate error for each
 * field (container, bay, line, deep, step) so each input can show its own message.
 */
package com.calnevel.oktopos.ui.view

import com.calnevel.oktopos.models.SpinnerData
import com.calnevel.oktopos.ui.base.BaseView

/** The add-stacking screen, as AddStackingPresenter reports to it. */
interface AddStackingView : BaseView {
    fun finishProcess()
    fun setContainerSpinner(data: ArrayList<SpinnerData>)
    fun loadingStart()
    fun loadingFail()
    fun loadingSuccessful()
    fun invalidContainer(msg: String)
    fun invalidBay(msg: String)
    fun invalidLine(msg: String)
    fun invalidDeep(msg: String)
    fun invalidStep(msg: String)
}
