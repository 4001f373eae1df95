/*
 * Shows a recovery screen whose title is built from the launching extras. The back button finishes
 * it.
 */
package com.gm.recovery.allphone.ui.home

import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.gm.recovery.allphone.R
import com.gm.recovery.allphone.ui.base.BaseActivity
import com.gm.recovery.allphone.util.StatusBarUtil

/**
 * WeChat (type 1) or QQ (type 2) friends ("friend") or chat records ("record"); the extras name the screen.
 */
class RecordRecoveryActivity : BaseActivity() {

    override fun setLayoutId(): Int = R.layout.activity_record_recovery

    override fun initView(savedInstanceState: Bundle?) {
        StatusBarUtil.setPaddingSmart(this, findViewById(R.id.rl_top))
        findViewById<View>(R.id.iv_back).setOnClickListener { finish() }
    }

    override fun initData() {
        // A missing or other "type" falls to WeChat, and any clickType but "friend" gives chat
        // records, so type 2 with "friend" reads "QQ好友恢复".
        val app = if (intent.getIntExtra("type", 1) == 2) "QQ" else "微信"
        val what = if (intent.getStringExtra("clickType") == "friend") "好友恢复" else "聊天记录恢复"
        findViewById<TextView>(R.id.tv_title).text = app + what
    }
}
