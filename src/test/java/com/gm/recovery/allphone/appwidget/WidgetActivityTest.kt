/*
 * Robolectric tests of the home-screen widget provider WidgetActivity. Each check stores a
 * percentage under "widgetCurrent" with MmkvUtil, creates a widget through the shadow
 * AppWidgetManager, then reads the views applied to it: the percent text, its colour, and which of
 * two progress bars is shown. The provider's update reads the stored value and can raise it, so
 * assertShows reads it back instead of trusting the number written. Moving the main looper's clock
 * ahead drives the timed refresh. onDisabled is called directly to check that the created flag is
 * cleared.
 */
package com.gm.recovery.allphone.appwidget

import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.graphics.Color
import android.os.Looper
import android.view.View
import android.widget.ProgressBar
import android.widget.RemoteViews
import android.widget.TextView
import com.blankj.utilcode.util.SPUtils
import com.gm.recovery.allphone.R
import com.gm.recovery.allphone.util.MmkvUtil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowAppWidgetManager
import org.robolectric.shadows.ShadowLog
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [WidgetActivityTest.ShadowWidgetManager::class])
class WidgetActivityTest {
    @After
    fun stopApp() = stopKoin() // MyApplication starts Koin again for the next test

    /** Robolectric's shadow lacks the by-provider update the widget uses: it goes to that provider's widgets. */
    @Implements(AppWidgetManager::class)
    class ShadowWidgetManager : ShadowAppWidgetManager() {
        // Sends the views to the id-array overload with every widget id bound to provider, so each
        // widget of that provider is given the same views.
        @Implementation
        protected fun updateAppWidget(provider: ComponentName, views: RemoteViews) = updateAppWidget(getAppWidgetIds(provider), views)
    }

    private val app = RuntimeEnvironment.getApplication()
    /**
     * The Robolectric shadow of the manager, which provides createWidget and getViewFor below.
     */
    private val manager = shadowOf(AppWidgetManager.getInstance(app))

    /**
     * The value is written before createWidget because creating the widget runs the provider's
     * update at once, and that update reads the value. The result is the view the shadow keeps
     * re-applying that widget's RemoteViews to.
     */
    private fun addWidget(stored: Int): View {
        MmkvUtil.setInt("widgetCurrent", stored)
        return manager.getViewFor(manager.createWidget(WidgetActivity::class.java, R.layout.widget_layout))
    }

    private fun assertShows(view: View, orange: Boolean) {
        // Read after the update has run. For example, a stored 60 raised to 63 must show "63%"
        // with bar progress 63.
        val current = MmkvUtil.getInt("widgetCurrent", 0)
        val text = view.findViewById<TextView>(R.id.appwidget_pct)
        assertEquals("$current%", text.text.toString())
        // orange picks both expectations: orange text with pb_cl_yellow visible, or blue text with
        // pb_cl visible. The other bar must be GONE.
        assertEquals(Color.parseColor(if (orange) "#FF4B13" else "#0396FF"), text.currentTextColor)
        val bar = view.findViewById<ProgressBar>(if (orange) R.id.pb_cl_yellow else R.id.pb_cl)
        assertEquals(View.VISIBLE, bar.visibility)
        assertEquals(current, bar.progress)
        assertEquals(View.GONE, view.findViewById<View>(if (orange) R.id.pb_cl else R.id.pb_cl_yellow).visibility)
    }

    @Test
    fun updateShowsStoredPercentAndBarColourAndRefreshesOnTimer() {
        val high = addWidget(95) // from 90 up the value stays
        assertEquals(95, MmkvUtil.getInt("widgetCurrent", 0))
        assertShows(high, orange = true)
        // The update also sets isCreateWidget in SPUtils, which onDisabled clears at the end.
        assertTrue(SPUtils.getInstance().getBoolean("isCreateWidget"))

        val low = addWidget(60) // below 90 it grows by 0..4
        assertTrue(MmkvUtil.getInt("widgetCurrent", 0) in 60..64)
        // 60..64 shows blue, while 80..84 below shows orange, so the colour switch lies between
        // those two ranges.
        assertShows(low, orange = false)

        MmkvUtil.setInt("widgetCurrent", 80)
        // Ten minutes of main-looper time fires the provider's timed refresh. The refresh re-reads
        // the 80 just written, raises it and pushes new views.
        shadowOf(Looper.getMainLooper()).idleFor(10, TimeUnit.MINUTES)
        assertTrue(MmkvUtil.getInt("widgetCurrent", 0) in 80..84)
        // low is the view obtained earlier, and the shadow re-applies the refreshed RemoteViews to
        // it, so it now shows the new value in orange.
        assertShows(low, orange = true)

        // The read below defaults to true, so it passes only if the key is present and false.
        WidgetActivity().onDisabled(app)
        assertFalse(SPUtils.getInstance().getBoolean("isCreateWidget", true))
    }

    @Test
    fun tapOnClearReachesAppWidgetReceiver() {
        // Clicking wg_clear fires the click intent set on it. Idling the looper delivers that
        // intent to the provider, which logs the action it received under its tag.
        addWidget(50).findViewById<View>(R.id.wg_clear).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(ShadowLog.getLogsForTag("WidgetActivity").any { it.msg == "AppWidgetReceiver=" + WidgetActivity.getUpdateAction() })
    }
}
