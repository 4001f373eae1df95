/*
 * Builds a RoundConstraintLayout from one attribute, lays it out at 200×120 px, and reads the
 * radius that its outline provider reports.
 */
package com.gm.recovery.allphone.view

import android.app.Activity
import android.graphics.Outline
import android.view.View
import com.gm.recovery.allphone.R
import com.gm.recovery.allphone.view.roundview.RoundConstraintLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class RoundConstraintLayoutTest {
    @After
    fun stopApp() = stopKoin() // MyApplication starts Koin again for the next test

    /**
     * JUnit makes a new test instance for each test, so every test gets its own activity.
     */
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()

    private fun laidOut(attr: Int, value: String): RoundConstraintLayout {
        // The attribute set holds only the one attribute under test.
        val layout = RoundConstraintLayout(activity, Robolectric.buildAttributeSet().addAttribute(attr, value).build())
        val exactly = { size: Int -> View.MeasureSpec.makeMeasureSpec(size, View.MeasureSpec.EXACTLY) }
        layout.measure(exactly(200), exactly(120))
        layout.layout(0, 0, 200, 120)
        return layout
    }

    /**
     * Fills a fresh Outline from the view's outline provider and returns its radius.
     */
    private fun outlineRadius(view: View) = Outline().also { view.outlineProvider.getOutline(view, it) }.radius

    @Test
    fun cornersRoundFromAttributes() {
        val circle = laidOut(R.attr.rv_isRadiusHalfHeight, "true")
        assertEquals(60f, outlineRadius(circle)) // half the height
        assertTrue(circle.clipToOutline)
        // A px value is used as is: 12px gives a radius of 12.
        assertEquals(12f, outlineRadius(laidOut(R.attr.rv_cornerRadius, "12px")))
    }
}
