/*
 * Reads the release channel from the manifest meta-data.
 */
package com.gm.recovery.allphone.util

import android.content.Context
import android.content.pm.PackageManager

object ChannelUtil {
    /**
     * The release channel, from the manifest's CHANNEL meta-data.
     */
    @JvmStatic
    fun getChannel(context: Context): String = try {
        // A missing meta-data bundle, CHANNEL key or package gives an empty string.
        context.packageManager.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
            .metaData?.getString("CHANNEL") ?: ""
    } catch (e: PackageManager.NameNotFoundException) {
        ""
    }
}
