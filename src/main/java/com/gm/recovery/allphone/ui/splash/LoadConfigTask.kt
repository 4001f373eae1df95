/*
 * Requests configs from the NEW_URL service, parses the returned configValue JSON into a PriceBean
 * and saves it in the default MMKV store under the key "configs"; request and parse failures are
 * both swallowed.
 */
package com.gm.recovery.allphone.ui.splash

import com.gm.recovery.allphone.api.RetrofitClient
import com.gm.recovery.allphone.api.NEW_URL
import com.gm.recovery.allphone.bean.ConfigRequest
import com.gm.recovery.allphone.bean.PriceBean
import com.google.gson.Gson
import com.tencent.mmkv.MMKV

import app.cache.AppCache

suspend fun loadConfig(configRequest: ConfigRequest) {
    try {
        val api = RetrofitClient(NEW_URL).service
        val result = api.getConfigs(configRequest)
        if (result.code == 200 &&
            result.data != null
        ) {
            val gson = Gson();
            val priceBean =
                gson.fromJson(result.data.configValue, PriceBean::class.java)
            AppCache.getInstance()!!
            // defaultMMKV() may return null, in which case nothing is saved.
            MMKV.defaultMMKV()?.encode("configs", priceBean)
        }
    } catch (e: Exception) {
        // 请求失败时忽略
    }
}
