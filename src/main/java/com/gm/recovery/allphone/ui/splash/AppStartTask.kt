/*
 * Sends an app-start request with the given headers to the OTHER_URL service and logs both the
 * headers and the result; any failure is ignored.
 */
package com.gm.recovery.allphone.ui.splash

import android.util.Log

import com.gm.recovery.allphone.api.RetrofitClient
import com.gm.recovery.allphone.api.OTHER_URL

suspend fun appStart(headers: MutableMap<String, String>) {
    try {
        val api = RetrofitClient(OTHER_URL).service
        val result = api.appStart(headers)

        Log.i("app启动日志", "headers=${headers}appStart=${result}")

    } catch (e: Exception) {
        // 请求失败时忽略
    }
}
