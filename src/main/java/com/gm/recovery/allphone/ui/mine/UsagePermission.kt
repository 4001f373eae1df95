package com.gm.recovery.allphone.ui.mine

import android.content.Context
import androidx.appcompat.app.AppCompatActivity
import com.gm.recovery.allphone.util.LockUtil

/** Whether usage access was found granted after the usage-access settings page. */
object UsagePermissionState {
    var allow = false
}

/**
 * Checked afresh on each call, because the user can revoke usage access in Settings at any time.
 */
fun isTimeUsePermission(context: Context): Boolean = LockUtil.isStatAccessPermissionSet(context)

/** The screen UsageAccessClick opens once usage access is granted. */
class UsageExhibitionActivity : AppCompatActivity()
