/*
 * Detects the device vendor from the build brand, manufacturer and fingerprint strings, decides
 * from that and the SDK level whether auto-start permission applies, and opens store detail pages
 * for this app. The brand and fingerprint are lowercased once, when the object is first
 * initialized. romBrand is public and mutable, so changing it changes every brand check. The store
 * methods target an explicit activity and do not catch startActivity failures.
 */
package com.gm.recovery.allphone.util

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build

object RomEnableUtils {

    const val PACKAGE_HUAWEI_MARKET = "com.huawei.appmarket"
    const val HUAWEI_MARKET_PAGE = "com.huawei.appmarket.service.externalapi.view.ThirdApiActivity"

    const val PACKAGE_MI_MARKET = "com.xiaomi.market"
    const val MI_MARKET_PAGE = "com.xiaomi.market.ui.AppDetailActivity"

    const val PACKAGE_TENCENT_MARKET = "com.tencent.android.qqdownloader"
    const val TENCENT_MARKET_PAGE = "com.tencent.pangu.link.LinkProxyActivity"


    const val PACKAGE_360_MARKET = "com.qihoo.appstore"
    const val PACKAGE_360_PAGE = "com.qihoo.appstore.distribute.SearchDistributionActivity"

    const val PACKAGE_MEIZU_MARKET = "com.meizu.mstore"
    const val MEIZU_MARKET_PAGE = "com.meizu.flyme.appcenter.activitys.AppMainActivity"

    const val PACKAGE_OPPO_MARKET = "com.oppo.market"
    const val OPPO_MARKET_PAGE = "a.a.a.aoz"

    const val PACKAGE_VIVO_MARKET = "com.bbk.appstore"
    const val VIVO_MARKET_PAGE = "com.bbk.appstore.ui.AppStoreTabActivity"


    private var romFingerprint = Build.FINGERPRINT.toLowerCase()
    var romBrand: String? = Build.BRAND.toLowerCase()

    private fun isXiaomiRom(): Boolean {
        // The manufacturer is compared exactly and is not lowercased, so a capitalized value
        // matches only through the fingerprint checks.
        return "xiaomi" == Build.MANUFACTURER || romFingerprint.contains("miui") || romFingerprint.contains("xiaomi")
    }

    fun isHuawei(): Boolean {
        // This uses contains, so any brand containing the text matches; a null brand yields false.
        return romBrand?.contains("huawei") == true
    }

    fun isHonor(): Boolean {
        return romBrand?.contains("honor") == true
    }

    fun isOppo(): Boolean {
        return romBrand?.contains("oppo") == true
    }

    fun isVivo(): Boolean {
        return romBrand?.contains("vivo") == true
    }

    /**
     * Vendors are checked in a fixed order, and the first match decides. For example, SDK 27 on a
     * fingerprint-matched ROM gives 27 >= 25 and 27 < 29, so the result is true, while SDK 29
     * gives false.
     */
    fun needsAutoStartPermission(): Boolean {
        if (isXiaomiRom()) {
            return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1 && Build.VERSION.SDK_INT < Build.VERSION_CODES.Q
        } else if (isHuawei()) {
            // The upper bound is inclusive: SDK 25 and below.
            return Build.VERSION.SDK_INT <= Build.VERSION_CODES.N_MR1
        } else if (isOppo()) {
            return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1 && Build.VERSION.SDK_INT < Build.VERSION_CODES.Q
        } else if (isVivo()) {
            return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1 && Build.VERSION.SDK_INT < Build.VERSION_CODES.Q
        } else if (isHonor()) {
            // This covers SDK 28 and above, with no upper limit.
            return Build.VERSION.SDK_INT >= Build.VERSION_CODES.P
        }
        return false
    }


    fun goToHuaweiMarket(context: Context) {
        // The URI carries this app's own package name as the id.
        val uri = Uri.parse("market://details?id=" + context.packageName)
        val intent = Intent(Intent.ACTION_VIEW, uri)
        intent.setClassName(PACKAGE_HUAWEI_MARKET, HUAWEI_MARKET_PAGE)
        context.startActivity(intent)
    }

    fun goToTencentMarket(context: Context) {
        val uri = Uri.parse("market://details?id=" + context.packageName)
        val intent = Intent(Intent.ACTION_VIEW, uri)
        intent.setClassName(PACKAGE_TENCENT_MARKET, TENCENT_MARKET_PAGE)
        context.startActivity(intent)
    }


}
