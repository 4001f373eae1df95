package com.gm.recovery.allphone.util

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

object DateUtil {
    /**
     * The local calendar day of the date, counted in days since 1970-01-01.
     */
    @JvmStatic
    fun getDayInt(date: Date): Int {
        // getOffset at that instant includes daylight saving. In UTC+8, 1970-01-02 00:00 local is
        // 57600000 ms; adding 28800000 gives 86400000, which is day 1.
        val local = date.time + TimeZone.getDefault().getOffset(date.time)
        return (local / (24 * 60 * 60 * 1000L)).toInt()
    }

    /**
     * Whether the time falls in the period the filter names: "week", "month" or "year" back from
     * now; "all" (or any other name) takes every time.
     */
    @JvmStatic
    fun isSortTime(time: Long?, type: String): Boolean {
        val day = 24 * 60 * 60 * 1000L
        val span = when (type) {
            "week" -> 7 * day
            "month" -> 30 * day
            "year" -> 365 * day
            else -> return true
        }
        // A null time never matches a named period. A future time always matches, since the
        // difference is negative.
        return time != null && System.currentTimeMillis() - time <= span
    }

    /**
     * "mm:ss", or "HH:mm:ss" from one hour on.
     */
    @JvmStatic
    fun formatSeconds(seconds: Long): String {
        val h = seconds / 3600
        val m = seconds % 3600 / 60
        val s = seconds % 60
        // Minutes stay within 0 to 59. Hours are not capped, so 360000 seconds prints as
        // 100:00:00.
        return if (h > 0) String.format(Locale.US, "%02d:%02d:%02d", h, m, s) else String.format(Locale.US, "%02d:%02d", m, s)
    }

    @JvmStatic
    fun convertMsToDate1(ms: Long?): String = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(Date(ms ?: 0L))
}
