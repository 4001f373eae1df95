/*
 * Hosts the three tab fragments in a ViewPager driven by a row of tab labels, and starts the user
 * fetch when the screen was not opened from the splash. Tab index 0 is Home, 1 Case and 2 Mine in
 * both the fragment list and the label list, so the two lists must keep the same order.
 */
package com.gm.recovery.allphone.ui

import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import app.device.DeviceHelper
import com.blankj.utilcode.util.SPUtils
import com.gm.recovery.allphone.R
import com.gm.recovery.allphone.adapter.MainPagerAdapter
import com.gm.recovery.allphone.ui.base.BaseActivity
import com.gm.recovery.allphone.ui.home.CaseFragment
import com.gm.recovery.allphone.ui.home.HomeFragment
import com.gm.recovery.allphone.ui.mine.MineFragment
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * The main screen: the Home, Case and Mine tabs; the extra "index" picks the tab.
 */
class MainActivity : BaseActivity() {
    var requestJob: Job? = null
    private lateinit var viewPager: ViewPager
    private lateinit var tabs: List<TextView>

    override fun setLayoutId(): Int = R.layout.activity_main

    override fun initView(savedInstanceState: Bundle?) {
        viewPager = findViewById(R.id.vp_main)
        tabs = listOf(findViewById(R.id.tv_tab_home), findViewById(R.id.tv_tab_case), findViewById(R.id.tv_tab_mine))
        // With three pages, a limit of 2 keeps all of them alive once created.
        viewPager.offscreenPageLimit = 2
        viewPager.adapter = MainPagerAdapter(supportFragmentManager, createFragments())
        tabs.forEachIndexed { i, tab -> tab.setOnClickListener { selectTab(i) } }
        selectTab(intent.getIntExtra("index", 0))
    }

    private fun createFragments(): List<Fragment> = listOf(HomeFragment(), CaseFragment(), MineFragment())

    override fun initData() {
        // The splash has already fetched the user; any other start fetches it here.
        if (intent.getIntExtra("fromTag", 0) != 1) {
            DeviceHelper.collectDeviceInfo(NoFromSplashCallback(this))
        }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // setIntent makes later getIntent calls see the new extras.
        setIntent(intent)
        // Without an "index" extra, the current tab stays.
        selectTab(intent.getIntExtra("index", viewPager.currentItem))
    }

    private fun selectTab(index: Int) {
        viewPager.setCurrentItem(index, false)
        // An index outside 0 to 2 leaves no label selected.
        tabs.forEachIndexed { i, tab -> tab.isSelected = i == index }
    }

    fun getRegistPopIntervalTime() {
        val params: MutableMap<String, Any> = LinkedHashMap()
        params["token"] = SPUtils.getInstance().getString("token")
        params["Content-Type"] = "application/x-www-form-urlencoded"
        // The job runs in its own IO scope, not tied to the activity, so only the cancel in
        // onDestroy stops it.
        requestJob = CoroutineScope(Dispatchers.IO).launch { fetchRegistPopIntervalTime(params) }
    }

    override fun onDestroy() {
        requestJob?.cancel()
        super.onDestroy()
    }
}
