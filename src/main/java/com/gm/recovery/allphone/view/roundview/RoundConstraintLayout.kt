/*
 * A ConstraintLayout that passes its rounding to a RoundViewDelegate built from the same
 * attributes. After each layout it rounds to half the height in circle mode, or clears the
 * rounding otherwise. In square mode it measures both sides at the larger of its last laid-out
 * width and height.
 */
package com.gm.recovery.allphone.view.roundview

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.gm.recovery.allphone.widget.round.RoundViewDelegate

class RoundConstraintLayout: ConstraintLayout {
    val delegate: RoundViewDelegate

  @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0): super(context, attrs, defStyle){
      delegate = RoundViewDelegate(this, context, attrs)
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        super.onLayout(changed, l, t, r, b)
        if (delegate.isCircle) {
            // Half the height makes a full circle or pill, e.g. 80 px high gives radius 40.
            delegate.applyRadius(height / 2)
        } else {
            delegate.clearRound()
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Width and height are still 0 before the first layout, so the first pass measures
        // normally.
        if (delegate.isSquare && width > 0 && height > 0) {
            // E.g. 100×60 becomes exactly 100×100.
            val maxModeSize = if (width < height) height else width
            val maxModeMeasureSpec = View.MeasureSpec.makeMeasureSpec(maxModeSize, View.MeasureSpec.EXACTLY)
            super.onMeasure(maxModeMeasureSpec, maxModeMeasureSpec)
        } else super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }
}
