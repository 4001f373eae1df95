/*
 * Runs the membership purchase screen: it loads tier prices from the server, lets the user pick a
 * tier and a payment channel, and starts an Alipay or WeChat payment for the matching product.
 * initView starts the decoration and the price request, initData wires the tier and channel
 * selectors, and the pay button reads the shared fields payGrade and priceDatas. Leaving with
 * prices loaded opens MemberDialog, whose subscribe callback buys grade 3 through the same two
 * payment methods. Success shows MemberSuccesTipDialog and posts UserBeanMsg(1), from the Alipay
 * coroutine or from onEvent. onDestroy cancels the three network jobs and unregisters from
 * EventBus.
 */
package com.gm.recovery.allphone.ui.home

import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.StrikethroughSpan
import android.view.View
import android.view.animation.Animation
import android.view.animation.ScaleAnimation
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.alipay.sdk.app.PayTask
import com.blankj.utilcode.util.SPUtils
import com.gm.recovery.allphone.R
import com.gm.recovery.allphone.api.RetrofitClient
import com.gm.recovery.allphone.bean.AlipayResquest
import com.gm.recovery.allphone.bean.MemberPriceListBean
import com.gm.recovery.allphone.bean.UserBeanMsg
import com.gm.recovery.allphone.bean.WeChatPayBeanMsg
import com.gm.recovery.allphone.dialog.MemberDialog
import com.gm.recovery.allphone.dialog.MemberSuccesTipDialog
import com.gm.recovery.allphone.ui.base.BaseActivity
import com.gm.recovery.allphone.util.RxUtils
import com.gm.recovery.allphone.view.danmu.BarrageView
import com.xy.paylib.utils.wxpay.WxPay
import com.xy.paylib.utils.wxpay.WxPayParams

import app.common.util.helper.ToastUtils2

import app.danmu.bullet.BulletAdapter
import app.danmu.bullet.BulletItem

import app.device.DeviceHelper

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class MemberCenterActivity : BaseActivity() {
    var memberDialog: MemberDialog? = null
    var memberSuccesTipDialog: MemberSuccesTipDialog? = null
    var run: Runnable? = null
    /**
     * Stays empty until getPayPriceList gets a non-empty list, so an empty list means pay clicks
     * do nothing and back press finishes without the retention dialog.
     */
    private var priceDatas: List<MemberPriceListBean> = ArrayList<MemberPriceListBean>()
    /**
     * The tier sent to the pay methods; it starts at 3 to match the pay button text set after
     * prices load, and the three tier click handlers in initData overwrite it with 1, 2 or 3.
     */
    private var payGrade = 3
    /**
     * superAmount and superOriginAmount hold the formatted grade 3 prices from getPayPriceList and
     * go to MemberDialog when it is first built, so they are empty if the dialog opens before that
     * entry is parsed.
     */
    private var superAmount = ""
    private var superOriginAmount = ""
    /**
     * Set only when the retention dialog buys grade 3 through WeChat, so onEvent shows the grade 3
     * success dialog even though the field payGrade still holds the on-screen tier; tag 1001
     * clears it.
     */
    private var isSupperGrade = false

    override fun setLayoutId(): Int {
        return R.layout.activity_member
    }

    /**
     * Registers for EventBus, starts the barrage and the pulsing pay button, then requests prices;
     * the registration here is paired with the unregister in onDestroy.
     */
    override fun initView(savedInstanceState: Bundle?) {
        EventBus.getDefault().register(this)
        val adapter = BulletAdapter(null, this)
        val options = BarrageView.Options()
        options.config.speed = 7
        options.config.duration = 60
        options.config.mode = 1
        options.config.loop = true

        findViewById<BarrageView>(R.id.bv).setOptions(options)
        findViewById<BarrageView>(R.id.bv).setBarrageLines(3)
        findViewById<BarrageView>(R.id.bv).setAdapter(adapter)

        // 创建ScaleAnimation对象
        val scaleAnimation = ScaleAnimation(
            1.0f, 0.90f, 1.0f, 0.90f,
            Animation.RELATIVE_TO_SELF, 0.5f,
            Animation.RELATIVE_TO_SELF, 0.5f)

        // 设置动画持续时间
        scaleAnimation.duration = 300
        // With REVERSE and 800 repeats the button shrinks to 90% about its centre and grows back,
        // 801 plays of 300 ms each, roughly 240 seconds in all, after which it stays at full size
        // since fillAfter is false.
        scaleAnimation.fillAfter = false
        scaleAnimation.repeatMode = Animation.REVERSE
        scaleAnimation.repeatCount = 800
        findViewById<TextView>(R.id.tv_pay).startAnimation(scaleAnimation)
        val items = ArrayList<BulletItem>();
        items.add(BulletItem("竟然找回了以前的视频，惊喜啊", 0, R.drawable.head1))
        items.add(BulletItem("找到一些很久之前删掉的照片，还挺满意的", 0, R.drawable.xs_noavatar))
        items.add(BulletItem("帮我找回了一些两个月前的文件", 0, R.drawable.xs_noavatar))
        items.add(BulletItem("挺实用，经常误删照片文件，多亏这个软件", 0, R.drawable.head3))
        items.add(BulletItem("昨天和女朋友吵架，两年前照片都没了，感谢帮忙恢复", 0, R.drawable.head5))
        items.add(BulletItem("不小心把QQ聊天记录删了，用这个软件很快就找回来了", 0, R.drawable.head6))
        items.add(BulletItem("找回来的视频文件很清晰，跟原来一样", 0, R.drawable.head1))
        items.add(BulletItem("早上手滑把照片删了一些，抱着试试的心态下载，结果真恢复了", 0, R.drawable.head3))
        items.add(BulletItem("是不赖的，恢复了几个图片和视频", 0, R.drawable.head5))
        items.add(BulletItem("很棒，之前在微信里联系客户，不小心删掉了一些重要文件，现在找回来了", 0, R.drawable.xs_noavatar))

        // The runnable adds one of the ten items every 400 ms and reposts itself; when index
        // reaches 10 after items[9], it is reset to 0, so the list cycles indefinitely.
        var index = 0;
        run = Runnable {
            if (index > 9) {
                index = 0;
            }
            adapter.addItem(items[index]);
            index++;
            findViewById<BarrageView>(R.id.bv).postDelayed(run, 400)
        }
        findViewById<BarrageView>(R.id.bv).postDelayed(run, 400)
        getPayPriceList()

        RxUtils.doubleClick(
            findViewById<TextView>(R.id.tv_pay),
            object : RxUtils.OnEvent {
                override fun onEventClick() {
                    // The payment section only becomes visible once prices load, so this check
                    // plus the size check keeps a click before loading from building a request;
                    // with neither checkbox checked nothing happens either.
                    if (findViewById<LinearLayout>(R.id.ly_pay_type).getVisibility() == View.VISIBLE) {
                        if(priceDatas.size > 0){
                            if (findViewById<CheckBox>(R.id.cb_zfb).isChecked()) {
                                getAliPayParmas(payGrade);
                            }else if(findViewById<CheckBox>(R.id.cb_wx).isChecked()){
                                getWechatPayParmas(payGrade);
                            }
                        }
                    }
                }
            }
        )

    }

    /**
     * Wires the back arrow, the three tier cards and the two payment rows; every tier handler
     * repaints all three cards so exactly one carries the selected backgrounds.
     */
    override fun initData() {
        findViewById<ImageView>(R.id.iv_back).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (priceDatas.size > 0) {
                    showDialog()
                }else{
                    finish()
                }
            }
        })
        // This card selects grade 1, and its own price sits in tv_phone_amout.
        findViewById<RelativeLayout>(R.id.rl_phone_recover).setOnClickListener {
            findViewById<RelativeLayout>(R.id.rl_phone_recover)
                .setBackground(getResources().getDrawable(R.drawable.rectangle_14ecb6))
            findViewById<LinearLayout>(R.id.ll_phone_recover).setBackground(getResources().getDrawable(R.drawable.member_top_swith_right))

            findViewById<RelativeLayout>(R.id.rl_super_recover)
                .setBackground(getResources().getDrawable(R.drawable.rectangle_14f4f4f4))
            findViewById<LinearLayout>(R.id.ll_super_recover).setBackground(getResources().getDrawable(R.drawable.member_top_swith_left))

            findViewById<RelativeLayout>(R.id.rl_qqwx_recover)
                .setBackground(getResources().getDrawable(R.drawable.rectangle_14f4f4f4))
            findViewById<LinearLayout>(R.id.ll_qqwx_recover).setBackground(getResources().getDrawable(R.drawable.member_top_swith_left))

            findViewById<TextView>(R.id.tv_pay).setText("立即抢购")
            payGrade = 1
        }
        findViewById<RelativeLayout>(R.id.rl_super_recover).setOnClickListener {
            findViewById<RelativeLayout>(R.id.rl_phone_recover)
                .setBackground(getResources().getDrawable(R.drawable.rectangle_14f4f4f4))
            findViewById<LinearLayout>(R.id.ll_phone_recover).setBackground(getResources().getDrawable(R.drawable.member_top_swith_left))

            findViewById<RelativeLayout>(R.id.rl_super_recover)
                .setBackground(getResources().getDrawable(R.drawable.rectangle_14ecb6))
            findViewById<LinearLayout>(R.id.ll_super_recover).setBackground(getResources().getDrawable(R.drawable.member_top_swith_right))

            findViewById<RelativeLayout>(R.id.rl_qqwx_recover)
                .setBackground(getResources().getDrawable(R.drawable.rectangle_14f4f4f4))
            findViewById<LinearLayout>(R.id.ll_qqwx_recover).setBackground(getResources().getDrawable(R.drawable.member_top_swith_left))
            // The button text copies whatever tv_super_amout shows, which is the formatted grade 3
            // price once getPayPriceList has run, for example 29.9 gives the button text ending in
            // 29.9 followed by the yuan sign.
            val spe =
                "限时抢【15+特权功能】仅" + findViewById<TextView>(R.id.tv_super_amout).getText().toString() + "元"
            findViewById<TextView>(R.id.tv_pay).setText(spe)
            payGrade = 3
        }
        // This card selects grade 2, and its own price sits in tv_wxqq_amout.
        findViewById<RelativeLayout>(R.id.rl_qqwx_recover).setOnClickListener {
            findViewById<RelativeLayout>(R.id.rl_phone_recover)
                .setBackground(getResources().getDrawable(R.drawable.rectangle_14f4f4f4))
            findViewById<LinearLayout>(R.id.ll_phone_recover).setBackground(getResources().getDrawable(R.drawable.member_top_swith_left))

            findViewById<RelativeLayout>(R.id.rl_super_recover)
                .setBackground(getResources().getDrawable(R.drawable.rectangle_14f4f4f4))
            findViewById<LinearLayout>(R.id.ll_super_recover).setBackground(getResources().getDrawable(R.drawable.member_top_swith_left))

            findViewById<RelativeLayout>(R.id.rl_qqwx_recover)
                .setBackground(getResources().getDrawable(R.drawable.rectangle_14ecb6))
            findViewById<LinearLayout>(R.id.ll_qqwx_recover).setBackground(getResources().getDrawable(R.drawable.member_top_swith_right))

            findViewById<TextView>(R.id.tv_pay).setText("立即抢购")
            payGrade = 2
        }
        // A CheckBox toggles itself before its click listener runs, so forcing the tapped box back
        // to checked keeps a second tap from clearing it; the four listeners keep exactly one
        // channel checked, and the row clicks do the same for taps outside the box.
        findViewById<CheckBox>(R.id.cb_wx).setOnClickListener{
            findViewById<CheckBox>(R.id.cb_wx).setChecked(true)
            findViewById<CheckBox>(R.id.cb_zfb).setChecked(false)

        }
        findViewById<RelativeLayout>(R.id.rl_wx).setOnClickListener{
            findViewById<CheckBox>(R.id.cb_wx).setChecked(true)
            findViewById<CheckBox>(R.id.cb_zfb).setChecked(false)

        }
        findViewById<CheckBox>(R.id.cb_zfb).setOnClickListener{
            findViewById<CheckBox>(R.id.cb_wx).setChecked(false)
            findViewById<CheckBox>(R.id.cb_zfb).setChecked(true)

        }
        findViewById<RelativeLayout>(R.id.rl_zfb).setOnClickListener{
            findViewById<CheckBox>(R.id.cb_wx).setChecked(false)
            findViewById<CheckBox>(R.id.cb_zfb).setChecked(true)

        }
    }

    /**
     * Mirrors the back arrow in initData: once prices are loaded the retention dialog is offered
     * instead of closing.
     */
    override fun onBackPressed() {
        if (priceDatas.size > 0) {
            showDialog()
        }else{
            finish()
        }
    }
    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this);
        // Stops the retention dialog's countdown threads, which run while isRun is true.
        memberDialog?.isRun = false
        // The jobs live in standalone Main scopes that are not tied to the activity, so cancelling
        // them here is what stops a late response from touching views of a destroyed activity;
        // only the most recent job of each kind is held.
        if (launch1 != null) {
            launch1!!.cancel()
        }
        if (launch2 != null) {
            launch2!!.cancel()
        }
        if (launch3 != null) {
            launch3!!.cancel()
        }
    }
    /**
     * Delivered on the main thread, so the dialog can be built here directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(msg: WeChatPayBeanMsg) {
         var  tag  = msg.tag
        when(tag) {
            1000
            ->{
                EventBus.getDefault().post(UserBeanMsg(1));
                // The success dialog shows grade 3 when the purchase came from the retention
                // dialog's WeChat option, otherwise the tier currently selected on screen.
                memberSuccesTipDialog = MemberSuccesTipDialog(this@MemberCenterActivity,if (isSupperGrade) 3 else payGrade)
                memberSuccesTipDialog!!.setOnClickListence(object : MemberSuccesTipDialog.OnClickListence{
                    override fun close() {
                        finish()
                    }
                })
                memberSuccesTipDialog!!.show()
            }
            1001
            ->{
                isSupperGrade = false;
            }
        }
    }
    override fun onResume() {
        super.onResume()
        // The else-if means at most one tier card is hidden per call, and nothing here makes a
        // hidden card visible again.
        if( DeviceHelper.hasVipAccess(1)){
            findViewById<RelativeLayout>(R.id.rl_phone_recover).setVisibility(View.GONE);
        }else if( DeviceHelper.hasVipAccess(2)){
            findViewById<RelativeLayout>(R.id.rl_qqwx_recover).setVisibility(View.GONE);
        }
    }

    private var launch1: Job? = null
    /**
     * Fetches the price list, fills the three tier cards with formatted prices, strikes through
     * the original prices and sets the pay button text for the default grade 3.
     */
    fun getPayPriceList() {
        val headers: MutableMap<String, String> = LinkedHashMap()
        headers["appSource"] = "qnsjsjhf"
        // Blankj SPUtils returns an empty string for a missing key, so an absent token is still
        // sent as an empty header.
        headers["token"] = SPUtils.getInstance().getString("token")
        launch1 = CoroutineScope(Dispatchers.Main).launch {
            // A failed request just ends the coroutine: the payment section stays hidden and
            // priceDatas stays empty.
            val response = try {
                RetrofitClient(2).service.getPayPriceList(headers)
            } catch (e: java.lang.Exception) {
                return@launch
            }
            // Any exception while filling views, such as a null amount hitting the not-null
            // assertion, ends the coroutine with only the entries before it applied.
            try {
                if (response.code == 200) {
                    val data = response.data
                    if (data != null && data.size > 0) {
                        findViewById<LinearLayout>(R.id.ly_pay_type).setVisibility(View.VISIBLE)
                        priceDatas =
                            data as List<MemberPriceListBean>
                        for (i in 0..(data.size - 1)) {
                            if (data.get(i).payGrade == 1) {
                                // Amounts are divided by 100 and a trailing zero fraction is
                                // dropped: 1990 gives 19.9 and stays "19.9", while 2000 gives 20.0
                                // and becomes "20".
                                var amount = (data.get(i).amount!!.toDouble() / 100).toString()
                                if (amount.contains(".")) {
                                    var splitData = amount.split(".")
                                    if (splitData[1] == "0" || splitData[1] == "00") {
                                        amount = splitData[0]
                                    }
                                }
                                findViewById<TextView>(R.id.tv_phone_amout).setText(amount)
                                var originAmount = (data.get(i).originAmount!!.toDouble() / 100).toString()
                                if (originAmount.contains(".")) {
                                    var splitData = originAmount.split(".")
                                    if (splitData[1] == "0" || splitData[1] == "00") {
                                        originAmount = splitData[0]
                                    }
                                }
                                findViewById<TextView>(R.id.tv_phone_origin_amout).setText("原价" + originAmount + "元")
                            } else if (data.get(i).payGrade == 2) {
                                var amount = (data.get(i).amount!!.toDouble() / 100).toString()
                                if (amount.contains(".")) {
                                    var splitData = amount.split(".")
                                    if (splitData[1] == "0" || splitData[1] == "00") {
                                        amount = splitData[0]
                                    }
                                }
                                findViewById<TextView>(R.id.tv_wxqq_amout).setText(amount)
                                var originAmount = (data.get(i).originAmount!!.toDouble() / 100).toString()
                                if (originAmount.contains(".")) {
                                    var splitData = originAmount.split(".")
                                    if (splitData[1] == "0" || splitData[1] == "00") {
                                        originAmount = splitData[0]
                                    }
                                }
                                findViewById<TextView>(R.id.tv_wxqq_origin_amout)
                                    .setText("原价" + originAmount + "元")
                            } else if (data.get(i).payGrade == 3) {

                                // Stored in fields as well as shown, because showDialog passes
                                // both grade 3 strings into MemberDialog.
                                superAmount = (data.get(i).amount!!.toDouble() / 100).toString()
                                if (superAmount.contains(".")) {
                                    var splitData = superAmount.split(".")
                                    if (splitData[1] == "0" || splitData[1] == "00") {
                                        superAmount = splitData[0]
                                    }
                                }
                                findViewById<TextView>(R.id.tv_super_amout).setText(superAmount)

                                superOriginAmount = (data.get(i).originAmount!!.toDouble() / 100).toString()
                                if (superOriginAmount.contains(".")) {
                                    var splitData = superOriginAmount.split(".")
                                    if (splitData[1] == "0" || splitData[1] == "00") {
                                        superOriginAmount = splitData[0]
                                    }
                                }
                                findViewById<TextView>(R.id.tv_super_origin_amout).setText("原价" + superOriginAmount + "元")


                            }
                            // Runs once per entry, reapplying the strikethrough over each
                            // origin-price view's current text.
                            setTextSpan()
                        }
                        // Set after the loop so the button shows the grade 3 price that matches
                        // the default payGrade of 3.
                        val spe =
                            "限时抢【15+特权功能】仅" + findViewById<TextView>(R.id.tv_super_amout).getText().toString() + "元"
                        findViewById<TextView>(R.id.tv_pay).setText(spe)
                    }
                }
            } catch (e: java.lang.Exception) {
                return@launch
            }
        }
    }
    private var launch2: Job? = null
    /**
     * The parameter shadows the field payGrade, so the success dialog below shows the grade passed
     * in, 3 when called from the retention dialog.
     */
    fun getAliPayParmas(payGrade:Int){

        var productId: String? = "0"

        // Picks the id of the last entry whose grade matches; with no match the request goes out
        // with productId "0".
        for(i in 0..priceDatas.size -1) {
            if(priceDatas.get(i).payGrade != null && priceDatas.get(i).payGrade == payGrade){
                productId = priceDatas.get(i).id
            }
        }
        val headers: MutableMap<String, String> = LinkedHashMap()
        headers["appSource"] = "qnsjsjhf"
        headers["token"] = SPUtils.getInstance().getString("token")
        val alipayResquest = AlipayResquest()
        alipayResquest.productId = productId
        launch2 = CoroutineScope(Dispatchers.Main).launch {
            val response = try {
                RetrofitClient(2).service.getAliPayParmas(headers,alipayResquest)
            } catch (e: java.lang.Exception) {
                return@launch
            }
            try{
                if(response.code == 200 && response.data!= null){
                    // The order's form is the order string the Alipay SDK takes.
                    val orderInfo = response.data.form
                    // payV2 blocks until the Alipay flow returns, so it runs on the IO dispatcher
                    // and the result is checked back on Main.
                    val payResult = withContext(Dispatchers.IO) {
                        PayTask(this@MemberCenterActivity).payV2(orderInfo, true)
                    }
                    // "9000" is the success status of an Alipay payment
                    if (payResult["resultStatus"] == "9000") {
                        EventBus.getDefault().post(UserBeanMsg(1))
                        memberSuccesTipDialog = MemberSuccesTipDialog(this@MemberCenterActivity, payGrade)
                        memberSuccesTipDialog!!.setOnClickListence(object : MemberSuccesTipDialog.OnClickListence{
                            override fun close() {
                                finish()
                            }
                        })
                        memberSuccesTipDialog!!.show()
                    }
                } else if (!TextUtils.isEmpty(response.message)) {
                    ToastUtils2.show(response.message,1)
                }
            }catch (e:Exception){

            }
        }
    }
    private var launch3: Job? = null
    /**
     * Builds the request the same way as getAliPayParmas but only hands the parameters to WxPay;
     * nothing here reacts to the payment outcome, which is handled in onEvent when tag 1000
     * arrives.
     */
    fun getWechatPayParmas(payGrade:Int){

        var productId: String? = "0"

        for(i in 0..priceDatas.size -1) {
            if(priceDatas.get(i).payGrade != null && priceDatas.get(i).payGrade == payGrade){
                productId = priceDatas.get(i).id
            }
        }
        val headers: MutableMap<String, String> = LinkedHashMap()
        headers["appSource"] = "qnsjsjhf"
        headers["token"] = SPUtils.getInstance().getString("token")
        val alipayResquest = AlipayResquest()
        alipayResquest.productId = productId
        launch3 = CoroutineScope(Dispatchers.Main).launch {
            val response = try {
                RetrofitClient(2).service.getWechatPayParmas(headers,alipayResquest)
            } catch (e: java.lang.Exception) {
                return@launch
            }
            try{
                if(response.code == 200 && response.data!= null){
                    // The cast assumes the response data is WxPayParams; if it is not, the
                    // exception is swallowed by the catch below and no payment starts.
                    WxPay.getInstance().pay(
                        this@MemberCenterActivity,
                        response.data as WxPayParams
                    )
                } else if (!TextUtils.isEmpty(response.message)) {
                    ToastUtils2.show(response.message,1)
                }
            }catch (e:Exception){

            }
        }
    }
    /**
     * Reads each origin-price view's current text, trims it and wraps the whole string in a
     * strikethrough span, so it must run after the text has been set to take effect on the price.
     */
    fun setTextSpan(){
        val originphone: String = findViewById<TextView>(R.id.tv_phone_origin_amout).getText().toString().trim()
        val ssbOrigin = SpannableString(originphone)
        ssbOrigin.setSpan(StrikethroughSpan(), 0, ssbOrigin.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
//赋值给TextView
        findViewById<TextView>(R.id.tv_phone_origin_amout).setText(ssbOrigin)
        val originPhone: String = findViewById<TextView>(R.id.tv_super_origin_amout).getText().toString().trim()
        val ssbOriginPhone = SpannableString(originPhone)
        ssbOriginPhone.setSpan(StrikethroughSpan(), 0, ssbOriginPhone.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
//赋值给TextView
        findViewById<TextView>(R.id.tv_super_origin_amout).setText(ssbOriginPhone)



        val origin: String = findViewById<TextView>(R.id.tv_wxqq_origin_amout).getText().toString().trim()
        val ssbOriginwx = SpannableString(origin)
        ssbOriginwx.setSpan(StrikethroughSpan(), 0, ssbOriginwx.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
//赋值给TextView
        findViewById<TextView>(R.id.tv_wxqq_origin_amout).setText(ssbOriginwx)
    }

    /**
     * Returns early while the dialog is showing so repeated back presses do not stack listeners or
     * dialogs.
     */
    fun showDialog() {
        if (memberDialog != null && memberDialog!!.isShowing()) {
            return
        }
        if (memberDialog == null) {
            // Built only once, so the prices it receives are the ones current on the first back
            // press; later loads do not reach it.
            memberDialog = MemberDialog(this@MemberCenterActivity,superOriginAmount,superAmount)
        }
        memberDialog?.setOnClickListence(object : MemberDialog.OnClickListence{
            override fun close() {
                finish()
            }
            // Both options buy grade 3; only the WeChat one sets isSupperGrade, because the Alipay
            // path passes 3 straight through to its own success dialog.
            override fun subscribe(type:Int) {
                if (type == 1) {
                    isSupperGrade = true;
                    getWechatPayParmas(3)
                } else if (type == 2) {
                    getAliPayParmas(3)
                }
            }
        })
        memberDialog?.show()
    }
}
