/*
 * Supplies the chat list: every row, whatever its view type, inflates the default chat-list layout
 * and is bound by a ChatListChatHolder over a ChatRecord.
 */
package com.selrenix.message.adapter

import android.view.View

import com.selrenix.message.R
import com.selrenix.message.bean.ChatRecord
import com.selrenix.message.holder.ChatListChatHolder
import com.evil.recycler.adapter.ComRecyclerViewAdapter
import com.evil.recycler.holder.RecyclerViewHolder

class ChatListAdapter : ComRecyclerViewAdapter<ChatRecord, RecyclerViewHolder<ChatRecord>>() {

    override fun onCreateLayoutRes(viewType: Int): Int {
        return R.layout.holder_chat_list_default
    }

    override fun createViewHolder(view: View, viewType: Int): ChatListChatHolder? {
        return ChatListChatHolder(view)
    }

    override fun attachParent(): Boolean {
        return true
    }
}
