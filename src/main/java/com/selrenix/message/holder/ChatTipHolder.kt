/*
 * Shows a chat record's content as plain text. The view is looked up at construction, since
 * initView here is empty.
 */
package com.selrenix.message.holder

import android.view.View
import android.widget.TextView

import com.selrenix.message.R
import com.selrenix.message.bean.ChatRecord

class ChatTipHolder(itemView: View) : BaseChatHolder(itemView) {
    val mTvContent: TextView = itemView.findViewById(R.id.tv_content)

    override fun onBindData(t: ChatRecord) {
        mTvContent.text = t.content
    }
}
