/*
 * Returns true for every touch, consuming it so the view's own touch handling never runs.
 */
package com.gm.recovery.allphone.ui.home

import android.view.MotionEvent
import android.view.View

class MediaProViewTouchListener : View.OnTouchListener {
    override fun onTouch(v: View?, event: MotionEvent?): Boolean {
        return true
    }

}
