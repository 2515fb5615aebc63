/*
 * Binds one text chat message. The avatar and its click target come from the logged-in user for
 * your own messages and from ChatHelper.currentChat for the other side. Only your own failed sends
 * show the clear marker. A long press opens a dialog whose copy action puts the message text on
 * the clipboard.
 */
package com.selrenix.message.holder

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.app.base.impl.OnClickUserHeaderListener
import com.app.base.utils.GlideUtils
import com.app.base.utils.LoginUtils
import com.app.base.utils.ToastUtils
import com.app.tool.Tools
import com.selrenix.common.helper.ContentHelper
import com.selrenix.message.R
import com.selrenix.message.bean.ChatRecord
import com.selrenix.message.chat.ChatHelper
import com.selrenix.message.ui.view.ChatOnLongClickDialog

class ChatTextHolder(itemView: View) : BaseChatHolder(itemView) {
    /**
     * Nullable and read only through safe calls, so a layout without one of these ids just skips
     * that part.
     */
    var mTvContent: TextView? = null
    var mCivHeader: ImageView? = null
    var mIvClear: View? = null

    override fun onBindData(t: ChatRecord) {
        mCivHeader?.apply {
            when {
                t.isMySelf -> {// 头像必须使用当前用户信息
                    GlideUtils.loadUserHeader(this@ChatTextHolder.context, LoginUtils.getInstance().myUserInfo?.profile?.avatar_path, mCivHeader)
                    setOnClickListener(OnClickUserHeaderListener(LoginUtils.getInstance().userId))
                    mIvClear?.apply {
                        when {
                            t.isSendFailure -> Tools.Views.showView(this)
                            else -> Tools.Views.hideView(this)
                        }
                    }
                }
                else -> {//使用ChatHelper的最后一次设置
                    val currentChat = ChatHelper.currentChat
                    // When no current chat is set, the avatar and click listener keep whatever an
                    // earlier bind left on this reused view.
                    if (currentChat != null) {
                        GlideUtils.loadUserHeader(this@ChatTextHolder.context, currentChat.avatar_path, mCivHeader)
                        setOnClickListener(OnClickUserHeaderListener(currentChat.id))
                    }
                }
            }
        }
        ContentHelper.setContent(mTvContent, t.content)
        itemView.setOnLongClickListener {
            ChatOnLongClickDialog(context).setOnCopyListener {
                Tools.Clipboard.copyText(t.content)
                ToastUtils.showShort("已复制到粘贴板")
            }.show()
            // Returning true consumes the long press.
            true
        }
    }

    override fun initView(rootView: View) {
        mCivHeader = rootView.findViewById(R.id.civ_header)
        mTvContent = rootView.findViewById(R.id.tv_content)
        mIvClear = rootView.findViewById(R.id.iv_clear)
    }

}
