package com.gm.recovery.allphone.view

import android.content.Context
import androidx.recyclerview.widget.GridLayoutManager

/**
 * The scan screens' grid: [spanCount] items per row, laid out vertically.
 */
class AutoGridLayoutManager(context: Context, spanCount: Int) : GridLayoutManager(context, spanCount)
