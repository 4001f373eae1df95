/*
 * Robolectric tests of FloatDialog's open and close buttons, of ProgressDialogFragment, and of the
 * CommonDialog base through a small subclass. openTapped shows a FloatDialog over a plain
 * activity, taps open, and collects two starts from the activity's shadow. The first is a settings
 * page whose action depends on the device manufacturer set through ShadowBuild. The second is
 * UsageDialogActivity, which starts only after the main looper advances 500 ms. The fragment test
 * checks repeated show calls, cancel followed by show, and the window width a CommonDialog gets
 * from setWidthScale.
 */
package com.gm.recovery.allphone.dialog

import android.app.Activity
import android.provider.Settings
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.gm.recovery.allphone.R
import com.gm.recovery.allphone.ui.ProgressDialogFragment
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

/** A cancelable dialog with or without a title, at half the screen width. */
class HalfDialog(private val titled: Boolean = false) : CommonDialog() {
    override fun getLayoutId() = R.layout.dialog_progress
    override fun isCancelable() = true
    override fun hasTitle() = titled
    /**
     * A scale of 0.5 is checked at the end of the last test as a window width of half the display
     * width.
     */
    override fun setWidthScale() = 0.5f
}

@RunWith(RobolectricTestRunner::class)
class FloatDialogTest {
    @After
    fun stopApp() = stopKoin() // MyApplication starts Koin again for the next test

    /**
     * FloatDialog is shown over this activity, and the activity's shadow records what the dialog
     * starts.
     */
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()

    /**
     * Returns the action of the first intent started. Both starts must come from a single tap on
     * open.
     */
    private fun openTapped(): String? {
        val dialog = FloatDialog(activity).apply { show() }
        assertTrue(dialog.isShowing)
        // The tap both dismisses the dialog and starts the settings intent straight away.
        dialog.findViewById<View>(R.id.tv_open).performClick()
        assertFalse(dialog.isShowing)
        val settings = shadowOf(activity).nextStartedActivity
        // The guide screen starts only after the delay, which is why the first nextStartedActivity
        // above saw the settings intent alone.
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS)
        assertEquals(UsageDialogActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        return settings.action
    }

    @Test
    fun openLeadsToPermissionPageThenGuideAndCloseCallsListener() {
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, openTapped())
        // With this manufacturer value set, open targets a vendor permission action instead of the
        // overlay permission page.
        ShadowBuild.setManufacturer("vivo")
        assertEquals("secure.intent.action.softPermissionDetail", openTapped())

        var dismissed = false
        // The listener is set before show, and the close icon must both call it and dismiss the
        // dialog.
        val dialog = FloatDialog(activity).apply { setMyOnDismissListener { dismissed = true }; show() }
        dialog.findViewById<View>(R.id.iv_close).performClick()
        assertTrue(dismissed)
        assertFalse(dialog.isShowing)
    }

    @Test
    fun dialogFragmentsShowAgainAfterBackAndWhenShownTwice() {
        // A FragmentActivity provides the support FragmentManager that DialogFragment.show needs.
        val fm = Robolectric.buildActivity(FragmentActivity::class.java).setup().get().supportFragmentManager
        val progress = ProgressDialogFragment.newInstance()
        progress.show(fm, R.string.loading_text)
        // The same instance is shown a second time with a new message. It stays shown, and
        // tvMessage holds the text of the second string resource.
        progress.show(fm, R.string.exporting)
        assertTrue(progress.isAdded && progress.dialog!!.isShowing)
        assertEquals("正在导出…", progress.requireView().findViewById<TextView>(R.id.tvMessage).text.toString())

        val half = HalfDialog().apply { show(fm) }
        ShadowLooper.idleMainLooper()
        half.dialog!!.cancel() // back or a touch outside
        ShadowLooper.idleMainLooper()
        // Cancelling removes the fragment, so the same instance can be shown again.
        assertFalse(half.isAdded)
        half.show(fm)
        ShadowLooper.idleMainLooper()
        assertTrue(half.isAdded && half.dialog!!.isShowing)
        // Showing an instance that is already added must leave it added and showing rather than
        // fail.
        half.show(fm)
        ShadowLooper.idleMainLooper()
        assertTrue(half.isAdded && half.dialog!!.isShowing)

        val titled = HalfDialog(titled = true).apply { show(fm) }
        ShadowLooper.idleMainLooper()
        // The titled variant still gets half of widthPixels; for example, a 480-pixel-wide display
        // gives a width of 240.
        assertEquals(activity.resources.displayMetrics.widthPixels / 2, titled.dialog!!.window!!.attributes.width)
    }
}
