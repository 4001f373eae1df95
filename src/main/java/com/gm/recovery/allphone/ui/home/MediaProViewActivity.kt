/*
 * Previews a media file named by the intent extras "type", "filePath" and "fileName". For type
 * "video" it plays in a VideoView with a MediaController, and for any other type it plays audio
 * through a MediaPlayer. updateSeekBar starts a one-second Timer running
 * MediaProViewUpdateSeekBarTask, which moves the seek bar and elapsed-time label, and it resets
 * the UI when playback completes. onPause, onRestart and onDestroy pause, resume and release
 * whichever player the type selected, so type must be set before those callbacks matter.
 */
package com.gm.recovery.allphone.ui.home

import android.media.MediaPlayer
import android.os.Bundle
import android.view.View
import android.widget.MediaController
import android.widget.SeekBar

import com.gm.recovery.allphone.R
import com.gm.recovery.allphone.ui.base.BaseActivity
import com.gm.recovery.allphone.util.DateUtil
import com.gm.recovery.allphone.util.RxUtils
import com.gm.recovery.allphone.util.StatusBarUtil

import kotlinx.android.synthetic.main.activity_media_pro_view.*

import java.util.Timer

class MediaProViewActivity : BaseActivity() {
    /**
     * Starts as "video", but initView overwrites it with the extra, and a missing extra yields
     * null. Every check compares against "video", so null is handled as audio.
     */
    var type: String? = "video"
    var filePath: String? = null
    var fileName: String? = null
    /**
     * Set only on the audio path and cleared when setup throws. The timer task reads it from the
     * timer thread.
     */
    var mediaPlayer: MediaPlayer? = null
    /**
     * Holds the timer from the latest updateSeekBar call so a restart or onDestroy can cancel it.
     */
    private var seekBarTimer: Timer? = null

    override fun setLayoutId(): Int {
        return R.layout.activity_media_pro_view
    }

    override fun initData() {
    }

    override fun initView(savedInstanceState: Bundle?) {
        iv_back.setOnClickListener {
            finish()
        }
        StatusBarUtil.setPaddingSmart(this, rl_top)
        if (intent != null) {
            type = intent.getStringExtra("type")
            filePath = intent.getStringExtra("filePath")
            fileName = intent.getStringExtra("fileName")
        }

        tv_title.text = if (type == "video") {
            "视频预览"
        } else {
            "音频预览"
        }
        // Failures from setVideoPath or from the audio setup land in the catch below.
        try {

            if (type == "video") {
                videoView.visibility = View.VISIBLE
                videoView.setVideoPath(filePath)
                //播放控制条
                val mediaController = MediaController(this)
                videoView.setMediaController(mediaController)
                videoView.start()
            } else {
                ly_audio.visibility = View.VISIBLE
                tv_file_name.text = fileName
                mediaPlayer = MediaPlayer()
                mediaPlayer!!.setDataSource(filePath)
                // The synchronous prepare must finish before start, and before updateSeekBar reads
                // the duration.
                mediaPlayer!!.prepare()
                mediaPlayer!!.start()
                iv_audio_play.setImageResource(R.mipmap.video_stop)
                updateSeekBar()
            }
        } catch (e: Exception) {
            // A player that could not be prepared is dropped, so the audio handlers do nothing.
            mediaPlayer?.release()
            mediaPlayer = null
        }
        // Toggles play and pause, and does nothing when mediaPlayer is null. Resuming calls
        // updateSeekBar again, so a fresh timer runs after completion has cancelled the previous
        // one.
        RxUtils.doubleClick(iv_audio_play, object : RxUtils.OnEvent {
            override fun onEventClick() {
                if (mediaPlayer != null) {
                    if (mediaPlayer!!.isPlaying) {
                        mediaPlayer!!.pause()
                        iv_audio_play.setImageResource(R.mipmap.video_play)
                    } else {
                        mediaPlayer!!.start()
                        iv_audio_play.setImageResource(R.mipmap.video_stop)
                        updateSeekBar()
                    }
                }
            }
        })
        seekBar_audio.setOnTouchListener(MediaProViewTouchListener())
    }

    private fun updateSeekBar() {
        // The duration is in milliseconds. The task uses it as the seek bar max, so progress is in
        // milliseconds too.
        val duration = mediaPlayer!!.duration
        val timer = Timer()
        // Only one timer ticks: the one from an earlier start is cancelled and replaced.
        seekBarTimer?.cancel()
        seekBarTimer = timer
        val task = MediaProViewUpdateSeekBarTask(this, duration)
        timer.schedule(task, 100, 1000)
        // The label takes whole seconds: a duration of 125400 ms gives 125.
        tv_end_time.text = DateUtil.formatSeconds((duration / 1000).toLong())
        mediaPlayer!!.setOnCompletionListener(object : MediaPlayer.OnCompletionListener {
            override fun onCompletion(mp: MediaPlayer?) {
                seekBar_audio.progress = duration / 1000
                // Cancels the timer created by this call, which the listener captured, so no
                // further ticks move the bar once playback ends.
                timer.cancel()
                task.cancel()
                mediaPlayer!!.pause()
                iv_audio_play.setImageResource(R.mipmap.video_play)
                seekBar_audio.progress = 0
                tv_start_time.text = "00:00:00"
            }

        })

        seekBar_audio.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {

            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {

            }

            override fun onStopTrackingTouch(seekBar: SeekBar) {
                // Progress is in milliseconds, which matches the unit seekTo expects.
                mediaPlayer!!.seekTo(seekBar.progress)
            }

        })
    }

    override fun onPause() {
        super.onPause()
        // Pauses whichever player the type chose. The seek bar timer keeps its schedule.
        if (type == "video") {
            videoView.pause()
        } else {
            if (mediaPlayer != null) {
                mediaPlayer!!.pause()
                iv_audio_play.setImageResource(R.mipmap.video_play)
            }
        }
    }

    override fun onRestart() {
        super.onRestart()
        // Resumes playback when the activity comes back from the stopped state, but only if the
        // player is not already playing.
        if (type == "video") {
            if (!videoView.isPlaying) {
                videoView.start()
            }
        } else {
            if (mediaPlayer != null) {
                if (!mediaPlayer!!.isPlaying) {
                    mediaPlayer!!.start()
                    iv_audio_play.setImageResource(R.mipmap.video_stop)
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancels the timer before the player is stopped and released, so no later tick reads from
        // a released player.
        seekBarTimer?.cancel()
        if (type == "video") {
            videoView.stopPlayback()
        } else {
            if (mediaPlayer != null) {
                mediaPlayer!!.stop()
                mediaPlayer!!.release()
            }
        }
    }
}
