package com.gm.recovery.allphone.util.index

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.util.TypedValue
import android.view.MotionEvent
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager

/**
 * The letter column beside a list: draws A-Z and # (or, with needRealIndex, only the letters the
 * data has), sorts the data it is given by letter, and a touch on a letter scrolls the list to the
 * first item with that letter.
 */
class IndexBar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {
    private val dataHelper: IIndexBarDataHelper = IndexBarDataHelperImpl()
    private var needRealIndex = false
    private var layoutManager: LinearLayoutManager? = null
    private var sourceDatas: List<BaseIndexPinyinBean> = emptyList()
    private var headerViewCount = 0
    /**
     * The full alphabet by default. With needRealIndex it is replaced by only the tags the data
     * has.
     */
    val indexDatas: MutableList<String> = (('A'..'Z').map { it.toString() } + "#").toMutableList()
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.DKGRAY
        textAlign = Paint.Align.CENTER
        textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 11f, resources.displayMetrics)
    }

    fun setNeedRealIndex(needRealIndex: Boolean): IndexBar = apply { this.needRealIndex = needRealIndex }

    fun setmLayoutManager(layoutManager: LinearLayoutManager): IndexBar = apply { this.layoutManager = layoutManager }

    fun setHeaderViewCount(count: Int): IndexBar = apply { headerViewCount = count }

    /** Sorts [datas] in place by index letter and pinyin and fills their letters. */
    fun setmSourceDatas(datas: List<BaseIndexPinyinBean>): IndexBar = apply {
        // Kept by reference, so touches look up positions in the sorted order.
        sourceDatas = datas
        dataHelper.sortSourceDatas(datas)
        // needRealIndex is read only here, so it has to be set before the data.
        if (needRealIndex) {
            indexDatas.clear()
            // The data is already sorted, so the letters come in order with "#" last.
            dataHelper.getSortedIndexDatas(datas, indexDatas)
        }
    }

    /**
     * coerceAtLeast avoids a division by zero when there are no letters.
     */
    private fun gap() = (height - paddingTop - paddingBottom).toFloat() / indexDatas.size.coerceAtLeast(1)

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val gap = gap()
        // Centres each letter in its cell. Ascent is negative, so subtracting half of descent plus
        // ascent moves the baseline down by half the glyph height.
        val baseline = gap / 2 - (paint.descent() + paint.ascent()) / 2
        indexDatas.forEachIndexed { i, letter -> canvas.drawText(letter, width / 2f, paddingTop + gap * i + baseline, paint) }
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (event.actionMasked == MotionEvent.ACTION_DOWN || event.actionMasked == MotionEvent.ACTION_MOVE) {
            // coerceIn maps a finger above or below the column to the first or last letter.
            val index = ((event.y - paddingTop) / gap()).toInt().coerceIn(0, indexDatas.size - 1)
            val position = sourceDatas.indexOfFirst { it.baseIndexTag == indexDatas[index] }
            // A letter without items does nothing. headerViewCount skips the wrapper's header
            // rows.
            if (position >= 0) layoutManager?.scrollToPositionWithOffset(position + headerViewCount, 0)
        }
        // Returning true keeps the gesture, so MOVE events keep arriving while the finger slides.
        return true
    }
}
