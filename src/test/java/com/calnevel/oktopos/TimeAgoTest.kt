package com.calnevel.oktopos

import com.calnevel.oktopos.utils.TimeAgo
import org.junit.Assert.assertEquals
import org.junit.Test
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** How long ago a server time was, as the stacking list shows it. */
class TimeAgoTest {
    private fun ago(millis: Long) =
        TimeAgo.getTimeAgo(SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(Date(System.currentTimeMillis() - millis)))

    @Test
    fun timesReadAsTheirDistanceFromNow() {
        assertEquals("just now", ago(5_000))
        assertEquals("just now", ago(-60_000))
        assertEquals("a minute ago", ago(90_000))
        assertEquals("5 minutes ago", ago(5 * 60_000 + 5_000))
        assertEquals("an hour ago", ago(65 * 60_000))
        assertEquals("3 hours ago", ago(3 * 3_600_000 + 60_000))
        assertEquals("yesterday", ago(30 * 3_600_000L))
        assertEquals("4 days ago", ago(4 * 86_400_000L + 60_000))
    }

    @Test
    fun missingOrUnreadableTimesReadAsNothing() {
        assertEquals("", TimeAgo.getTimeAgo(null))
        assertEquals("", TimeAgo.getTimeAgo(""))
        assertEquals("", TimeAgo.getTimeAgo("yesterday"))
    }
}
