/*
 * Gives chat-message holders a common ChatRecord base whose view lookup and binding do nothing
 * until subclasses override them.
 */
package com.selrenix.message.holder

import android.view.View

import com.selrenix.message.bean.ChatRecord
import com.evil.recycler.holder.RecyclerViewHolder

open class BaseChatHolder(itemView: View) : RecyclerViewHolder<ChatRecord>(itemView) {
    override fun initView(rootView: View) {

    }

    override fun onBindData(t: ChatRecord) {

    }
}
