/*
 * Drives the step-by-step guide overlay that GuideViewHelper builds over three target views in a
 * vertical layout, with the middle one GONE. The helper chain registers each target with a step
 * index and a dismiss callback, then calls listenter(). After that, show attaches guideView to the
 * activity's decor view. Each tap moves to the next step and skips a step whose target is hidden.
 * A tap on the last step removes the overlay and calls the dismiss callback.
 */
package com.gm.recovery.allphone.ui.guide

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.widget.LinearLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class GuideViewTest {
    @After
    fun stopApp() = stopKoin() // MyApplication starts Koin again for the next test

    @Test
    fun overlayDrawsStepsAdvancesOnTapSkipsHiddenStepAndLeaves() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val targets = List(3) { View(activity) }
        activity.setContentView(LinearLayout(activity).apply { orientation = LinearLayout.VERTICAL; targets.forEach { addView(it, 300, 100) } })
        targets[1].visibility = View.GONE
        var dismissed = false
        val helper = GuideViewHelper(activity).addView(targets[0], 0).addView(targets[1], 1).addView(targets[2], 2)
            .dismiss { dismissed = true }.listenter()
        val guide = helper.guideView
        guide.apply {
            // All six bitmap fields get small blank bitmaps before any drawing, so draw finds a
            // bitmap in each field whichever step it is on.
            mBitmap11 = bitmap(); mBitmap12 = bitmap(); mBitmap21 = bitmap(); mBitmap22 = bitmap(); mBitmap31 = bitmap(); mBitmap32 = bitmap()
        }
        helper.show()
        activity.window.decorView.requestLayout()
        // The targets only get positions after a layout pass, so layout is requested and the main
        // looper idled before the first draw.
        shadowOf(Looper.getMainLooper()).idle()
        assertSame(activity.window.decorView, guide.parent)
        // An off-screen 400x800 bitmap canvas lets draw run without a window surface.
        val canvas = Canvas(Bitmap.createBitmap(400, 800, Bitmap.Config.ARGB_8888))

        guide.draw(canvas)
        guide.performClick()
        assertEquals(2, guide.next) // step 1's view is hidden
        guide.draw(canvas)
        guide.performClick()
        // The tap on step 2, the last registered step, detaches the overlay.
        assertNull(guide.parent)
        assertTrue(dismissed)
    }

    private fun bitmap() = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888)
}
