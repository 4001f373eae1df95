/*
 * Builds the OkHttp client and Retrofit service for one host type. getService calls getClient,
 * which adds a header interceptor, basic HTTP logging and a body-buffering interceptor, and sets
 * 5-second connect and read timeouts. It then lets the subclass adjust the builder through
 * handleBuilder before building. The header values come from getCommonHeadParams, which subclasses
 * may override.
 */
package com.gm.recovery.allphone.api

import android.annotation.SuppressLint
import app.device.DeviceHelper
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.DeviceUtils
import com.blankj.utilcode.util.SPUtils
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.ResponseBody.Companion.toResponseBody
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import java.util.HashMap
import java.util.concurrent.TimeUnit

abstract class BaseRetrofitClient {

    companion object {
        const val TIME_OUT = 5
    }

    /**
     * 返回client
     */
    private fun getClient(): OkHttpClient {
        val builder = OkHttpClient.Builder()
        val loggingInterceptor = HttpLoggingInterceptor()
        loggingInterceptor.level = HttpLoggingInterceptor.Level.BASIC
        // The lambda calls getCommonHeadParams on every request, so reqtime and token are read
        // when each request is sent rather than when the client is created.
        builder.addInterceptor(Interceptor { HttpCommonInterceptor(this.getCommonHeadParams()).intercept(it) })
            .addInterceptor(loggingInterceptor)
            .addInterceptor(mLoggingInterceptor)

        builder.connectTimeout(
            TIME_OUT.toLong(),
            TimeUnit.SECONDS
        )
            .readTimeout(TIME_OUT.toLong(), TimeUnit.SECONDS)
        // Runs after the defaults, so a subclass can replace the timeouts or add a cookie jar.
        this.handleBuilder(builder)
        return builder.build()
    }

    /**
     * 处理builder
     */
    abstract fun handleBuilder(builder: OkHttpClient.Builder)


    /**
     * 可从外部指定
     * 公共参数
     */
    open fun getCommonHeadParams(): MutableMap<String, Any> {
        val params: MutableMap<String, Any> = HashMap()
        // 通用参数
        val brand = DeviceHelper.getManufacturer(true)
        val reqtime = System.currentTimeMillis()
        // Removes dots from the version name before parsing, e.g. "1.2.3" becomes 123; a name with
        // any other non-digit character makes toInt throw.
        val appver = AppUtils.getAppVersionName().replace(".", "").toInt()
        val reqimei = DeviceUtils.getUniqueDeviceId("", true)
        params["brand"] = brand
        params["reqtime"] = reqtime
        params["reqAppSource"] = "qnsjsjhf"
        params["appver"] = appver
        params["reqimei"] = reqimei
        params["token"] = SPUtils.getInstance().getString("token")
        params["channel"] = SPUtils.getInstance().getString("channel", "")

        return params
    }

    @SuppressLint("BinaryOperationInTimber")
    val mLoggingInterceptor = Interceptor { chain ->

        val t1 = System.nanoTime()
        var request = chain.request()
        val response = chain.proceed(request)

        val t2 = System.nanoTime()

            // string() consumes the body, so the response is rebuilt around the buffered text and
            // later readers can still read it.
            val responseBody = response.body
            val contentType = responseBody?.contentType()
            val responseString = responseBody?.string()

            return@Interceptor response.newBuilder()
                .body(
                    responseString?.toResponseBody(contentType)
                ).build()
    }

    /**
     * 去service
     */
    fun <S> getService(serviceClass: Class<S>, hostType: Int): S {
        // Each call builds a new OkHttpClient and a new Retrofit instance, with the base URL taken
        // from getHost.
        val adapter: Retrofit.Builder =
            Retrofit.Builder()
                .client(getClient())
                .addConverterFactory(GsonConverterFactory.create())
                .baseUrl(getHost(hostType))
        return adapter.build().create(serviceClass)
    }
}
