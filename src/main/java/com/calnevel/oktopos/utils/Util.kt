package com.calnevel.oktopos.utils

import android.content.Context
import android.text.TextUtils
import android.util.Patterns
import android.widget.EditText
import es.dmoral.toasty.Toasty
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/** Small helpers for reading inputs, showing toasts and handing on request answers. */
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

    /**
     * Hands each answer on to target after running first, so a presenter that answers several
     * requests with one callback can restore what this request asked for.
     */
    fun <T> callbackAfter(first: () -> Unit, target: Callback<T>): Callback<T> = object : Callback<T> by target {
        override fun onResponse(call: Call<T>, response: Response<T>) {
            first()
            target.onResponse(call, response)
        }
    }
}
