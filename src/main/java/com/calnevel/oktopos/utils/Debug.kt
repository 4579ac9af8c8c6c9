package com.calnevel.oktopos.utils

/** Debug logging under one tag. */
object Debug {
    fun Log(msg: String) {
        android.util.Log.d("OktoPOS", msg)
    }
}
