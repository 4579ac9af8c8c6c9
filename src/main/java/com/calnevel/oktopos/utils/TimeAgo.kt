package com.calnevel.oktopos.utils

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** Turns the server's "yyyy-MM-dd HH:mm:ss" times into text such as "5 minutes ago". */
object TimeAgo {
    private const val MINUTE = 60_000L
    private const val HOUR = 60 * MINUTE
    private const val DAY = 24 * HOUR

    /** Empty text for a missing or unreadable time; times ahead of now read "just now". */
    fun getTimeAgo(date: String?): String {
        if (date.isNullOrEmpty()) return ""
        val time = try {
            SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(date) ?: return ""
        } catch (e: ParseException) {
            return ""
        }
        val diff = Date().time - time.time
        return when {
            diff < MINUTE -> "just now"
            diff < 2 * MINUTE -> "a minute ago"
            diff < HOUR -> "${diff / MINUTE} minutes ago"
            diff < 2 * HOUR -> "an hour ago"
            diff < DAY -> "${diff / HOUR} hours ago"
            diff < 2 * DAY -> "yesterday"
            else -> "${diff / DAY} days ago"
        }
    }
}
