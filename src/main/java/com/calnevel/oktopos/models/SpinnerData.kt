package com.calnevel.oktopos.models

/** A spinner choice: the name it shows and the id sent for it. */
class SpinnerData(val name: String, val id: String) {
    override fun toString(): String = name
}
