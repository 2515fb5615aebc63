/*
 * Binds one conversation row from a ChatRecord. It shows the time, the other party's name, verify
 * badge and avatar, the last message with emoji converted, and the unread count in a draggable
 * bubble. initView must run before onBindData, because every field is lateinit and filled there.
 * Dismissing the bubble lowers the shared unread counter in MessageSettingConfig and asks
 * ChatManager to clear unread messages for the other party.
 */
package com.selrenix.message.holder

import android.widget.ImageView
import android.widget.TextView
import android.view.View

import com.app.base.config.MessageSettingConfig
import com.app.base.emoji.EmojiParser
import com.app.base.router.FontRouter
import com.app.base.utils.GlideUtils
import com.selrenix.common.helper.VerifyImageHelper
import com.selrenix.message.R
import com.selrenix.message.bean.ChatRecord
import com.selrenix.message.chat.ChatManager
import com.selrenix.message.ui.view.DragBubbleView
import com.evil.recycler.holder.RecyclerViewHolder

class ChatListChatHolder(layout: View) : RecyclerViewHolder<ChatRecord>(layout) {

    lateinit var mCivHeader: ImageView
    lateinit var mDragBubbleView: DragBubbleView
    lateinit var mTvTitle: TextView
    lateinit var mTvContent: TextView
    lateinit var mTvTime: TextView
    lateinit var ivFlag:ImageView

    override fun onBindData(data: ChatRecord) {
        mTvTime.text = data.lastTimeTxt
        //判断是否是自己，如果是自己是to
        if (data.isMySelf) {
            mTvTitle.text = data.to_author?.username
            // A missing author or identification falls back to 0.
            VerifyImageHelper.setVerify(ivFlag, data.to_author?.identification?:0)
            GlideUtils.loadUserHeader(context, data.to_author?.avatar_path, mCivHeader)
        } else {
            mTvTitle.text = data.from_author?.username
            VerifyImageHelper.setVerify(ivFlag, data.from_author?.identification ?: 0)
            GlideUtils.loadUserHeader(context, data.from_author?.avatar_path, mCivHeader)
        }
        mTvContent.text = EmojiParser.revisesEmotionToString(data.content)
        mDragBubbleView.setNumber(data.no_read)
        // A new listener is set on each bind, so a recycled row acts on the record it is currently
        // showing.
        mDragBubbleView.setOnBubbleStateListener(object : DragBubbleView.OnBubbleStateListener {
            override fun onMove() {}

            override fun onRestore() {}

            override fun onDismiss() {
                //删除角标
                MessageSettingConfig.sChatUnReadNumber -= data.no_read
                when {
                    // Uses the same side rule as the title, so the unread messages cleared belong
                    // to the party shown in this row.
                    data.isMySelf -> ChatManager.getInstance().clearUnRead(data.to)
                    else -> ChatManager.getInstance().clearUnRead(data.from)
                }
            }

            override fun onDrag() {

            }

        })
        addOnLongClickListener(itemView)
    }

    override fun initView(rootView: View) {
        mCivHeader = rootView.findViewById(R.id.civ_header)
        mTvTitle = rootView.findViewById(R.id.tv_title)
        ivFlag = rootView.findViewById(R.id.iv_flag)
        FontRouter.boldFont(mTvTitle)
        mTvContent = rootView.findViewById(R.id.tv_content)
        mTvTime = rootView.findViewById(R.id.tv_time)
        mDragBubbleView = rootView.findViewById(R.id.drag_bubble_view)
    }
}
