/*
 * Robolectric tests for the membership purchase screen, run against a BackendStubServer whose base
 * URL goes to the app through the "allphone.server" system property. setUp starts the server,
 * clears the cached user and subscribes the test to EventBus. open first refreshes the user
 * through the app's own fetchUserBean, then builds the activity and waits until prices have
 * loaded. pay clicks a tier tile, a payment method and the pay button, in that order. PayTask and
 * WxPay are read through orders, pays and answerNextPaid to see what was ordered and to set
 * whether the next answer is paid. Success is read from the latest MemberSuccesTipDialog, and VIP
 * state from DeviceHelper.hasVipAccess.
 */
package com.gm.recovery.allphone.ui.home

import android.os.Looper
import android.text.Spanned
import android.text.style.StrikethroughSpan
import android.view.View
import android.widget.TextView
import app.cache.AppCache
import app.device.DeviceHelper
import com.alipay.sdk.app.PayTask
import com.gm.recovery.allphone.R
import com.gm.recovery.allphone.bean.UserBean
import com.gm.recovery.allphone.bean.UserBeanMsg
import com.gm.recovery.allphone.dialog.MemberDialog
import com.gm.recovery.allphone.dialog.MemberSuccesTipDialog
import com.gm.recovery.allphone.ui.fetchUserBean
import com.gm.recovery.allphone.view.danmu.BarrageView
import com.google.gson.Gson
import com.xy.paylib.utils.wxpay.WxPay
import kotlinx.coroutines.runBlocking
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.After
import org.koin.core.context.stopKoin
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import stubserver.BackendStubServer
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class MemberCenterActivityTest {
    private lateinit var server: BackendStubServer
    /**
     * Tags of each UserBeanMsg posted on EventBus while the test is subscribed.
     */
    private val userMsgs = ArrayList<Int>()
    /**
     * Every activity built by open, so tearDown can take each one through pause, stop and destroy.
     */
    private val opened = ArrayList<ActivityController<MemberCenterActivity>>()

    @Subscribe
    fun onUserMsg(msg: UserBeanMsg) {
        userMsgs.add(msg.tag)
    }

    @Before
    fun setUp() {
        server = BackendStubServer.start(0)
        System.setProperty("allphone.server", server.baseUrl())
        // No cached user at the start, so each test registers the device afresh on its first
        // refresh.
        AppCache.instance().userInfo = null
        EventBus.getDefault().register(this)
    }

    @After
    fun tearDown() {
        EventBus.getDefault().unregister(this)
        opened.forEach { it.pause().stop().destroy() }
        System.clearProperty("allphone.server")
        server.stop()
        stopKoin()
    }

    /** The app's own user refresh: registers this device on first call, caches the user and token. */
    private fun refreshUser(): List<Boolean> {
        runBlocking { fetchUserBean(emptyMap()) }
        // Access for tiers 1 to 3, in that order. For a grade 1 member this is [true, false,
        // false].
        return (1..3).map { DeviceHelper.hasVipAccess(it) }
    }

    private fun waitFor(what: String, cond: () -> Boolean) {
        for (i in 0..100) {
            shadowOf(Looper.getMainLooper()).idle()
            if (cond()) return
            Thread.sleep(50)
        }
        // The message lists the server's recorded calls, to show which request never came.
        throw AssertionError("timed out waiting for $what " + server.calls())
    }

    private fun open(): MemberCenterActivity {
        // Refreshing first means the device is registered and a token is cached before the screen
        // asks for prices.
        refreshUser()
        val activity = Robolectric.buildActivity(MemberCenterActivity::class.java).setup().also { opened.add(it) }.get()
        // The pay-type panel becoming visible is the sign that prices have loaded.
        waitFor("prices") { activity.findViewById<View>(R.id.ly_pay_type).visibility == View.VISIBLE }
        return activity
    }

    private fun MemberCenterActivity.text(id: Int) = findViewById<TextView>(id).text

    private fun MemberCenterActivity.pay(tile: Int, method: Int) {
        findViewById<View>(tile).performClick()
        findViewById<View>(method).performClick()
        findViewById<View>(R.id.tv_pay).performClick()
    }

    /**
     * Gives null unless the latest dialog is a MemberSuccesTipDialog that is still showing.
     */
    private fun successText() = (ShadowDialog.getLatestDialog() as? MemberSuccesTipDialog)
        ?.takeIf { it.isShowing }?.findViewById<TextView>(R.id.tv_member_type)?.text?.toString()

    @Test
    fun showsTheServersTierPricesWithStruckOriginalPrices() {
        val a = open()
        assertEquals(listOf("29.9", "39.9", "59.9"), listOf(R.id.tv_phone_amout, R.id.tv_wxqq_amout, R.id.tv_super_amout).map { a.text(it).toString() })
        for ((id, price) in listOf(R.id.tv_phone_origin_amout to "原价99元", R.id.tv_wxqq_origin_amout to "原价129元", R.id.tv_super_origin_amout to "原价199元")) {
            assertEquals(price, a.text(id).toString())
            // Exactly one strikethrough span covers each original-price text.
            assertEquals(1, (a.text(id) as Spanned).getSpans(0, price.length, StrikethroughSpan::class.java).size)
        }
        assertEquals("限时抢【15+特权功能】仅59.9元", a.text(R.id.tv_pay).toString())
    }

    @Test
    fun eachPayMethodOrdersTheChosenTierAndUnpaidLeavesTheUserAsBefore() {
        open().pay(R.id.rl_phone_recover, R.id.rl_zfb)
        // Waits until an Alipay order string holds the server's newest order number. The "-"
        // fallback keeps the check false while no order exists.
        waitFor("alipay order") { PayTask.orders().any { it.contains(server.orders().lastOrNull()?.orderNo ?: "-") } }
        open().pay(R.id.rl_qqwx_recover, R.id.cb_wx)
        // The second order must exist and its number must appear in the prepay id that WxPay
        // recorded.
        waitFor("wechat order") { server.orders().size == 2 && WxPay.pays().lastOrNull()?.prepayid?.contains(server.orders()[1].orderNo) == true }
        val orders = server.orders()
        // Tile rl_phone_recover ordered product 101 by Alipay, and rl_qqwx_recover ordered product
        // 102 by WeChat.
        assertEquals(listOf("alipay" to "101", "wechat" to "102"), orders.map { it.payType to it.productId })
        assertTrue(PayTask.orders().last().startsWith("app_id="))
        shadowOf(Looper.getMainLooper()).idle()
        // answerNextPaid was not called, so both payments come back unpaid. There is no success
        // dialog, no user message, and no tier is unlocked on the server.
        assertEquals(null, successText())
        assertEquals(emptyList<Int>(), userMsgs)
        assertEquals(listOf(false, false, false), refreshUser())
    }

    @Test
    fun paidAlipayAnswerPostsUserMsgAndShowsSuccess() {
        val a = open()
        // Set before paying, so the Alipay answer to this order is paid.
        PayTask.answerNextPaid()
        a.pay(R.id.rl_phone_recover, R.id.cb_zfb)
        waitFor("success dialog") { successText() != null }
        assertEquals("恭喜您成功开通手机恢复终身VIP会员", successText())
        // One user message, tagged 1, after the tier-1 purchase.
        assertEquals(listOf(1), userMsgs)
    }

    @Test
    fun backShowsCountdownOfferWhosePaidWechatAnswerShowsTier3Success() {
        val a = open()
        a.onBackPressed()
        val dialog = ShadowDialog.getLatestDialog() as MemberDialog
        assertTrue(dialog.isShowing)
        assertEquals("直降\n 139.1元", dialog.findViewById<TextView>(R.id.tv_decline_amout).text.toString())
        // The close button starts hidden and appears once the countdown has run.
        assertEquals(View.INVISIBLE, dialog.findViewById<View>(R.id.iv_close).visibility)
        val time = { listOf(R.id.tv_hour, R.id.tv_minute, R.id.tv_second).map { dialog.findViewById<TextView>(it).text.toString() } }
        waitFor("countdown") { time()[2] != "59" && dialog.findViewById<View>(R.id.iv_close).visibility == View.VISIBLE }
        // After a few seconds of waiting the hour and minute are still 02 and 59, and the seconds
        // have fallen to between 50 and 58.
        assertEquals(listOf("02", "59"), time().take(2))
        assertTrue(time()[2], time()[2].toInt() in 50..58)
        WxPay.answerNextPaid()
        dialog.findViewById<View>(R.id.tv_subscribe).performClick()
        waitFor("success dialog") { successText() != null }
        // Subscribing from the offer dialog orders product 103, the third tier.
        assertEquals("103", server.orders().last().productId)
        assertEquals("恭喜您成功开通超级恢复终身VIP会员", successText())
        assertEquals(listOf(1), userMsgs)
    }

    @Test
    fun hidesTheTierTheUserOwns() {
        // The device is made a grade 2 member on the server before the screen loads.
        server.setMember(DeviceHelper.getDeviceId(true), true, 2, "")
        val a = open()
        ShadowLooper.idleMainLooper()
        // The tile for the owned grade is gone, while the grade 1 tile stays.
        assertEquals(View.GONE, a.findViewById<View>(R.id.rl_qqwx_recover).visibility)
        assertEquals(View.VISIBLE, a.findViewById<View>(R.id.rl_phone_recover).visibility)
    }

    @Test
    fun barrageScrollsTheTestimonials() {
        val bv = open().findViewById<BarrageView>(R.id.bv)
        val seen = HashSet<String>()
        var moved = false
        // 50 rounds of 200 ms advance the clock by 10 s in all. moved is set only when the same
        // first child is still attached and its translationX has gone down.
        repeat(50) {
            val first = bv.getChildAt(0)
            val x = first?.translationX
            ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS)
            if (first != null && first.parent === bv && first.translationX < x!!) moved = true
            for (i in 0 until bv.childCount) seen.add((bv.getChildAt(i) as TextView).text.toString())
        }
        assertTrue(moved)
        assertTrue(seen.toString(), seen.containsAll(listOf("竟然找回了以前的视频，惊喜啊", "很棒，之前在微信里联系客户，不小心删掉了一些重要文件，现在找回来了")))
    }

    @Test
    fun vipAccessFollowsTheMemberDataFromTheServer() {
        val id = DeviceHelper.getDeviceId(true)
        // End times are sent in this pattern. 86,400,000 ms is one day either way from now.
        val fmt = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA)
        assertEquals(listOf(false, false, false), refreshUser())
        server.setMember(id, true, 1, "")
        assertEquals(listOf(true, false, false), refreshUser())
        server.setMember(id, true, 3, fmt.format(Date(System.currentTimeMillis() + 86_400_000)))
        // Grade 3 with a future end time gives access to all three tiers.
        assertEquals(listOf(true, true, true), refreshUser())
        server.setMember(id, true, 3, fmt.format(Date(System.currentTimeMillis() - 86_400_000)))
        // The same grade with a past end time gives no access at all.
        assertEquals(listOf(false, false, false), refreshUser())
        // The app reads the end time itself too: a cached member whose end time has passed.
        AppCache.instance().userInfo = Gson().fromJson("{isVip:1,vipGrade:'3',vipEndTime:'2000-01-01 00:00:00'}", UserBean::class.java)
        assertEquals(false, DeviceHelper.hasVipAccess(3))
    }
}
