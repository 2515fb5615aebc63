/*
 * Supplies the comment list: each MessageBean row uses the same layout resource as the like list,
 * holder_like_default, but is bound by a CommentHolder.
 */
package com.selrenix.message.adapter

import android.view.View

import com.selrenix.message.R
import com.selrenix.message.bean.MessageBean
import com.selrenix.message.holder.CommentHolder
import com.evil.recycler.adapter.ComRecyclerViewAdapter
import com.evil.recycler.holder.RecyclerViewHolder

class CommentListAdapter : ComRecyclerViewAdapter<MessageBean, RecyclerViewHolder<MessageBean>>() {

    override fun onCreateLayoutRes(viewType: Int): Int {
        return R.layout.holder_like_default
    }

    override fun createViewHolder(view: View, viewType: Int): CommentHolder? {
        return CommentHolder(view)
    }

    override fun attachParent(): Boolean {
        return true
    }
}
