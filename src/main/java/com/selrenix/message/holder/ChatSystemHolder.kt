package com.selrenix.message.holder

import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.alibaba.android.arouter.launcher.ARouter
import com.app.base.config.MessageSettingConfig
import com.app.base.emoji.EmojiParser
import com.app.base.utils.LoginUtils
import com.app.tool.Tools
import com.selrenix.message.R
import com.selrenix.message.api.MessageApi
import com.selrenix.message.bean.NetMessageBean
import com.selrenix.message.ui.view.DragBubbleView
import com.selrenix.network.base.CallbackImpl
import com.selrenix.network.request.OkRequest
import com.evil.recycler.holder.BaseRecyclerHolder

class ChatSystemHolder(rootView: View) : BaseRecyclerHolder<Any>(rootView) {
    private lateinit var tvNotifyContent: TextView
    private lateinit var tvNotifyTime: TextView
    private lateinit var dragNotifyBubbleView: DragBubbleView
    private lateinit var layoutNotify: RelativeLayout

    private lateinit var tvLikeContent: TextView
    private lateinit var tvLikeTime: TextView
    private lateinit var dragLikeBubbleView: DragBubbleView
    private lateinit var layoutLike: RelativeLayout

    private lateinit var tvCommentContent: TextView
    private lateinit var tvCommentTime: TextView
    private lateinit var dragCommentBubbleView: DragBubbleView
    private lateinit var layoutComment: RelativeLayout

    private fun getLastTimeTxt(time: Long): String {
        return when {
            Tools.Time.isToday(time) -> Tools.Time.formatTime(time, "HH:mm")!!
            Tools.Time.isYesterday(time) -> Tools.Time.formatTime(time, "昨天 HH:mm")!!
            else -> Tools.Time.formatTime(time, "MM 月 dd 日 HH:mm")!!
        }
    }

    fun setData(data: NetMessageBean?) {
        data?.let { dada ->
            MessageSettingConfig.sNotifyUnReadNumber = dada.notify_count
            MessageSettingConfig.sLikeUnReadNumber = dada.like_count
            MessageSettingConfig.sCommentUnReadNumber = dada.comment_count
            //通知
            tvNotifyContent.text = EmojiParser.revisesEmotionToString(dada.notify_latest_title)
            val notifyUnReadNumber: Int = dada.notify_count
            if (MessageSettingConfig.isOpenNotifyReadTip) {
                dragNotifyBubbleView.setNumber(notifyUnReadNumber)
            } else {
                dragNotifyBubbleView.closeState()
            }
            val notifyLastTime: Long = dada.notify_updated_at * 1000L
            //31536000000為1年的時間戳，小於一年即爲虛構數據
            if (notifyLastTime < 31536000000L) {
                Tools.Views.hideView(tvNotifyTime)
            } else {
                Tools.Views.showView(tvNotifyTime)
                tvNotifyTime.text = getLastTimeTxt(notifyLastTime)
            }
            dragNotifyBubbleView.setOnBubbleStateListener(object : DragBubbleView.OnBubbleStateListener {
                override fun onDrag() {
                }

                override fun onMove() {
                }

                override fun onDismiss() {
                    if (LoginUtils.isHasLogin()) {
                        data?.notify_count = 0
                        MessageSettingConfig.sNotifyUnReadNumber = 0
                        OkRequest.instance(MessageApi::class.java).markRead(1).enqueue(CallbackImpl())
                    }
                }

                override fun onRestore() {
                }
            })
            // 点赞
            tvLikeContent.text = EmojiParser.revisesEmotionToString(dada.like_latest_title)

            val likeUnReadNumber: Int = dada.like_count
            if (MessageSettingConfig.isOpenLikeReadTip) {
                dragLikeBubbleView.setNumber(likeUnReadNumber)
            } else {
                dragLikeBubbleView.closeState()
            }
            val likeLastTime: Long = dada.like_updated_at * 1000L
            if (likeLastTime < 31536000000L) {
                Tools.Views.hideView(tvLikeTime)
            } else {
                Tools.Views.showView(tvLikeTime)
                tvLikeTime.text = getLastTimeTxt(likeLastTime)
            }
            dragLikeBubbleView.setOnBubbleStateListener(object : DragBubbleView.OnBubbleStateListener {
                override fun onDrag() {}

                override fun onMove() {}

                override fun onDismiss() {
                    if (LoginUtils.isHasLogin()) {
                        data?.like_count = 0
                        MessageSettingConfig.sLikeUnReadNumber = 0
                        OkRequest.instance(MessageApi::class.java).markRead(3).enqueue(CallbackImpl())
                    }
                }

                override fun onRestore() {
                }
            })
            // 评论
            tvCommentContent.text = EmojiParser.revisesEmotionToString(dada.comment_latest_title)

            val otherUnReadNumber: Int = dada.comment_count
            if (MessageSettingConfig.isOpenCommentReadTip) {
                dragCommentBubbleView.setNumber(otherUnReadNumber)
            } else {
                dragCommentBubbleView.closeState()
            }
            val otherTime: Long = dada.comment_updated_at * 1000L
            if (otherTime < 31536000000L) {
                Tools.Views.hideView(tvCommentTime)
            } else {
                Tools.Views.showView(tvCommentTime)
                tvCommentTime.text = getLastTimeTxt(otherTime)
            }
            dragCommentBubbleView.setOnBubbleStateListener(object : DragBubbleView.OnBubbleStateListener {
                override fun onDrag() {}

                override fun onMove() {}

                override fun onDismiss() {
                    if (LoginUtils.isHasLogin()) {
                        data?.comment_count = 0
                        MessageSettingConfig.sCommentUnReadNumber = 0
                        OkRequest.instance(MessageApi::class.java).markRead(4).enqueue(CallbackImpl())
                    }
                }

                override fun onRestore() {
                }
            })

            layoutNotify.setOnClickListener {
                if (LoginUtils.checkIsLogin(context)) {
                    ARouter.getInstance().build("/message/NotificationActivity")
                            .withString("path", "/message/NotificationFragment").navigation()
                    dragNotifyBubbleView.closeState()
                    data?.notify_count = 0
                    MessageSettingConfig.sNotifyUnReadNumber = 0
                }
            }

            layoutLike.setOnClickListener {
                if (LoginUtils.checkIsLogin(context)) {
                    ARouter.getInstance().build("/common/TopFragmentActivity")
                            .withString("path", "/message/LikesFragment").navigation()
                    dragLikeBubbleView.closeState()
                    data?.like_count = 0
                    MessageSettingConfig.sLikeUnReadNumber = 0
                }
            }

            layoutComment.setOnClickListener {
                if (LoginUtils.checkIsLogin(context)) {
                    ARouter.getInstance().build("/common/TopFragmentActivity")
                            .withString("path", "/message/CommentFragment").navigation()
                    dragCommentBubbleView.closeState()
                    data?.comment_count = 0
                    MessageSettingConfig.sCommentUnReadNumber = 0
                }
            }
        } ?: run {
            MessageSettingConfig.sNotifyUnReadNumber = 0
            MessageSettingConfig.sLikeUnReadNumber = 0
            MessageSettingConfig.sCommentUnReadNumber = 0

            tvNotifyContent.text = ""
            tvNotifyTime.text = ""
            dragNotifyBubbleView.closeState()

            tvLikeContent.text = ""
            tvLikeTime.text = ""
            dragLikeBubbleView.closeState()

            tvCommentContent.text = ""
            tvCommentTime.text = ""
            dragCommentBubbleView.closeState()
            layoutNotify.setOnClickListener {
                if (LoginUtils.checkIsLogin(context)) {
                    ARouter.getInstance().build("/message/NotificationActivity")
                            .withString("path", "/message/NotificationFragment").navigation()
                    dragNotifyBubbleView.closeState()
                }
            }

            layoutLike.setOnClickListener {
                if (LoginUtils.checkIsLogin(context)) {
                    ARouter.getInstance().build("/common/TopFragmentActivity")
                            .withString("path", "/message/LikesFragment").navigation()
                    dragLikeBubbleView.closeState()
                }
            }

            layoutComment.setOnClickListener {
                if (LoginUtils.checkIsLogin(context)) {
                    ARouter.getInstance().build("/common/TopFragmentActivity")
                            .withString("path", "/message/CommentFragment").navigation()
                    dragCommentBubbleView.closeState()
                }
            }
        }

    }

    override fun initView(rootView: View) {
        tvNotifyContent = rootView.findViewById(R.id.tv_notify_content)
        tvNotifyTime = rootView.findViewById(R.id.tv_notify_time)
        dragNotifyBubbleView = rootView.findViewById(R.id.drag_notify_bubble_view)
        layoutNotify = rootView.findViewById(R.id.layout_notify)

        tvLikeContent = rootView.findViewById(R.id.tv_like_content)
        tvLikeTime = rootView.findViewById(R.id.tv_like_time)
        dragLikeBubbleView = rootView.findViewById(R.id.drag_like_bubble_view)
        layoutLike = rootView.findViewById(R.id.layout_like)

        tvCommentContent = rootView.findViewById(R.id.tv_comment_content)
        tvCommentTime = rootView.findViewById(R.id.tv_comment_time)
        dragCommentBubbleView = rootView.findViewById(R.id.drag_comment_bubble_view)
        layoutComment = rootView.findViewById(R.id.layout_comment)
    }

    companion object {
        fun getMessageHeader(recyclerView: RecyclerView): ChatSystemHolder {
            return ChatSystemHolder(LayoutInflater.from(recyclerView.context)
                    .inflate(R.layout.message_list_header, recyclerView, false))
        }
    }
}
