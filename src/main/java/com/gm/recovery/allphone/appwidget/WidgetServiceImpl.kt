/*
 * Runs a service that cannot be bound: onBind returns null, so it can only be started. Between
 * onCreate and onDestroy it owns a one-thread scheduled executor that runs an empty task, starting
 * 5000 ms after each run ends. onDestroy shuts the executor down and clears the field.
 */
package com.gm.recovery.allphone.appwidget

import android.app.Service
import android.content.Intent
import android.os.IBinder
import android.util.Log
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.TimeUnit

class WidgetServiceImpl : Service() {

    override fun onBind(intent: Intent?): IBinder? {
        return null
    }

    private var executor: ScheduledExecutorService? = null

    override fun onCreate() {
        Log.i("mw", "创建Service")
        super.onCreate()
        executor = Executors.newScheduledThreadPool(1)
        executor!!.scheduleWithFixedDelay(NoOpRunnable, 0, 5000, TimeUnit.MILLISECONDS)
    }

    override fun onDestroy() {
        executor?.let {
            it.shutdown()
            executor = null
            Log.i("mw", "注消scheduledExecutorService")
        }
        super.onDestroy()
    }

    object NoOpRunnable : Runnable {
        override fun run() {

        }
    }
}
