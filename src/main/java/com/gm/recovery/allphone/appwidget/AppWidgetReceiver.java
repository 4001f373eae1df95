/*
 * Broadcast receiver that logs the action of each received intent under the tag "WidgetActivity";
 * the check for the widget start action runs no further code.
 */
package com.gm.recovery.allphone.appwidget;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class AppWidgetReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Log.i("WidgetActivity", "AppWidgetReceiver=" + intent.getAction());
        // Calling equals on the constant tolerates an intent with a null action.
        if ("net.qingtian.UPDATA_STATUS_FROM_WIDGET_START".equals(intent.getAction())) {
        }
    }
}
