/*
 * Robolectric tests of the main screen's home tiles, its banner and case list, the online-service
 * screen, the refund dialog and the case detail screen, run against the server from BackendRule.
 * startMain can register the device as a member of a given grade, then starts MainActivity and
 * waits until AppCache holds the fetched user, so each test begins with a known membership. After
 * each tap the main looper is idled. The test then checks either the latest dialog that is still
 * showing or the next activity the application was asked to start. The tests cover the VIP gate
 * per grade, the permission-refusal dialog, the rebuilt banner, the service actions, and the
 * refund dialog's checks, success and failure.
 */
package com.gm.recovery.allphone.ui.home

import android.Manifest
import android.app.Activity
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Looper
import android.provider.Settings
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import app.cache.AppCache
import app.device.DeviceHelper
import com.gm.recovery.allphone.BackendRule
import com.gm.recovery.allphone.R
import com.gm.recovery.allphone.dialog.OpenVipDialog
import com.gm.recovery.allphone.dialog.PermissionsTipDialog
import com.gm.recovery.allphone.dialog.RefundApplyDialog
import com.gm.recovery.allphone.ui.MainActivity
import com.gm.recovery.allphone.ui.mine.FeedbackActivity
import com.gm.recovery.allphone.ui.web.WebImgActivity
import com.gm.recovery.allphone.waitUntil
import com.m7.imkfsdk.KfStartHelper
import com.tbruyelle.rxpermissions2.RxPermissionsFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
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
class HomeAndCaseTest {
    /**
     * The rule supplies server, whose member and refund records the tests set and read.
     */
    @get:Rule
    val backend = BackendRule()
    private val server get() = backend.server
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        // Clearing the cached user makes startMain's wait end only once this test's own fetch has
        // filled it.
        AppCache.instance().userInfo = null
    }

    /** Starts MainActivity, which fetches the user from the server stand-in, as a member of [grade] (0: none). */
    private fun startMain(grade: Int): MainActivity {
        // Grade 0 registers nothing, which leaves the device a non-member.
        if (grade > 0) server.setMember(DeviceHelper.getDeviceId(true), true, grade, null)
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        waitUntil { AppCache.instance().userInfo != null }
        return main
    }

    private fun tap(activity: Activity, id: Int) {
        activity.findViewById<View>(id).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * Reading takes the entry off the shadow's list, so each call returns the next start, or null
     * when none is left.
     */
    private fun nextStarted(): Intent? = shadowOf(app).nextStartedActivity

    /**
     * Returns the latest dialog only while it is showing, so a dismissed dialog counts as none.
     */
    private fun shownDialog() = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }

    /**
     * Null when there is no toast, or when it has no standard message view.
     */
    private fun toastText(): String? =
        ShadowToast.getLatestToast()?.view?.findViewById<TextView>(android.R.id.message)?.text?.toString()

    private fun <T : Activity> open(intent: Intent, cls: Class<T>): T {
        // Fails early if the intent targets a class other than the one about to be built.
        assertEquals(cls.name, intent.component?.className)
        return Robolectric.buildActivity(cls, intent).setup().get()
    }

    @Test
    fun nonMemberTileShowsOpenVipDialogAndOpensNothing() {
        val main = startMain(0)
        tap(main, R.id.tv_phone_pic)
        assertTrue(shownDialog() is OpenVipDialog)
        assertNull(nextStarted())
    }

    @Test
    fun memberReachesTheScreensOfItsGradeOnly() {
        val main = startMain(2)
        tap(main, R.id.tv_phone_pic)
        // Grade 2 still meets the VIP dialog on this tile while the two tiles below open, so tiles
        // require different grades.
        assertTrue(shownDialog() is OpenVipDialog)
        assertNull(nextStarted())
        shownDialog()!!.dismiss()

        // Read storage is granted up front, so these tiles open their screens directly instead of
        // asking for it.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE)
        tap(main, R.id.tv_wx_pic)
        val photos = nextStarted()!!
        assertEquals(PhotoListActivity::class.java.name, photos.component?.className)
        // The path extra ends with a fixed app-data folder, and the folder differs between the
        // photo tile and the video tile.
        assertTrue(photos.getStringExtra("path")!!.endsWith("/android/data/com.tencent.mm/"))
        tap(main, R.id.tv_qq_video)
        val media = nextStarted()!!
        assertEquals(MediaListActivity::class.java.name, media.component?.className)
        assertTrue(media.getStringExtra("path")!!.endsWith("/android/data/com.tencent.mobileqq/"))

        tap(main, R.id.tv_qq_friend)
        val record = open(nextStarted()!!, RecordRecoveryActivity::class.java)
        // The record screen's title comes from the tile that opened it.
        assertEquals("QQ好友恢复", record.findViewById<TextView>(R.id.tv_title).text.toString())
    }

    @Test
    fun refusedPermissionShowsItsOwnWordingAndLeadsToSettings() {
        val main = startMain(3)
        // There is one HomeFragment on MainActivity, and the permission request fragment lives in
        // its child fragment manager.
        val home = main.supportFragmentManager.fragments.filterIsInstance<HomeFragment>().single()
        fun refuse(tile: Int, permission: String): PermissionsTipDialog {
            tap(main, tile)
            val asker = home.childFragmentManager.fragments.filterIsInstance<RxPermissionsFragment>().single()
            // Delivers a denial to the request fragment, as the system would, then idles so the
            // result reaches the tile's handler.
            asker.onRequestPermissionsResult(42, arrayOf(permission), intArrayOf(PackageManager.PERMISSION_DENIED))
            shadowOf(Looper.getMainLooper()).idle()
            return shownDialog() as PermissionsTipDialog
        }
        val sms = refuse(R.id.tv_phone_sms, Manifest.permission.READ_SMS)
        // The tip names the refused permission, here in its SMS wording.
        assertTrue(sms.findViewById<TextView>(R.id.tv_permission_tip).text.contains("手机短信"))
        // bt_quit must start nothing, or the settings intent read below would not be the next one.
        sms.findViewById<View>(R.id.bt_quit).performClick()
        // Refused for good: the dialog leads to the app's settings page.
        shadowOf(app.packageManager).setShouldShowRequestPermissionRationale(Manifest.permission.READ_CONTACTS, false)
        val contacts = refuse(R.id.tv_phone_txl, Manifest.permission.READ_CONTACTS)
        assertTrue(contacts.findViewById<TextView>(R.id.tv_permission_tip).text.contains("通讯录"))
        // In the permanent case, bt_cancle opens the app's details page, identified by a package:
        // data URI.
        contacts.findViewById<View>(R.id.bt_cancle).performClick()
        val settings = nextStarted()!!
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.action)
        assertEquals("package:" + app.packageName, settings.dataString)
    }

    @Test
    fun bannerPagesAndItsDotsFollowAfterTheViewIsRebuilt() {
        val main = startMain(0)
        val home = main.supportFragmentManager.fragments.filterIsInstance<HomeFragment>().single()
        main.supportFragmentManager.beginTransaction().detach(home).commitNow()
        // Detaching and attaching again recreates HomeFragment's view, so the banner must be set
        // up again on the new view.
        main.supportFragmentManager.beginTransaction().attach(home).commitNow()
        // Three seconds of main-looper time move the banner from page 0 to page 1.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS)
        assertEquals(1, home.requireView().findViewById<ViewPager>(R.id.vpager).currentItem)
        val dots = home.requireView().findViewById<LinearLayout>(R.id.ll_dot)
        // selected holds the constant state of this drawable, and a dot whose drawable shares it
        // counts as selected.
        val selected = main.resources.getDrawable(2131165368, null).constantState
        assertEquals(4, dots.childCount)
        // Of the four dots, only the second matches, following currentItem 1.
        assertEquals(listOf(false, true, false, false), (0 until 4).map { (dots.getChildAt(it) as ImageView).drawable.constantState == selected })
    }

    private fun openService(): OnlineServiceActivity {
        val main = startMain(0)
        // Each service test starts as a non-member; iv_service opens OnlineServiceActivity.
        tap(main, R.id.iv_service)
        return open(nextStarted()!!, OnlineServiceActivity::class.java)
    }

    @Test
    fun serviceScreenOffersChatMailFeedbackAndComplaints() {
        val service = openService()
        tap(service, R.id.tv_zxkf)
        val user = AppCache.instance().userInfo!!
        // KfStartHelper.requests records each chat start. Dropping its first entry leaves the
        // nickname and the user id as text.
        assertEquals(listOf(user.nickname, user.id.toString()), KfStartHelper.requests().last().drop(1))
        tap(service, R.id.tv_yjkf)
        val clip = (app.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).primaryClip!!
        // The mail entry copies the support address to the clipboard.
        assertEquals("support@service.example", clip.getItemAt(0).text.toString())
        tap(service, R.id.tv_yjfk)
        assertEquals(FeedbackActivity::class.java.name, nextStarted()!!.component?.className)
        tap(service, R.id.tv_tsjb)
        assertEquals(WebImgActivity::class.java.name, nextStarted()!!.component?.className)
    }

    @Test
    fun refundApplicationRefusesBadInputAndSendsGoodInput() {
        val service = openService()
        tap(service, R.id.tv_refund_apply)
        val dialog = shownDialog() as RefundApplyDialog
        fun submit(phone: String, reason: String) {
            dialog.findViewById<EditText>(R.id.et_phone).setText(phone)
            dialog.findViewById<EditText>(R.id.et_reason).setText(reason)
            dialog.findViewById<View>(R.id.tv_submit).performClick()
            shadowOf(Looper.getMainLooper()).idle()
        }
        // Five digits fail the phone check before the reason is looked at.
        submit("12345", "不想用了")
        assertEquals("请输入合法手机号", toastText())
        // A reason made of a single space is refused like an empty one.
        submit("13800138000", " ")
        assertEquals("请输入退款理由", toastText())
        assertTrue(dialog.isShowing)
        // After both refusals the dialog stays open and the server holds no refund.
        assertTrue(server.refunds().isEmpty())

        submit("13800138000", "不想用了")
        // A valid submit closes the dialog at once, before any reply arrives.
        assertFalse(dialog.isShowing)
        // Waiting for the toast to change from the last error message means the reply has been
        // handled.
        waitUntil { toastText() != "请输入退款理由" }
        val refund = server.refunds().single()
        assertEquals(listOf("13800138000", "不想用了"), listOf(refund.phoneNumber, refund.refundReason))
        assertEquals("退款申请已提交，我们会尽快处理", toastText())
    }

    @Test
    fun refundThatCannotBeSentTellsTheUser() {
        val service = openService()
        tap(service, R.id.tv_refund_apply)
        val dialog = shownDialog() as RefundApplyDialog
        // The property is set after the dialog is open and still redirects the send, so the server
        // address is read when the request is made.
        System.setProperty("allphone.server", "http://127.0.0.1:1/") // nothing answers there
        dialog.findViewById<EditText>(R.id.et_phone).setText("13800138000")
        dialog.findViewById<EditText>(R.id.et_reason).setText("不想用了")
        dialog.findViewById<View>(R.id.tv_submit).performClick()
        waitUntil { toastText() == "退款申请提交失败，请稍后重试" }
        assertTrue(server.refunds().isEmpty())
    }

    @Test
    fun caseItemOpensItsDetailWhoseRepairStaysBehindTheVipCheck() {
        val main = startMain(1)
        tap(main, R.id.tv_tab_case)
        val list = main.findViewById<RecyclerView>(R.id.rcv_case)
        // The case list holds six entries, and the entry at position 1 is opened.
        assertEquals(6, list.adapter!!.itemCount)
        list.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        val caseIntent = nextStarted()!!
        val detail = open(caseIntent, CaseDetailActivity::class.java)
        assertEquals("如何操作才能彻底删除手机数据，且无法恢复？", detail.findViewById<TextView>(R.id.tv_case_detail_title).text.toString())
        assertEquals(1, detail.findViewById<RecyclerView>(R.id.rcv_image).adapter!!.itemCount)
        tap(detail, R.id.tv_start_repair)
        assertTrue(shownDialog() is OpenVipDialog)
        // Grade 1 is not enough for the detail's repair button.
        assertNull(nextStarted())

        server.setMember(DeviceHelper.getDeviceId(true), true, 2, null)
        AppCache.instance().userInfo = null
        Robolectric.buildActivity(MainActivity::class.java).setup()
        // After the upgrade on the server and a cleared cache, a new MainActivity fetches the user
        // again. Waiting for vipGrade "2" makes sure the new grade is cached before the detail is
        // reopened.
        waitUntil { AppCache.instance().userInfo?.vipGrade == "2" }
        // The same case intent is reused, so the detail shows the same case.
        val member = open(caseIntent, CaseDetailActivity::class.java)
        tap(member, R.id.tv_start_repair)
        val record = nextStarted()!!
        assertEquals(RecordRecoveryActivity::class.java.name, record.component?.className)
        // The repair intent carries type 1 and clickType "record".
        assertEquals(1 to "record", record.getIntExtra("type", 0) to record.getStringExtra("clickType"))
    }
}
