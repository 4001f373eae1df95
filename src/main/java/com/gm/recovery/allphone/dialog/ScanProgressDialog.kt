/*
 * Shows a titled scan dialog with a progress bar and a percent label that slides along the bar as
 * progress grows. viewCreated sets the title once and wires the out text to call the listener's
 * out() and then dismiss. setScanProgress needs the dialog's view to exist, because every lookup
 * goes through getView()!!.
 */
package com.gm.recovery.allphone.dialog

import android.app.Activity
import android.os.Bundle
import android.view.View
import android.view.ViewTreeObserver
import android.widget.ProgressBar
import android.widget.TextView
import com.gm.recovery.allphone.R
import com.gm.recovery.allphone.util.ArithUtil

class ScanProgressDialog(
    val activity: Activity,
    var title: String
) : CommonDialog() {

    interface OnSelectOutListener {
        fun out()
    }

    var listener: OnSelectOutListener? = null

    fun setOnSelectOutListener(listener: OnSelectOutListener?) {
        this.listener = listener
    }

    override fun getLayoutId(): Int {
        return R.layout.dialog_scan_progress
    }

    /**
     * Sets the label and the bar at once. It then waits for the bar's next layout to read its
     * width, and for the label's next layout to read the label's own width, so both sizes reflect
     * the new text. Each listener removes itself first, so each call runs its pair only once.
     */
    fun setScanProgress(progress: Int) {
        val infoTxt = getView()!!.findViewById<TextView>(R.id.tv_progress_count)
        infoTxt.setText("${progress}%")
        getView()!!.findViewById<ProgressBar>(R.id.scan_progressbar).progress = progress
        val vto: ViewTreeObserver = getView()!!.findViewById<ProgressBar>(R.id.scan_progressbar).getViewTreeObserver()
        vto.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                getView()!!.findViewById<ProgressBar>(R.id.scan_progressbar).getViewTreeObserver()
                    .removeOnGlobalLayoutListener(this)
                val barWidth = getView()!!.findViewById<ProgressBar>(R.id.scan_progressbar).getWidth()
                val infoTxt = getView()!!.findViewById<TextView>(R.id.tv_progress_count)
                infoTxt.setText("${progress}%")
                getView()!!.findViewById<ProgressBar>(R.id.scan_progressbar).progress = progress
                val vto2: ViewTreeObserver = getView()!!.findViewById<TextView>(R.id.tv_progress_count).getViewTreeObserver()
                vto2.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                    override fun onGlobalLayout() {
                        val infoTxt = getView()!!.findViewById<TextView>(R.id.tv_progress_count)
                        infoTxt.getViewTreeObserver().removeOnGlobalLayoutListener(this)
                        // The label travels across the bar width minus its own width. For example,
                        // if ArithUtil.div returns 0.5 for progress and max, the bar is 600 px and
                        // the label is 60 px, the shift is (600 − 60) × 0.5 = 270 px.
                        val infoLayoutWidth = barWidth - infoTxt.width
                        val percent = ArithUtil.div(
                            progress.toDouble(),
                            getView()!!.findViewById<ProgressBar>(R.id.scan_progressbar).max.toDouble()
                        )
                        val moveWidth = infoLayoutWidth * percent
                        getView()!!.findViewById<TextView>(R.id.tv_progress_count).translationX = moveWidth.toFloat()
                    }
                })
            }
        })
    }

    override fun setWidthScale(): Float {
        return 0.8f
    }

    override fun viewCreated(view: View, savedInstanceState: Bundle?) {
        getView()!!.findViewById<TextView>(R.id.tv_scan_title).setText(title)

        getView()!!.findViewById<TextView>(R.id.tv_out).setOnClickListener {
            // With no listener set, tapping only dismisses.
            listener?.let {
                it.out()
            }
            this@ScanProgressDialog.dismiss()
        }
    }

}
