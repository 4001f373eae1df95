/*
 * Gathers device facts (maker, device id, model, OS version) for requests and decides membership
 * access from the cached user. collectDeviceInfo builds headers and a body and passes them to a
 * RequestParamsCallback at once, on the calling thread. hasVipAccess reads AppCache's userInfo, so
 * it answers false until a user has been stored there.
 */
package app.device

import android.content.Context
import android.content.Intent
import android.os.Build
import app.cache.AppCache
import com.blankj.utilcode.util.DeviceUtils
import com.blankj.utilcode.util.RegexUtils
import com.gm.recovery.allphone.bean.UseDayRequest
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object DeviceHelper {

    @JvmStatic
    fun getManufacturer(upperCase: Boolean): String =
        if (upperCase) Build.MANUFACTURER.uppercase(Locale.getDefault()) else Build.MANUFACTURER

    /**
     * The empty prefix and the cache flag go straight to DeviceUtils.getUniqueDeviceId.
     */
    @JvmStatic
    fun getDeviceId(cache: Boolean): String = DeviceUtils.getUniqueDeviceId("", cache)

    @JvmStatic
    fun isPhoneNumber(phone: String): Boolean = RegexUtils.isMobileSimple(phone)

    /**
     * Hands the device headers and the request body for the tourist register/get-user call to the callback.
     */
    @JvmStatic
    fun collectDeviceInfo(callback: RequestParamsCallback) {
        val header: MutableMap<String, Any> = HashMap()
        header["reqimei"] = getDeviceId(true)
        header["brandModel"] = Build.MODEL
        header["systemVersion"] = Build.VERSION.RELEASE
        val body = UseDayRequest()
        body.appSource = "qnsjsjhf"
        callback.getRequestParams(header, body)
    }

    @JvmStatic
    fun startActivity(context: Context, intent: Intent) {
        // Without NEW_TASK, a context that is not an activity cannot start an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
    }

    /**
     * Membership check on the member data the server returned for this user: grade 1 phone
     * recovery, 2 WeChat/QQ, 3 everything; grade 3 membership covers the other two.
     */
    @JvmStatic
    fun hasVipAccess(grade: Int): Boolean {
        val user = AppCache.instance().userInfo ?: return false
        if (user.isVip != 1) return false
        // For grade 1, vipGrade "1" or "3" passes and "2" fails.
        if (user.vipGrade != grade.toString() && user.vipGrade != "3") return false
        val end = user.vipEndTime
        // No end time means the membership does not expire.
        if (end.isNullOrEmpty()) return true
        val endTime = try {
            SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).parse(end)
        } catch (e: Exception) {
            // An end time that cannot be parsed counts as no access.
            return false
        }
        return endTime != null && endTime.after(Date())
    }
}
