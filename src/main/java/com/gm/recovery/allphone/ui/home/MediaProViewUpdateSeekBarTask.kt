/*
 * A timer task that reads the player position off the main thread, sets the seek bar max and
 * progress in milliseconds, and posts the time-label update to the UI thread.
 */
package com.gm.recovery.allphone.ui.home

import kotlinx.android.synthetic.main.activity_media_pro_view.*

import java.util.TimerTask

class MediaProViewUpdateSeekBarTask(val activity: MediaProViewActivity, val duration: Int) : TimerTask() {
    override fun run() {
        try {

            // A null or released player throws here, and the empty catch skips that tick.
            val currentPosition = activity.mediaPlayer!!.currentPosition

            activity.seekBar_audio.max = duration
            activity.seekBar_audio.progress = currentPosition
            activity.runOnUiThread(MediaProViewUpdateSeekBarRun(this, currentPosition))
        } catch (e: Exception) {
        }


    }

}
