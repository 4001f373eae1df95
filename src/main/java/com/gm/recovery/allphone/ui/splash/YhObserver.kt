/*
 * Stores the last row's requestName as AppCache.requestUrl and fires Toutiao events, with their
 * progress kept in the "app_config" SharedPreferences. On the first qualifying call it starts the
 * first event and records today's day number. On a later call exactly one day after that, it
 * starts the second event once.
 */
package com.gm.recovery.allphone.ui.splash

import android.text.TextUtils


import com.gm.recovery.allphone.bean.YhBean
import com.gm.recovery.allphone.util.DateUtil

import com.blankj.utilcode.util.SPUtils
import app.cache.AppCache

import androidx.lifecycle.Observer

import java.util.Date

object YhObserver : Observer<YhBean> {
    override fun onChanged(t: YhBean) {

        if (t.rows != null && t.rows!!.isNotEmpty()) {
            if (!TextUtils.isEmpty(
                    t.rows!![0].requestName
                )
            ) {
                AppCache.getInstance().requestUrl = t.rows!![t.rows!!.size - 1].requestName
                if (SPUtils.getInstance("app_config").getBoolean(
                        "is_toutiao_first",
                        true
                    )
                ) {
                    // The flag is cleared as soon as the thread starts, not when the request
                    // succeeds.
                    Thread(ToutiaoFirstEventRunnable).start()
                    SPUtils.getInstance("app_config").put("is_toutiao_first", false)
                    //  考虑次留

                    val currentDay = DateUtil.getDayInt(Date())
                    SPUtils.getInstance("app_config").put("first_toutiao_time", currentDay)
                } else {
                    val currentDay = DateUtil.getDayInt(Date())
                    // For example, a first event stored on day 14 and today being day 15 gives day
                    // 1, so the second event is sent. Day 16 gives 2, and nothing more is sent.
                    val day = currentDay - SPUtils.getInstance("app_config").getInt("first_toutiao_time", -1)
                    if (day == 1) {
                        if (SPUtils.getInstance("app_config").getBoolean("is_toutiao_scoend", true)) {
                            Thread(ToutiaoSecondEventRunnable).start()
                            SPUtils.getInstance("app_config").put("is_toutiao_scoend", false)
                        }
                    }
                }

            }
        }
    }
}
