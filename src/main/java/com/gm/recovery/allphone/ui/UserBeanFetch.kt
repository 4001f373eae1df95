/*
 * Requests a token with the given headers; on code 200 with non-null data, it saves the token
 * string in ConfigStore under token and caches the whole result as the user bean.
 */
package com.gm.recovery.allphone.ui

import com.gm.recovery.allphone.api.RetrofitClient
import com.gm.recovery.allphone.api.NEW_URL
import app.common.util.helper.ConfigStore
import app.cache.AppCache

/**
 * Fetches the token and caches the returned user.
 */
suspend fun fetchUserBean(headerMap: Map<String, Any>) {
    try {
        val service =  RetrofitClient(NEW_URL).service
        val result = service.getToken(headerMap)
        if(result.code == 200 && result.data != null){
            ConfigStore.getInstance().putString("token", result.data.token)
            AppCache.getInstance().userBean = result.data
        }
    } catch (e: Exception) {
    }
}
