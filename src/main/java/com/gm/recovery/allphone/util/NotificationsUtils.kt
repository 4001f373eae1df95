package com.gm.recovery.allphone.util

import android.app.NotificationManager
import android.content.Context
import androidx.core.app.NotificationManagerCompat

object NotificationsUtils {
    /**
     * Covers the app-wide switch only. A single blocked channel is not reported here.
     */
    fun areNotificationsEnabled(context: Context): Boolean = NotificationManagerCompat.from(context).areNotificationsEnabled()

    /** A channel not created yet is not blocked; one the user set to "none" is. */
    fun checkNotificationsChannelEnabled(context: Context, channelId: String): Boolean {
        val channel = (context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).getNotificationChannel(channelId)
        return channel == null || channel.importance != NotificationManager.IMPORTANCE_NONE
    }
}
