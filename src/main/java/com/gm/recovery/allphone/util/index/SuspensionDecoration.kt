/*
 * Draws group titles for a RecyclerView whose items carry a tag. getItemOffsets reserves
 * titleHeight pixels above each item that starts a group. onDraw paints the title into that gap,
 * and onDrawOver paints the first visible item's tag as a sticky title at the top. All three read
 * the shared datas through tagAt and startsGroup, by data position: the layout position minus
 * headerViewCount. Items whose isShowSuspension is false have no tag.
 */
package com.gm.recovery.allphone.util.index

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.util.TypedValue
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * Letter headers for a list of [ISuspensionInterface] items: a title row above the first item of
 * each tag, and the current tag pinned at the top of the list, pushed up by the next title.
 * Rows before [setHeaderViewCount] belong to the wrapper's headers and get none.
 */
class SuspensionDecoration(context: Context, private var datas: List<ISuspensionInterface>?) : RecyclerView.ItemDecoration() {
    private var headerViewCount = 0
    private val metrics = context.resources.displayMetrics
    private val titleHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 28f, metrics).toInt()
    private val textPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.DKGRAY
        textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14f, metrics)
    }
    private val bgPaint = Paint().apply { color = Color.rgb(0xEE, 0xEE, 0xEE) }

    fun setHeaderViewCount(count: Int): SuspensionDecoration = apply { headerViewCount = count }

    fun setmDatas(datas: List<ISuspensionInterface>?): SuspensionDecoration = apply { this.datas = datas }

    /**
     * This is null when the position is outside datas, when datas is null, or when the item hides
     * its title. Header rows give negative positions and so get null.
     */
    private fun tagAt(pos: Int): String? = datas?.getOrNull(pos)?.takeIf { it.isShowSuspension }?.suspensionTag

    /** Whether the item at [pos] (a data position) starts a new tag. */
    private fun startsGroup(pos: Int): Boolean = tagAt(pos) != null && (pos == 0 || tagAt(pos) != tagAt(pos - 1))

    private fun dataPos(view: View) = (view.layoutParams as RecyclerView.LayoutParams).viewLayoutPosition - headerViewCount

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        outRect.set(0, if (startsGroup(dataPos(view))) titleHeight else 0, 0, 0)
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            val pos = dataPos(child)
            // The !! cannot fail, because startsGroup has just checked the tag. The title fills
            // the gap that getItemOffsets left directly above the child.
            if (startsGroup(pos)) drawTitle(c, parent, child.top - titleHeight, tagAt(pos)!!)
        }
    }

    override fun onDrawOver(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        // Returns early for a layout manager that is not linear. With nothing visible,
        // findFirstVisibleItemPosition gives -1, which tagAt turns into null.
        val first = (parent.layoutManager as? LinearLayoutManager ?: return).findFirstVisibleItemPosition() - headerViewCount
        val tag = tagAt(first) ?: return
        val child = parent.findViewHolderForLayoutPosition(first + headerViewCount)?.itemView ?: return
        var top = parent.paddingTop
        // When the next item is in another group and the first item's bottom has risen to within
        // titleHeight of the top, the sticky title follows that bottom upward. Example:
        // titleHeight 84, paddingTop 0 and child.bottom 50 give top -34, so 50 px of the title
        // show.
        if (tagAt(first + 1) != tag && child.bottom < top + titleHeight) top = child.bottom - titleHeight
        drawTitle(c, parent, top, tag)
    }

    private fun drawTitle(c: Canvas, parent: RecyclerView, top: Int, tag: String) {
        c.drawRect(parent.paddingLeft.toFloat(), top.toFloat(), (parent.width - parent.paddingRight).toFloat(), (top + titleHeight).toFloat(), bgPaint)
        // Ascent is negative, so subtracting half of (descent + ascent) from the band's middle
        // centres the text vertically.
        val baseline = top + titleHeight / 2f - (textPaint.descent() + textPaint.ascent()) / 2
        c.drawText(tag, parent.paddingLeft + titleHeight / 2f, baseline, textPaint)
    }
}
