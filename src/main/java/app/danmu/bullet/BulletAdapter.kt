package app.danmu.bullet

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.View
import android.widget.TextView

/**
 * The items of a BarrageView, each kept once in the order added (adding the same item again
 * does not repeat it); the view takes them in turn and builds a view for each.
 */
class BulletAdapter(items: List<BulletItem>?, private val context: Context) {
    /**
     * Copies the given list, so later changes to the caller's list do not reach the adapter; null
     * gives an empty list.
     */
    private val items = ArrayList<BulletItem>(items.orEmpty())
    private var next = 0

    fun addItem(item: BulletItem) {
        // BulletItem does not override equals, so only the same instance counts as already added.
        if (!items.contains(item)) items.add(item)
    }

    /** The next item to show, or null when all were shown and loop is off (or there are none). */
    fun next(loop: Boolean): BulletItem? {
        if (next >= items.size) {
            if (!loop || items.isEmpty()) return null
            // With loop on, restarts at the first item, so the items repeat in the order they were
            // added.
            next = 0
        }
        return items[next++]
    }

    /** A rounded, dimmed label with the avatar before the text. */
    fun createView(item: BulletItem): View {
        val density = context.resources.displayMetrics.density
        val view = TextView(context)
        view.text = item.text
        view.setTextColor(Color.WHITE)
        view.textSize = 12f
        view.setSingleLine()
        view.setCompoundDrawablesWithIntrinsicBounds(item.avatar, 0, 0, 0)
        // Sizes are in dp; for example, 6 dp is 18 px at density 3.
        view.compoundDrawablePadding = (6 * density).toInt()
        view.setPadding((4 * density).toInt(), (2 * density).toInt(), (10 * density).toInt(), (2 * density).toInt())
        view.background = GradientDrawable().apply {
            setColor(0x66000000)
            cornerRadius = 14 * density
        }
        return view
    }
}
