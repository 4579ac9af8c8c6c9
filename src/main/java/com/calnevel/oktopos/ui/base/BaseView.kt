/*
 * Contract for views that report an outcome to the user as an error or success toast.
 */
package com.calnevel.oktopos.ui.base

interface BaseView {
    fun errorToast(msg: String)
    fun successToast(msg: String)

}
