/*
 * Runs on the UI thread to show elapsed time. A currentPosition of 65400 ms becomes 65 whole
 * seconds before formatting.
 */
package com.gm.recovery.allphone.ui.home

import com.gm.recovery.allphone.util.DateUtil

import kotlinx.android.synthetic.main.activity_media_pro_view.*

class MediaProViewUpdateSeekBarRun(val task: MediaProViewUpdateSeekBarTask, val currentPosition: Int) : Runnable {
    override fun run() {
        task.activity.tv_start_time.text = DateUtil.formatSeconds((currentPosition / 1000).toLong())

    }
}
