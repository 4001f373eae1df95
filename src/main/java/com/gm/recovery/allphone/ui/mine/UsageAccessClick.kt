/*
 * Opens the system usage-access settings screen and, half a second later, checks the permission
 * once; if it is granted, it records the grant, swaps the deny/allow indicators and opens the
 * exhibition screen.
 */
package com.gm.recovery.allphone.ui.mine

import android.content.Intent
import android.provider.Settings
import android.view.View

import com.gm.recovery.allphone.util.RxUtils

import kotlinx.android.synthetic.main.activity_protect.*

class UsageAccessClick(private val activity: ProtectActivity) : RxUtils.OnEvent {
    override fun onEventClick() {
        val intent = Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS)
        activity.startActivityForResult(intent, activity.RESULT_ACTION_USAGE_ACCESS_SETTINGS)
        // The check runs once, 500 ms after launch, not on return from settings; if the permission
        // is not yet granted by then, nothing changes.
        activity.mHandler!!.postDelayed({
            if (isTimeUsePermission(activity)) {
                UsagePermissionState.allow = true
                activity.deny_time_permission!!.visibility = View.GONE
                activity.allow_time_permission!!.visibility = View.VISIBLE
                activity.startActivityOf(UsageExhibitionActivity::class.java)
            }
        }, 500)
    }
}
