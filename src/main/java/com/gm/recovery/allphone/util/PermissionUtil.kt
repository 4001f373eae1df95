package com.gm.recovery.allphone.util

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.provider.Settings

object PermissionUtil {
    /**
     * Opens the system page of this app's details, where a permission the user refused for good can be granted.
     */
    @JvmStatic
    fun GoToSetting(activity: Activity?) {
        // A null activity opens nothing.
        activity ?: return
        // The package URI opens this app's own details page rather than the list of apps.
        activity.startActivity(Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", activity.packageName, null)))
    }
}
