/*
 * Receives either a list of result files tagged with an int id, or a failure.
 */
package com.calnevel.oktopos.ui.interfaces

import java.io.File

interface IImageCompressionTaskListener {
    fun onCompressed(file: List<File>, id: Int)
    fun onError(throwable: Throwable)
}
