/*
 * Shows a static about screen: the back icon finishes the activity, the top bar goes to
 * StatusBarUtil for padding and dark mode, and the version label shows the app's version name.
 * Layout id, view setup and data binding are split across the three BaseActivity overrides.
 */
package com.gm.recovery.allphone.ui.mine

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.gm.recovery.allphone.R
import com.gm.recovery.allphone.ui.base.BaseActivity
import com.gm.recovery.allphone.util.StatusBarUtil

import common.util.AppContextHolder

class AboutUsActivity : BaseActivity() {

    override fun initData() {
        val root = findViewById<LinearLayout>(R.id.ll_top)
        StatusBarUtil.setPaddingSmart(this, root)
        StatusBarUtil.darkMode(this )
        val mTvTitle = findViewById<TextView>(R.id.tv_title)
        mTvTitle.text = "关于我们"
        val mTvVer = findViewById<TextView>(R.id.tv_version)
        // The version name gets a "V" prefix, so a version name of 1.2.0 shows as V1.2.0.
        mTvVer.text = "V" + AppContextHolder.getVersionName()
    }

    override fun initView(savedInstanceState: Bundle?) {
        val mIvBack = findViewById<ImageView>(R.id.iv_back)
        mIvBack.setOnClickListener { finish() }
    }

    override fun setLayoutId(): Int {
        return R.layout.activity_about_us
    }
}
