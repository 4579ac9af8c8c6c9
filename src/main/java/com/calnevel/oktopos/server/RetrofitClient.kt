package com.calnevel.oktopos.server

import com.calnevel.oktopos.MainApplication
import com.calnevel.oktopos.R
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Retrofit with Gson on ApiInterface. The API address is the api_url string resource, so it is a
 * setting rather than code; tests and the start point it elsewhere with setBaseUrl.
 */
class RetrofitClient {

    @get:JvmName("api")
    val api: ApiInterface = Retrofit.Builder()
        .baseUrl(baseUrl())
        .addConverterFactory(GsonConverterFactory.create())
        .build()
        .create(ApiInterface::class.java)

    fun getApi(): ApiInterface = api

    companion object {
        private var baseUrlOverride: String? = null
        private var shared: RetrofitClient? = null

        /** Where the API serves the photos whose paths its records hold. */
        val MEDIA_URI: String
            get() = baseUrl() + MainApplication.getInstance().getString(R.string.media_path)

        @get:JvmName("instance")
        val instance: RetrofitClient
            get() = getInstance()

        @JvmStatic
        @Synchronized
        fun getInstance(): RetrofitClient = shared ?: RetrofitClient().also { shared = it }

        /** Points every later call at another API address (tests and the start use the stand-in). */
        @JvmStatic
        @Synchronized
        fun setBaseUrl(url: String) {
            baseUrlOverride = url
            shared = null
        }

        private fun baseUrl(): String =
            baseUrlOverride ?: MainApplication.getInstance().getString(R.string.api_url)
    }
}
