/*
 * Drives the "mine" tab, feedback, the protect page and both web activities under Robolectric,
 * against the server that BackendRule provides. Each test sets up members on that server or reads
 * the feedback it received. The cached user is cleared before each test, so the screens load the
 * user from the server again. Screens are built with Robolectric, the activities they start are
 * popped from the application shadow, and the shared waitUntil waits out network and event work.
 */
package com.gm.recovery.allphone.ui.mine

import android.app.NotificationManager
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import android.view.View
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.widget.EditText
import android.widget.ExpandableListView
import android.widget.TextView
import app.cache.AppCache
import app.device.AgreementUrls
import app.device.DeviceHelper
import com.blankj.utilcode.util.SPUtils
import com.gm.recovery.allphone.BackendRule
import com.gm.recovery.allphone.R
import com.gm.recovery.allphone.waitUntil
import com.gm.recovery.allphone.bean.UserBeanMsg
import com.gm.recovery.allphone.ui.home.MemberCenterActivity
import com.gm.recovery.allphone.ui.MainActivity
import com.gm.recovery.allphone.ui.web.WAActivity
import com.gm.recovery.allphone.ui.web.WAActivity2
import org.greenrobot.eventbus.EventBus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class MineTest {
    /**
     * A fresh backend for each test; the server getter reads it through the rule.
     */
    @get:Rule
    val backend = BackendRule()
    private val server get() = backend.server
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        // Clears any user cached by an earlier test, so the tab shows only what this test's server
        // returns.
        AppCache.getInstance().userInfo = null
    }

    /**
     * The text of the latest toast's message view. It is null when there is no toast or the toast
     * has no such view.
     */
    private fun toast() = ShadowToast.getLatestToast()?.view?.findViewById<TextView>(android.R.id.message)?.text?.toString()

    /** The started activity, brought up the way Android would. */
    private fun <T : android.app.Activity> started(cls: Class<T>): T {
        // Pops the next started intent, checks that it targets [cls], and builds that activity
        // from the same intent so its extras are seen.
        val next = shadowOf(app).nextStartedActivity
        assertEquals(cls.name, next.component!!.className)
        return Robolectric.buildActivity(cls, next).setup().get()
    }

    @Test
    fun mineTabShowsUserHidesVipRowForMemberAndOpensItsScreens() {
        // The splash has stored the token of the device's tourist account.
        val user = server.setMember(DeviceHelper.getDeviceId(true), false, 0, "")
        // The token is stored under "token" so that the main screen loads this member.
        SPUtils.getInstance().put("token", user.token)
        val main = Robolectric.buildActivity(MainActivity::class.java,
            Intent(app, MainActivity::class.java).putExtra("fromTag", 1).putExtra("index", 2)).setup().get()
        val name = main.findViewById<TextView>(R.id.tv_name)
        // The name appears only after the user request completes.
        waitUntil { name.text.toString() == user.nickname }
        val vipRow = main.findViewById<View>(R.id.ry_vip)
        assertEquals(View.VISIBLE, vipRow.visibility)
        main.findViewById<View>(R.id.tv_open_vip).performClick()
        assertEquals(MemberCenterActivity::class.java.name,
            shadowOf(app).nextStartedActivity.component!!.className)

        // Paying posts UserBeanMsg(1); the reloaded member has no VIP row.
        server.setMember(user.token, true, 3, "")
        EventBus.getDefault().post(UserBeanMsg(1))
        waitUntil { vipRow.visibility == View.GONE }

        val push = main.findViewById<android.widget.CheckBox>(R.id.cb_switch)
        push.performClick()
        // The switch's state is persisted under "person_push".
        assertEquals(push.isChecked, com.gm.recovery.allphone.util.MmkvUtil.getBooleanNew("person_push"))

        // The agreement URLs fetched at start open in the web page.
        waitUntil { AgreementUrls.agreementUrl.isNotEmpty() }
        main.findViewById<View>(R.id.rl_yhxy).performClick()
        assertEquals(AgreementUrls.agreementUrl, shadowOf(app).nextStartedActivity.getStringExtra("url"))
        main.findViewById<View>(R.id.rl_about).performClick()
        val about = started(AboutUsActivity::class.java)
        // The version row shows "V" followed by the package's versionName.
        assertEquals("V" + app.packageManager.getPackageInfo(app.packageName, 0).versionName,
            about.findViewById<TextView>(R.id.tv_version).text.toString())
        main.findViewById<View>(R.id.rl_cjwt).performClick()
        val faq = started(CommonProblemActivity::class.java).findViewById<ExpandableListView>(R.id.elv_problem)
        // The FAQ has 9 groups, and the first one opens expanded.
        assertEquals(9, faq.expandableListAdapter.groupCount)
        assertTrue(faq.isGroupExpanded(0))
    }

    @Test
    fun feedbackRefusesEmptyTextAndBadNumberAndSendsGoodInput() {
        val activity = Robolectric.buildActivity(FeedbackActivity::class.java).setup().get()
        val idea = activity.findViewById<EditText>(R.id.et_idea)
        val phone = activity.findViewById<EditText>(R.id.et_phone)
        val commit = activity.findViewById<View>(R.id.tv_commit)

        activity.findViewById<View>(R.id.tv_lxkf).performClick()
        // The copy button in the contact dialog puts the value asserted below on the clipboard.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tvCopy).performClick()
        val clip = (app.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).primaryClip!!
        assertEquals("1000000000", clip.getItemAt(0).text.toString())

        phone.setText("13800138000")
        // Text made only of spaces counts as empty and is refused.
        idea.setText("   ")
        commit.performClick()
        waitUntil { toast() == "反馈内容或者联系人不能为空" }
        // The spaces around the text are trimmed before sending (see the content check below); the
        // number beginning with 2 is refused.
        idea.setText(" 照片恢复不了 ")
        phone.setText("23800138000")
        commit.performClick()
        waitUntil { toast() == "请输入正确的手机号码" }
        // Gives a stray request 300 ms to reach the server before the test asserts that nothing
        // was sent.
        Thread.sleep(300)
        assertTrue(server.feedbacks().isEmpty())

        phone.setText("13800138000")
        // This option is sent as feedbackType 3.
        activity.findViewById<View>(R.id.rb_gz).performClick()
        commit.performClick()
        // The screen finishes once the send succeeds.
        waitUntil { activity.isFinishing }
        val sent = server.feedbacks().single()
        assertEquals("照片恢复不了", sent.content)
        assertEquals("13800138000", sent.contactInformation)
        assertEquals(3, sent.feedbackType)
        assertEquals(DeviceHelper.getDeviceId(false), sent.deviceId)
        assertEquals("qnsjsjhf", sent.appSource)
    }

    @Test
    fun protectRowOpensItsSettingsPageThenTheGuideAndRereadsOnResume() {
        val notifications = shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)
        // With notifications disabled, the row starts out in its "to repair" state.
        notifications.setNotificationsEnabled(false)
        val controller = Robolectric.buildActivity(ProtectActivity::class.java).setup()
        val activity = controller.get()
        val state = activity.findViewById<TextView>(R.id.tv_safe_nit)
        assertEquals("去修复", state.text.toString())

        activity.findViewById<View>(R.id.pro_safe_notifa).performClick()
        val settings = shadowOf(app).nextStartedActivity
        // The click opens the app's own notification settings page.
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, settings.action)
        assertEquals(app.packageName, settings.getStringExtra(Settings.EXTRA_APP_PACKAGE))
        // After 500 ms of looper time the guide screen is started, after the settings intent.
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS)
        started(UsageDialogActivity::class.java)

        activity.findViewById<View>(R.id.pro_xfc).performClick()
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, shadowOf(app).nextStartedActivity.action)

        notifications.setNotificationsEnabled(true)
        // Pausing and resuming makes the screen re-read the permission, which turns the row to
        // done and disables it.
        controller.pause().resume()
        assertEquals("已修复", state.text.toString())
        assertFalse(activity.findViewById<View>(R.id.pro_safe_notifa).isEnabled)
    }

    @Test
    fun paymentRedirectLoadsOnceWhenTheUserComesBack() {
        val done = "https://app.example/yql/pay/done"
        // The payment URL carries the result page, encoded, in redirect_url.
        val pay = Uri.parse("https://wx.tenpay.com/cgi-bin/mmpayweb-bin/checkmweb?prepay_id=1&redirect_url=" + Uri.encode(done))
        // A main-frame GET request with a user gesture to the payment URL.
        val request = object : WebResourceRequest {
            override fun getUrl() = pay
            override fun isForMainFrame() = true
            override fun isRedirect() = false
            override fun hasGesture() = true
            override fun getMethod() = "GET"
            override fun getRequestHeaders() = emptyMap<String, String>()
        }
        for (cls in listOf(WAActivity::class.java, WAActivity2::class.java)) {
            val controller = Robolectric.buildActivity(cls, Intent(app, cls).putExtra("url", "https://app.example/yql/")).setup()
            val web = controller.get().findViewById<WebView>(R.id.webView)
            // true means the client handles the payment URL itself instead of the WebView loading
            // it.
            assertTrue(web.webViewClient.shouldOverrideUrlLoading(web, request))
            // Back from the WeChat app: the result page opens; the user goes on, leaves and comes back.
            controller.pause().resume()
            // The first resume after the payment loads the redirect target.
            assertEquals(done, shadowOf(web).lastLoadedUrl)
            web.loadUrl("https://app.example/yql/order")
            controller.pause().resume()
            // A later pause and resume does not load the result page again, so the page the user
            // moved on to stays.
            assertEquals("https://app.example/yql/order", shadowOf(web).lastLoadedUrl)
        }
    }
}
