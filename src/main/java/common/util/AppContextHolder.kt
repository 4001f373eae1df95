package common.util

import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.ConvertUtils

/**
 * App-wide helpers the code reaches under several AppContextHolder names.
 */
object AppContextHolder {
    @JvmStatic
    fun getVersionName(): String = AppUtils.getAppVersionName()

    @JvmStatic
    fun getAppVersion(): String? = AppUtils.getAppVersionName()

    @JvmStatic
    fun dp(value: Float): Int = ConvertUtils.dp2px(value)
}
