/*
 * Gives fragments four toast helpers, each showing a short Toasty message of one style, with
 * MainApplication.getInstance() as the context instead of the fragment's own.
 */
package com.calnevel.oktopos.ui.base

import androidx.fragment.app.Fragment

import com.calnevel.oktopos.MainApplication

import es.dmoral.toasty.Toasty

open class BaseFragment : Fragment() {
    /**
     * The trailing true asks Toasty to draw the style's icon beside the message.
     */
    protected fun toastSuccess(msg: String) {
        Toasty.success(MainApplication.getInstance(), msg, Toasty.LENGTH_SHORT, true).show()
    }
    protected fun toastError(msg: String) {
        Toasty.error(MainApplication.getInstance(), msg, Toasty.LENGTH_SHORT, true).show()
    }
    protected fun toastInfo(msg: String) {
        Toasty.info(MainApplication.getInstance(), msg, Toasty.LENGTH_SHORT, true).show()
    }
    protected fun toastWarning(msg: String) {
        Toasty.warning(MainApplication.getInstance(), msg, Toasty.LENGTH_SHORT, true).show()
    }
}
