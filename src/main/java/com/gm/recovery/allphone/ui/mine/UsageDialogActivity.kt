/*
 * Shows a bottom-anchored, full-width dialog-style screen that plays a frame animation from its
 * image view for as long as the screen exists, and stops the animation when the screen is
 * destroyed.
 */
package com.gm.recovery.allphone.ui.mine

import android.graphics.drawable.AnimationDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.WindowManager
import android.widget.ImageView

import androidx.appcompat.app.AppCompatActivity

import com.gm.recovery.allphone.R

class UsageDialogActivity : AppCompatActivity() {
    private var drawable: AnimationDrawable? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_usage_dialog)

        // The window is pinned to the bottom and sized to full width but content height.
        window.setGravity(Gravity.BOTTOM)
        val lp = window.attributes
        lp.width = WindowManager.LayoutParams.MATCH_PARENT
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT
        window.attributes = lp

        val imageView = findViewById<ImageView>(R.id.iv_usage_anim)
        // The cast throws if the image's drawable is not an AnimationDrawable.
        drawable = imageView.drawable as AnimationDrawable
        drawable?.start()
    }


    override fun onDestroy() {
        super.onDestroy()
        // Stops the animation only if it was obtained and is still running.
        if (drawable != null && drawable!!.isRunning) {
            drawable!!.stop()
        }
    }
}
