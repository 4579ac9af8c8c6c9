package com.calnevel.oktopos.utils

/** Told which dashboard service was tapped. */
interface MyServiceListener {
    fun serviceClicked(myServices: MyServices)
}
