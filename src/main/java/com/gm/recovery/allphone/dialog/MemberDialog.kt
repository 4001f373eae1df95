/*
 * Membership offer dialog that shows a countdown clock, two exclusive payment choices and a price
 * cut worked out from two amount strings. init wires the views and starts two background threads
 * that each post to a handler once a second. Message 1 steps the clock back and redraws hours,
 * minutes and seconds; message 2 reveals the close icon. Both threads loop while isRun is true.
 * Close and subscribe clicks call the listener set through setOnClickListence, passing payType on
 * subscribe, and then dismiss the dialog.
 */
package com.gm.recovery.allphone.dialog

import android.animation.AnimatorSet
import android.annotation.SuppressLint
import android.content.Context
import android.os.Handler
import android.os.Message
import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import com.gm.recovery.allphone.R
import com.gm.recovery.allphone.util.NumberUtils

class MemberDialog : BaseDialog {

    /**
     * The countdown starts at 2:59:59, and computeTime steps it back one second per tick.
     */
    var mHour = 2
    var mMin = 59
    var mSecond = 59
    var lisenter: OnClickListence? = null
    var isRun = true
    var amout: String
    var originAmout: String
    private val contentViewId = R.layout.dialog_member
    /**
     * Set to 1 when cb_wx is clicked and 2 when cb_zfb is clicked; starts as 1.
     */
    var payType :Int = 1
    constructor(context: Context,originAmout :String, amout :String): super(context) {
        this.amout = amout
        this.originAmout = originAmout
    }

    /**
     * A Handler built with no looper binds to the looper of the thread that creates the dialog.
     * The view updates below therefore run on that thread, not on the sleeping threads.
     */
    @SuppressLint("HandlerLeak")
    var handler: Handler = object : Handler() {
        override fun handleMessage(msg: Message?) {
            super.handleMessage(msg)
            when (msg!!.what) {
                1 -> {
                    computeTime()
                    findViewById<TextView>(R.id.tv_hour).text = String.format("%02d", mHour)
                    findViewById<TextView>(R.id.tv_minute).text = String.format("%02d", mMin)
                    findViewById<TextView>(R.id.tv_second).text = String.format("%02d", mSecond)
                }
                2->{
                    var mIvClose =  findViewById<ImageView>(R.id.iv_close)
                    mIvClose.visibility = View.VISIBLE
                }
            }
        }
    }

    /**
     * Posts message 1 every second for as long as isRun stays true. An interrupt during sleep is
     * printed and the loop continues.
     */
    private fun startRun() {
        Thread(Runnable {
            while (isRun) {
                try {
                    Thread.sleep(1000)
                    val msg = Message.obtain()
                    msg.what = 1
                    handler.sendMessage(msg)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }).start()
    }

    fun computeTime() {
        // Borrows down through the units. For example, 2:00:00 becomes 1:59:59, and 0:00:00 wraps
        // to 23:59:59 rather than stopping.
        if (--mSecond < 0) {
            mSecond = 59
            if (--mMin < 0) {
                mMin = 59
                if (--mHour < 0) {
                    mHour = 23
                }
            }
        }
    }

    interface OnClickListence{
        fun close()
        fun subscribe(payType :Int)
    }
    override fun setWidthScale(): Float {
       return 0.8f
    }

    override fun getContentViewId(): Int {
        return contentViewId
    }

    override fun init() {
        // Hidden at first. The second thread below posts message 2 after about one second, which
        // makes the icon visible.
        var mIvClose =  findViewById<ImageView>(R.id.iv_close)
        mIvClose.visibility = View.INVISIBLE
        startRun()
        mIvClose.setOnClickListener {
            // lisenter!! throws if setOnClickListence has not been called before the click.
            lisenter!!.close()
            dismiss()
        }
        findViewById<TextView>(R.id.tv_subscribe).setOnClickListener {
            lisenter!!.subscribe(payType)
            dismiss()
        }
        findViewById<CheckBox>(R.id.cb_wx).setOnClickListener {
            // The two boxes act as a single choice: clicking either one checks it, unchecks the
            // other and sets payType.
            findViewById<CheckBox>(R.id.cb_wx).isChecked = true
            findViewById<CheckBox>(R.id.cb_zfb).isChecked = false
            payType = 1
        }

        findViewById<CheckBox>(R.id.cb_zfb).setOnClickListener {
            findViewById<CheckBox>(R.id.cb_wx).isChecked = false
            findViewById<CheckBox>(R.id.cb_zfb).isChecked = true
            payType = 2
        }

        // Same loop as startRun but posting message 2, so the close icon is made visible again on
        // every tick.
        Thread(Runnable {
            while (isRun) {
                try {
                    Thread.sleep(1000)
                    val msg = Message.obtain()
                    msg.what = 2
                    handler.sendMessage(msg)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }).start()
        findViewById<TextView>(R.id.tv_amout).text =amout
        findViewById<TextView>(R.id.tv_origin_amout).text =originAmout+"元/终身"
        findViewById<TextView>(R.id.tv_origin_amout_one).text =originAmout+"元/终身"
        // If the difference's text has a fraction of exactly 0 or 00, the fraction is dropped. For
        // example, 30.0 shows as 30, while 30.5 stays as it is.
        var declineAmout = NumberUtils.sub(originAmout.toDouble(), amout.toDouble()).toString()
        if(declineAmout.contains(".")){
            val strArry = declineAmout.split(".")
            if(strArry[1] == "0" || strArry[1] =="00"){
                declineAmout =  strArry[0]
            }
        }
        findViewById<TextView>(R.id.tv_decline_amout).text = "直降\n "+ declineAmout+"元"
    }

    override fun setEnterAnim(): AnimatorSet? {
        return null
    }

    override fun setExitAnim(): AnimatorSet? {
        return null
    }

    fun setOnClickListence(onClickListence: OnClickListence) {
        this.lisenter = onClickListence
    }
}
