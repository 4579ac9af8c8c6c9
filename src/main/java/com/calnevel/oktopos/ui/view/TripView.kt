package com.calnevel.oktopos.ui.view

/** A list of barge trips, as GeneralCargoLoadingPresenter reports to it. */
interface TripView : CommonLoadingView {
    fun finishProcess()
}
