/*
 * Fetches the registration popup interval from the NEW_URL service and saves it as an Int under
 * "registPopIntervalTime" through MmkvUtil.
 */
package com.gm.recovery.allphone.ui.splash

import com.gm.recovery.allphone.api.NEW_URL
import com.gm.recovery.allphone.api.RetrofitClient
import com.gm.recovery.allphone.util.MmkvUtil

import app.cache.AppCache

suspend fun getRegistPopIntervalTime(
    map: MutableMap<String, String>
) {
    try {
        val api = RetrofitClient(NEW_URL).service

        val result = api.getRegistPopIntervalTime(map)
        if (result.code == 200 && result.data != null) {
            AppCache.getInstance()!!
            // A present value is saved and the function returns at once; a null value falls
            // through and saves 0 instead.
            result.data.registPopIntervalTime?.let {
                MmkvUtil.setInt("registPopIntervalTime", it)
                return
            }
            MmkvUtil.setInt("registPopIntervalTime", 0)
        }
    } catch (e: Exception) {
        // 请求失败时忽略
    }
}
