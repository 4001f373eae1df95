/*
 * Requests the ad configuration from the NEW_URL service and stores the data in AppCache only when
 * the reply has code 200 and non-null data; any exception leaves the cache unchanged.
 */
package com.gm.recovery.allphone.ui

import com.gm.recovery.allphone.api.RetrofitClient
import com.gm.recovery.allphone.api.NEW_URL
import com.gm.recovery.allphone.bean.GetAdTypeRequest
import app.cache.AppCache

/**
 * getAdConfig
 */

suspend fun fetchAdConfig(request: GetAdTypeRequest) {
        try {
            val service =  RetrofitClient(NEW_URL).service
            val result = service.getAdConfig(request)
            if(result.code == 200 && result.data != null){
                AppCache.getInstance().setAdConfig(result.data)
            }
        } catch (e: Exception) {
        }
}
