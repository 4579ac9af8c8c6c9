package com.calnevel.oktopos.ui.view

import com.calnevel.oktopos.models.SpinnerData
import com.calnevel.oktopos.ui.base.LoadingView
import java.io.File

/** A trip step screen, as the update presenters report to it. */
interface UpdateTripView : LoadingView {
    fun loadingSuccessful()
    /** The compressed photos, ready to show and send. */
    fun upload(file: List<File>)
    fun containerTypeSpinner(data: List<SpinnerData>)
    fun gateSpinner(data: List<SpinnerData>)
    fun terminalSpinner(data: List<SpinnerData>)
}
