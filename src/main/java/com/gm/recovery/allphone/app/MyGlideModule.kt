/*
 * Sets Glide's default request options when the app's Glide module is applied. Low-RAM devices
 * decode to RGB_565, which uses half the bytes per pixel of ARGB_8888, and hardware bitmaps are
 * disallowed for every request.
 */
package com.gm.recovery.allphone.app

import android.annotation.SuppressLint
import android.app.ActivityManager
import android.content.Context
import com.bumptech.glide.GlideBuilder
import com.bumptech.glide.annotation.GlideModule
import com.bumptech.glide.load.DecodeFormat
import com.bumptech.glide.module.AppGlideModule
import com.bumptech.glide.request.RequestOptions

@GlideModule
class MyGlideModule : AppGlideModule() {
    @SuppressLint("CheckResult")
    override fun applyOptions(
        context: Context,
        builder: GlideBuilder
    ) {
        val options = RequestOptions()
        val activityManager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        builder.setDefaultRequestOptions(
            options
            .format(if (activityManager.isLowRamDevice) DecodeFormat.PREFER_RGB_565 else DecodeFormat.PREFER_ARGB_8888)
            .disallowHardwareConfig()
        )
    }
}
