/*
 * Fetches protocol entries from the NEW_URL service and copies their URLs into AgreementUrls; any
 * failure is swallowed and leaves the URLs already set in place.
 */
package com.gm.recovery.allphone.ui.splash

import com.gm.recovery.allphone.api.RetrofitClient
import com.gm.recovery.allphone.api.NEW_URL

import app.device.AgreementUrls

suspend fun getAgreement(headers: MutableMap<String, String>) {
    try {
        val api = RetrofitClient(NEW_URL).service
        val result = api.getAgreement(headers)
        if (result.code == 200 && result.data != null) {
            // A later entry of the same type overwrites an earlier one. A null protocolUrl throws,
            // which skips all remaining entries.
            result.data.forEach {
                if (it.protocolType == 1) {
                    AgreementUrls.privacyUrl = it.protocolUrl!!
                } else if (it.protocolType == 2) {
                    AgreementUrls.agreementUrl = it.protocolUrl!!
                }
            }
        }
    } catch (e: Exception) {
        // 请求失败时忽略
    }
}
