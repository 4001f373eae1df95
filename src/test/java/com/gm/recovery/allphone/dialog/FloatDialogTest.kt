package com.gm.recovery.allphone.dialog

import android.app.Activity
import android.provider.Settings
import android.view.View
import com.gm.recovery.allphone.R
import com.gm.recovery.allphone.ui.mine.UsageDialogActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowBuild
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class FloatDialogTest {
    @After
    fun stopApp() = stopKoin() // MyApplication starts Koin again for the next test

    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()

    private fun openTapped(): String? {
        val dialog = FloatDialog(activity).apply { show() }
        assertTrue(dialog.isShowing)
        dialog.findViewById<View>(R.id.tv_open).performClick()
        assertFalse(dialog.isShowing)
        val settings = shadowOf(activity).nextStartedActivity
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS)
        assertEquals(UsageDialogActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        return settings.action
    }

    @Test
    fun openLeadsToPermissionPageThenGuideAndCloseCallsListener() {
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, openTapped())
        ShadowBuild.setManufacturer("vivo")
        assertEquals("secure.intent.action.softPermissionDetail", openTapped())

        var dismissed = false
        val dialog = FloatDialog(activity).apply { setMyOnDismissListener { dismissed = true }; show() }
        dialog.findViewById<View>(R.id.iv_close).performClick()
        assertTrue(dismissed)
        assertFalse(dialog.isShowing)
    }
}
