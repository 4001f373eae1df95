/*
 * Prepares notification state kept in static fields for the whole process. It fetches the
 * NotificationManager and creates a NotificationCompat.Builder, first registering a low-importance
 * channel on Android O and later. The builder is only stored and never built or posted here, and
 * notification stays unset. Other code must fill in and show the notification.
 */
package com.gm.recovery.allphone.service;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.gm.recovery.allphone.R;

public class FrontNotify {

    public static Notification notification;
    public static NotificationManager notificationManager;
    public static NotificationCompat.Builder builder;

    public static void showNotification(Application application) {
        notificationManager = (NotificationManager) application
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // Channels exist only from API 26. Calling this again with the same id updates that
        // channel rather than adding a second one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            int importance = NotificationManager.IMPORTANCE_LOW;
            NotificationChannel notificationChannel;
            String id = "Notifa";
            String description = application.getString(R.string.app_name);
            notificationChannel = new NotificationChannel(id, description, importance);
            notificationManager.createNotificationChannel(notificationChannel);
            builder = new NotificationCompat.Builder(application, id);

        }else{
            // Below Android O the channel id is ignored, so null is passed.
            builder=new NotificationCompat.Builder(application, (String) null);
        }
    }
}
