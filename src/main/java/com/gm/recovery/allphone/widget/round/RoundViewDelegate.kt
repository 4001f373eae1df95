package com.gm.recovery.allphone.widget.round

import android.content.Context
import android.graphics.Outline
import android.util.AttributeSet
import android.view.View
import android.view.ViewOutlineProvider
import com.gm.recovery.allphone.R

/**
 * Rounds a view's corners by clipping it to a rounded outline. Attributes: rv_cornerRadius (the
 * plain radius), rv_isRadiusHalfHeight (circle ends: radius = half the height) and
 * rv_isWidthHeightEqual (square).
 */
class RoundViewDelegate(private val view: View, context: Context, attrs: AttributeSet?) {
    val cornerRadius: Int
    val isCircle: Boolean
    val isSquare: Boolean
    /** The radius the view is clipped with now. */
    var radius = 0
        private set

    init {
        val ta = context.obtainStyledAttributes(attrs, R.styleable.RoundViewDelegate)
        cornerRadius = ta.getDimensionPixelSize(R.styleable.RoundViewDelegate_rv_cornerRadius, 0)
        isCircle = ta.getBoolean(R.styleable.RoundViewDelegate_rv_isRadiusHalfHeight, false)
        isSquare = ta.getBoolean(R.styleable.RoundViewDelegate_rv_isWidthHeightEqual, false)
        ta.recycle()
        view.outlineProvider = object : ViewOutlineProvider() {
            // The radius is read at each outline request, so a new value shows only after
            // invalidateOutline in applyRadius.
            override fun getOutline(v: View, outline: Outline) = outline.setRoundRect(0, 0, v.width, v.height, radius.toFloat())
        }
        // Only cornerRadius is applied here; isCircle and isSquare are just stored, for code
        // outside the constructor.
        applyRadius(cornerRadius)
    }

    fun applyRadius(r: Int) {
        radius = r
        // Clipping is off for zero or a negative radius, so such a view draws unclipped with a
        // plain rectangle outline.
        view.clipToOutline = r > 0
        view.invalidateOutline()
    }

    /** Drops the half-height rounding: back to the plain corner radius of the attributes. */
    fun clearRound() = applyRadius(cornerRadius)
}
