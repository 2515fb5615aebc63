/*
 * Shows HotDiscussBean items in InterestHotChildHolder rows inflated from holder_hot_child.
 * viewType is ignored, so every item uses that one layout. attachParent returns true, as in the
 * other list adapters here.
 */
package com.selrenix.interest.adapter

import android.view.View
import com.selrenix.interest.R
import com.selrenix.interest.bean.HotDiscussBean
import com.selrenix.interest.otherholder.InterestHotChildHolder
import com.evil.recycler.adapter.RecyclerViewAdapter

class InterestHotAdapter : RecyclerViewAdapter<HotDiscussBean, InterestHotChildHolder>() {
    override fun attachParent(): Boolean {
        return true
    }

    override fun createViewHolder(view: View, viewType: Int): InterestHotChildHolder {
        return InterestHotChildHolder(view)
    }

    override fun onCreateLayoutRes(viewType: Int): Int {
        return R.layout.holder_hot_child
    }
}
