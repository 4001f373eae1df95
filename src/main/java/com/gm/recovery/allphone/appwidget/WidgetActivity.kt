/*
 * Drives a home-screen widget that shows a percentage, a progress bar and a tap target. onUpdate
 * and the shared handler compute the next value the same way from the stored widgetCurrent key,
 * save it back and push the views to every instance of the widget. onUpdate then restarts the
 * handler chain, which repeats the refresh every ten minutes for a bounded number of steps.
 * onEnabled and onDisabled record in ConfigStore whether any widget exists, and deleting or
 * disabling stops the chain.
 */
package com.gm.recovery.allphone.appwidget

import android.annotation.SuppressLint
import android.app.PendingIntent
import android.app.PendingIntent.FLAG_UPDATE_CURRENT
import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.util.Log
import android.view.View.GONE
import android.view.View.VISIBLE
import android.widget.RemoteViews
import com.gm.recovery.allphone.R
import com.gm.recovery.allphone.app.MyApplication
import com.gm.recovery.allphone.config.WidgetConfig
import com.gm.recovery.allphone.util.MmkvUtil
import app.common.util.helper.ConfigStore
import java.util.Random

class WidgetActivity : AppWidgetProvider() {
    // 桌面清理Widget
    companion object {

        /**
         * Shared by onUpdate and the handler, so both change the same RemoteViews; it is built
         * from widget_layout on first use.
         */
        private var remoteViews: RemoteViews? = null
        /**
         * Action carried by the tap broadcast to AppWidgetReceiver; both places that build the
         * PendingIntent use it.
         */
        fun getUpdateAction(): String {
            return "net.qingtian.UPDATA_STATUS_FROM_WIDGET_START"
        }

        /**
         * Runs on the main looper. msg.what counts the steps of the current chain: onUpdate starts
         * it at 1 and each step sends what+1. A what above 15 clears the queue and ends the chain,
         * so at most 15 refreshes follow each onUpdate.
         */
        @SuppressLint("HandlerLeak")
        private val updateHandler = object : Handler(Looper.getMainLooper()) {
            override fun handleMessage(msg: Message) {
                if (msg.what > 15){
                    removeCallbacksAndMessages(null)
                }else{
                    if (remoteViews == null) {
                        remoteViews = RemoteViews(MyApplication.CONTEXT.getPackageName(), R.layout.widget_layout)
                    }
                    var current = MmkvUtil.getInt("widgetCurrent", 0)
                    val basePercent = WidgetConfig.getInstance().basePercent
                    // Zero means no stored value, so it starts at basePercent plus 0–39; under 90
                    // it grows by 0–4; at 90 or more it stays fixed. Example: a stored 88 becomes
                    // 88–92, and 92 never changes again.
                    current = if (current == 0) {
                        (basePercent + Random().nextInt(40))
                    } else if (current < 90) {
                        current + Random().nextInt(5)
                    } else {
                        current
                    }
                    MmkvUtil.setInt("widgetCurrent", current)



                    // Only one bar shows at a time: from 70 up, pb_cl_yellow is visible with the
                    // first text color; below 70, pb_cl is visible with the second.
                    if (current >= 70) {
                        remoteViews!!.setTextViewText(R.id.appwidget_pct, "$current%")
                        remoteViews!!.setTextColor(R.id.appwidget_pct, Color.parseColor("#FF4B13"))
                        remoteViews!!.setViewVisibility(R.id.pb_cl, GONE)
                        remoteViews!!.setViewVisibility(R.id.pb_cl_yellow, VISIBLE)
                        remoteViews!!.setProgressBar(R.id.pb_cl_yellow, 100, current, false)
                    } else {
                        remoteViews!!.setTextViewText(R.id.appwidget_pct, "$current%")
                        remoteViews!!.setTextColor(R.id.appwidget_pct, Color.parseColor("#0396FF"))
                        remoteViews!!.setViewVisibility(R.id.pb_cl, VISIBLE)
                        remoteViews!!.setViewVisibility(R.id.pb_cl_yellow, GONE)
                        remoteViews!!.setProgressBar(R.id.pb_cl, 100, current, false)
                    }


                    val intent = Intent()
                    intent.setClass(MyApplication.CONTEXT, AppWidgetReceiver::class.java)
                    intent.action = getUpdateAction()
                    // Request code 10 with FLAG_UPDATE_CURRENT reuses one PendingIntent across
                    // rebuilds instead of adding new ones.
                    val pi = PendingIntent.getBroadcast(MyApplication.CONTEXT, 10, intent, FLAG_UPDATE_CURRENT)
                    remoteViews!!.setOnClickPendingIntent(R.id.wg_clear, pi)


                    val mWidget = ComponentName(
                        MyApplication.CONTEXT,
                        WidgetActivity::class.java
                    )
                    AppWidgetManager.getInstance(MyApplication.CONTEXT).updateAppWidget(
                        mWidget,
                        remoteViews
                    )
                    // The next step runs after 600,000 ms, which is ten minutes.
                    sendEmptyMessageDelayed(msg.what + 1, 1000 * 60 * 10L)
                }
            }
        }
    }

    override fun onUpdate(
        context: Context?,
        appWidgetManager: AppWidgetManager?,
        appWidgetIds: IntArray?
    ) {
        super.onUpdate(context, appWidgetManager, appWidgetIds)

        if (remoteViews == null) {
            remoteViews = RemoteViews(context!!.getPackageName(), R.layout.widget_layout )
        }

        var current = MmkvUtil.getInt("widgetCurrent", 0)
        val basePercent = WidgetConfig.getInstance().basePercent
        // Same rule as the handler, so each widget update also advances the stored value by one
        // step.
        current = if (current == 0) {
            (basePercent + Random().nextInt(40))
        } else if (current < 90) {
            current + Random().nextInt(5)
        } else {
            current
        }
        MmkvUtil.setInt("widgetCurrent", current)



        if (current >= 70) {
            remoteViews!!.setTextViewText(R.id.appwidget_pct,"$current%")
            remoteViews!!.setTextColor(R.id.appwidget_pct,Color.parseColor("#FF4B13"))
            remoteViews!!.setViewVisibility(R.id.pb_cl, GONE)
            remoteViews!!.setViewVisibility(R.id.pb_cl_yellow, VISIBLE)
            remoteViews!!.setProgressBar(R.id.pb_cl_yellow,100,current,false)
        } else {
            remoteViews!!.setTextViewText(R.id.appwidget_pct,"$current%")
            remoteViews!!.setTextColor(R.id.appwidget_pct,Color.parseColor("#0396FF"))
            remoteViews!!.setViewVisibility(R.id.pb_cl, VISIBLE)
            remoteViews!!.setViewVisibility(R.id.pb_cl_yellow, GONE)
            remoteViews!!.setProgressBar(R.id.pb_cl,100,current,false)
        }


        val intent = Intent()
        intent.setClass(context!!, AppWidgetReceiver::class.java)
        intent.action = getUpdateAction()
        val pi = PendingIntent.getBroadcast(context, 10, intent, FLAG_UPDATE_CURRENT)
        remoteViews!!.setOnClickPendingIntent(R.id.wg_clear, pi)


        val mWidget = ComponentName(context,WidgetActivity::class.java)
        // A null manager skips the push, but the handler chain below is still restarted.
        appWidgetManager?.updateAppWidget(mWidget, remoteViews)
        // Clearing pending messages first keeps a single chain running; restarting at what 1 gives
        // another 15 refreshes.
        updateHandler.removeCallbacksAndMessages(null)
        updateHandler.sendEmptyMessageDelayed(1, 1000 * 60 * 10L)
    }
    override fun onDeleted(context: Context?, appWidgetIds: IntArray?) {
        super.onDeleted(context, appWidgetIds)
        Log.i("mw", "删除onDeleted")
        // Any deletion stops the chain until the next onUpdate restarts it.
        updateHandler.removeCallbacksAndMessages(null)
    }

    override fun onEnabled(context: Context) {
        super.onEnabled(context)
        // Set true when the first instance is added and false in onDisabled when the last one is
        // removed.
        ConfigStore.getInstance().put("isCreateWidget", true)
        Log.i("mw", "首次新增onEnabled")
    }

    override fun onDisabled(context: Context) {
        super.onDisabled(context)
        Log.i("mw", "全部删除onDisabled")
        ConfigStore.getInstance().put("isCreateWidget", false)
        updateHandler.removeCallbacksAndMessages(null)
    }

    override fun onReceive(context: Context?, intent: Intent?) {
        super.onReceive(context, intent)
    }
}
