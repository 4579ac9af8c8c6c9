/*
 * Adds callbacks on top of BaseView for when a load starts, fails or succeeds.
 */
package com.calnevel.oktopos.ui.base

interface LoadingView: BaseView {
    fun loadingStart()
    fun loadingFailed()
    fun LoadedSuccessful()
}
