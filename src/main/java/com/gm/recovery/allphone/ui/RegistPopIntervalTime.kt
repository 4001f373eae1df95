/*
 * Requests the register pop interval with the given headers and, on code 200 with data, saves it
 * through MmkvUtil under registPopIntervalTime; exceptions are swallowed and the stored value is
 * kept.
 */
package com.gm.recovery.allphone.ui

import com.gm.recovery.allphone.api.RetrofitClient
import com.gm.recovery.allphone.api.NEW_URL
import com.gm.recovery.allphone.util.MmkvUtil
import app.cache.AppCache

/**
 * registPopIntervalTime
 */
suspend fun fetchRegistPopIntervalTime(headerMap: MutableMap<String, Any>) {
    try {
        val service =  RetrofitClient(NEW_URL).service
        val result = service.getRegistPopIntervalTime(headerMap)
        if(result.code == 200 && result.data != null){
            AppCache.getInstance()
            // A null interval is stored as 0.
            val registPopIntervalTime = result.data.registPopIntervalTime ?: 0
            MmkvUtil.setInt("registPopIntervalTime", registPopIntervalTime)
        }
    } catch (e: Exception) {
    }
}
