/*
 * Supplies a swipeable list of PushInfo rows. Each row pairs the push layout with a right-side
 * delete menu layout, and the combined view is bound by a PushNotifyHolder.
 */
package com.selrenix.message.adapter

import android.view.View
import android.view.ViewGroup

import com.app.base.db.PushInfo
import com.selrenix.message.R
import com.selrenix.message.holder.PushNotifyHolder
import com.evil.recycler.adapter.SwipeRecyclerViewAdapter
import com.evil.recycler.holder.RecyclerViewHolder
import com.evil.recycler.holder.SwipeRecyclerViewHolder

class PushNotifyAdapter : SwipeRecyclerViewAdapter<PushInfo, SwipeRecyclerViewHolder<PushInfo>>() {
    override fun onCreateLayoutRes(viewType: Int): Int {
        return R.layout.holder_push_notify_default
    }

    override fun onCreateRightMenuLayout(viewType: Int): Int {
        return R.layout.holder_sys_notify_delect
    }

    /**
     * Returns null. Rows for this adapter are built in onCreateWithMenuHolder.
     */
    override fun createViewHolder(view: View, viewType: Int): RecyclerViewHolder<PushInfo>? {
        return null
    }

    override fun attachParent(): Boolean {
        return true
    }

    override fun onCreateWithMenuHolder(layout: View, viewType: Int): SwipeRecyclerViewHolder<PushInfo> {
        // Replaces the item's layout params so the row spans the parent's width and takes its
        // content's height.
        return PushNotifyHolder(layout).apply { itemView.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT) }
    }
}
