/*
 * Turns a view's clicks into an RxBinding stream so the handler runs at most once every two
 * seconds.
 */
package com.gm.recovery.allphone.util

import android.view.View
import com.jakewharton.rxbinding.view.RxView
import java.util.concurrent.TimeUnit

object RxUtils {
    /**
     * The subscription is never disposed.
     */
    fun doubleClick(view: View,onEvent: RxUtils.OnEvent) {
        //2秒内多次点击只算一次
        RxView.clicks(view)
            .throttleFirst(2, TimeUnit.SECONDS)
            .subscribe {
                onEvent.onEventClick()
            }
    }
    interface OnEvent {
        fun onEventClick()
    }
}
