package com.gm.recovery.allphone.util

import java.util.Date
import java.util.TimeZone

object DateUtil {
    /**
     * The local calendar day of the date, counted in days since 1970-01-01.
     */
    @JvmStatic
    fun getDayInt(date: Date): Int {
        val local = date.time + TimeZone.getDefault().getOffset(date.time)
        return (local / (24 * 60 * 60 * 1000L)).toInt()
    }
}
