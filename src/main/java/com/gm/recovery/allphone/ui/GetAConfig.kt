package com.gm.recovery.allphone.ui

import com.gm.recovery.allphone.api.RetrofitClient
import com.gm.recovery.allphone.bean.GetATypeRequest
import app.cache.AppCache

/**
 * getAConfig
 */

suspend fun fetchAConfig(getATypeRequest: GetATypeRequest) {
        try {
            val service =  RetrofitClient(2).service
            val result = service.getAConfig(getATypeRequest)
            // Only a 200 code with data updates the cache; on any failure the previous config
            // stays.
            if(result.code == 200 && result.data != null){
                AppCache.getInstance().setAConfig(result.data)
            }
        } catch (e: Exception) {
        }
}
