/*
 * Builds the tab layout in code: a swipe-refresh list with a hidden progress bar laid over it at
 * bottom center.
 */
package com.quavivik.MCPE.wither.databinding

import android.view.*
import android.widget.*
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.quavivik.MCPE.wither.R

class FragmentItemTabBinding(inflater: LayoutInflater) {
    /**
     * The id lets the RecyclerView save and restore its state.
     */
    val rvItem = RecyclerView(inflater.context).apply { id = R.id.rvItem }
    val swrItem = SwipeRefreshLayout(inflater.context).apply { addView(rvItem) }
    val pbAppend = ProgressBar(inflater.context).apply { visibility = View.GONE }
    val root = FrameLayout(inflater.context).apply {
        addView(swrItem)
        // -2 is WRAP_CONTENT for both width and height.
        addView(pbAppend, FrameLayout.LayoutParams(-2, -2, Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL))
    }

    companion object {
        fun inflate(inflater: LayoutInflater) = FragmentItemTabBinding(inflater)
    }
}
