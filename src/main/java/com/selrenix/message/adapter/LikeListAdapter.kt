/*
 * Supplies the like list: each row, whatever its view type, inflates holder_like_default and is
 * bound by a LikesHolder over a MessageBean.
 */
package com.selrenix.message.adapter

import android.view.View

import com.selrenix.message.R
import com.selrenix.message.bean.MessageBean
import com.selrenix.message.holder.LikesHolder
import com.evil.recycler.adapter.ComRecyclerViewAdapter
import com.evil.recycler.holder.RecyclerViewHolder

class LikeListAdapter : ComRecyclerViewAdapter<MessageBean, RecyclerViewHolder<MessageBean>>() {

    override fun onCreateLayoutRes(viewType: Int): Int {
        return R.layout.holder_like_default
    }

    override fun createViewHolder(view: View, viewType: Int): LikesHolder? {
        return LikesHolder(view)
    }

    override fun attachParent(): Boolean {
        return true
    }
}
