package com.gm.recovery.allphone.view.danmu

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import app.danmu.bullet.BulletAdapter
import kotlin.random.Random

/**
 * Scrolling testimonials: the adapter's items run from the right edge to the left over a number
 * of lines. Every config.duration ms each item moves config.speed dp left; an item that has left
 * the view is removed, and a line whose last item has fully come in takes the adapter's next item.
 */
class BarrageView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {

    /**
     * speed: dp per step; duration: ms per step; mode: 1 fills the lines in turn, anything else
     * picks a line at random; loop: start over with the first item after the last.
     */
    class Config {
        var speed = 5
        var duration = 50
        var mode = 1
        var loop = false
    }

    class Options {
        val config = Config()
    }

    private var options = Options()
    private var lines = 1
    private var nextLine = 0
    private var adapter: BulletAdapter? = null
    private val ticker = object : Runnable {
        override fun run() {
            step()
            // step runs first and the next run is posted afterwards, so the ticker repeats every
            // duration ms until its callbacks are removed.
            postDelayed(this, options.config.duration.toLong())
        }
    }

    fun setOptions(options: Options) {
        this.options = options
    }

    fun setBarrageLines(lines: Int) {
        this.lines = lines
    }

    fun setAdapter(adapter: BulletAdapter) {
        this.adapter = adapter
        // Removing first keeps repeated setAdapter calls from running two tickers.
        removeCallbacks(ticker)
        post(ticker)
    }

    override fun onDetachedFromWindow() {
        removeCallbacks(ticker)
        super.onDetachedFromWindow()
    }

    private fun step() {
        // speed is in dp, so the step scales with density: 5 dp at density 2 is 10 px.
        val dx = options.config.speed * resources.displayMetrics.density
        // Walks downward so that removeViewAt does not shift children not yet visited.
        for (i in childCount - 1 downTo 0) {
            val child = getChildAt(i)
            child.translationX -= dx
            // Removed once its right edge has passed the left edge.
            if (child.translationX + child.measuredWidth < 0) removeViewAt(i)
        }
        // Before layout the width is 0. Existing items still move, but nothing new starts.
        if (width == 0) return
        // Random.nextInt needs lines above zero.
        val line = if (options.config.mode == 1) nextLine else Random.nextInt(lines)
        if (!hasRoom(line)) return
        val adapter = adapter ?: return
        val item = adapter.next(options.config.loop) ?: return
        val view = adapter.createView(item)
        view.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED)
        // The tag marks the item's line for hasRoom.
        view.tag = line
        view.translationX = width.toFloat()
        val params = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
        params.topMargin = line * height / lines
        addView(view, params)
        // Advances only after an item is placed, so mode 1 waits on a busy line rather than
        // skipping it.
        nextLine = (line + 1) % lines
    }

    /** True when no item on the line still sticks out past the right edge. */
    private fun hasRoom(line: Int): Boolean {
        val gap = 24 * resources.displayMetrics.density
        for (i in 0 until childCount) {
            val child: View = getChildAt(i)
            // The 24 dp gap keeps consecutive items on one line apart.
            if (child.tag == line && child.translationX + child.measuredWidth + gap > width) return false
        }
        return true
    }
}
