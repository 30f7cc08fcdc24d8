package com.quavivik.MCPE.wither.databinding

import android.view.LayoutInflater
import android.view.View
import android.widget.ProgressBar
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.quavivik.MCPE.wither.R

class FragmentItemTabBinding(val root: View) {
    val rvItem = root.findViewById<RecyclerView>(R.id.rvItem)!!
    val swrItem = root.findViewById<SwipeRefreshLayout>(R.id.swrItem)!!
    val pbAppend = root.findViewById<ProgressBar>(R.id.pbAppend)!!

    companion object {
        fun inflate(inflater: LayoutInflater) = FragmentItemTabBinding(inflater.inflate(R.layout.fragment_item_tab, null))
    }
}
