package com.gm.recovery.allphone.util

import android.content.Context
import androidx.core.app.NotificationManagerCompat

object ActivityStartUtil {
    /**
     * Once the app is in front, notifications that would start it are no longer needed.
     */
    @JvmStatic
    fun cancle(context: Context) {
        // Cancels every notification this app has posted, not only those that start it.
        NotificationManagerCompat.from(context).cancelAll()
    }
}
