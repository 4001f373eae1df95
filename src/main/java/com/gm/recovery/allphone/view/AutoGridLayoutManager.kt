package com.gm.recovery.allphone.view

import android.content.Context
import androidx.recyclerview.widget.GridLayoutManager

/**
 * The grid of the scan and export screens: spanCount columns, vertical.
 */
class AutoGridLayoutManager(context: Context, spanCount: Int) : GridLayoutManager(context, spanCount)
