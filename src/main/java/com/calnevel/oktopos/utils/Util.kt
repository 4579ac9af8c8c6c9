package com.calnevel.oktopos.utils

import android.content.Context
import android.text.TextUtils
import android.util.Patterns
import android.widget.EditText
import es.dmoral.toasty.Toasty

/** Small helpers for reading inputs and showing toasts. */
object Util {
    /** The field's text as typed, not trimmed. */
    fun text(view: EditText): String = view.text.toString()

    fun isValidEmail(email: String): Boolean = Patterns.EMAIL_ADDRESS.matcher(email).matches()

    fun empty(text: String): Boolean = TextUtils.isEmpty(text)

    fun toastError(context: Context, msg: String) {
        Toasty.error(context, msg, Toasty.LENGTH_SHORT, true).show()
    }

    fun toastSuccess(context: Context, msg: String) {
        Toasty.success(context, msg, Toasty.LENGTH_SHORT, true).show()
    }
}
