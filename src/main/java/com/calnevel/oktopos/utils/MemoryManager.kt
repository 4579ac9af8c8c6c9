package com.calnevel.oktopos.utils

import android.content.Context
import com.calnevel.oktopos.MainApplication
import com.calnevel.oktopos.db.entity.UserEntity
import com.google.gson.Gson

/**
 * Keeps the signed-in user in the app's shared preferences, so the user survives a restart. It
 * holds no state of its own, so any instance serves.
 */
class MemoryManager {

    fun getInstance(): MemoryManager? = this

    /** The stored user, or null when nobody is signed in. */
    val user: UserEntity?
        get() = prefs().getString(KEY_USER, null)?.let { Gson().fromJson(it, UserEntity::class.java) }

    fun putUser(user: UserEntity?) {
        prefs().edit().putString(KEY_USER, Gson().toJson(user)).apply()
    }

    fun signOut() {
        prefs().edit().remove(KEY_USER).apply()
    }

    private fun prefs() =
        MainApplication.getInstance().getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE)

    companion object {
        private const val PREFERENCES = "memory"
        private const val KEY_USER = "user"
    }
}
