/*
 * Supplies ApiService for one host type and adds the shared cookie jar to its client; the service
 * is created on first access and then reused.
 */
package com.gm.recovery.allphone.api

import app.device.CookieStore
import okhttp3.OkHttpClient

/**
 * 需要扩展实现类在这里写
 */
class RetrofitClient
/**
 * @param hostType 域名类型
 */
    (
    hostType: Int
) : BaseRetrofitClient() {
    override fun handleBuilder(builder: OkHttpClient.Builder) {
        // cookie
        builder.cookieJar(CookieStore.cookieJar)
    }

    /**
     * Api service
     */
    val service: ApiService by lazy {
        getService(ApiService::class.java, hostType)
    }
}
