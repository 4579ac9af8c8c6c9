package com.calnevel.oktopos

import android.app.Application
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/**
 * The application named in the manifest. Its companion hands the running instance to code that has
 * no context of its own, and the executor on which presenters queue their Room writes.
 */
class MainApplication : Application() {

    override fun onCreate() {
        super.onCreate()
        instance = this
    }

    companion object {
        /** The running application, set in onCreate. */
        @get:JvmName("instance")
        lateinit var instance: MainApplication
            private set

        /** One background thread, so queued writes keep their order and stay off the main thread. */
        @get:JvmName("executorService")
        val executorService: ExecutorService = Executors.newSingleThreadExecutor()

        @JvmStatic
        fun getInstance(): MainApplication = instance

        @JvmStatic
        fun getExecutorService(): ExecutorService = executorService
    }
}
