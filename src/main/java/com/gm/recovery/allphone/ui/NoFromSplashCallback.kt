package com.gm.recovery.allphone.ui

import app.device.RequestParamsCallback
import com.gm.recovery.allphone.api.RetrofitClient
import com.gm.recovery.allphone.api.NEW_URL
import com.gm.recovery.allphone.bean.UseDayRequest
import app.common.util.helper.ConfigStore
import app.cache.AppCache
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Requests a token with the given header, stores it and then refreshes the register pop interval.
 */
class NoFromSplashCallback(private val activity: MainActivity) : RequestParamsCallback {
    override fun getRequestParams(
        header: MutableMap<String, Any>,
        requestBody: UseDayRequest
    ) {
        // Stored in activity.requestJob and run on Dispatchers.Default, off the main thread.
        activity.requestJob = CoroutineScope(Dispatchers.Default).launch {
            try {
                val service =  RetrofitClient(NEW_URL).service
                val result = service.getToken(header)
                if(result.code == 200 && result.data != null){
                    ConfigStore.getInstance().putString("token", result.data.token)
                    AppCache.getInstance().userBean = result.data
                    // Refreshed only after the token and user are stored; a failed or non-200
                    // token call skips it.
                    activity.getRegistPopIntervalTime()
                }
            } catch (e: Exception) {
            }
        }
    }
}
