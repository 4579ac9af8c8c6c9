/*
 * Declares two callbacks, item click and swipe, each taking any number of T values.
 */
package com.calnevel.oktopos.ui.interfaces

interface CustomItemClickListener<T> {
    fun onItemClick(vararg args: T)
    fun onSwipe(vararg args: T)
}
