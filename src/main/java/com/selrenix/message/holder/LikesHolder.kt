/*
 * Binds a MessageBean into a like notification row with the same view ids as CommentHolder. The
 * sender's avatar and name open the sender's profile, and the title and time are shown as given. A
 * second line shows the receiving user's name before the content. That line gets a
 * GoLookUserClickable on the name and a CommentHolder.ContentClickableSpan over the whole text, so
 * taps outside the name reach the nearest ancestor click listener. Unlike CommentHolder, the
 * content is not limited to 80 characters and use_type is ignored.
 */
package com.selrenix.message.holder

import android.text.SpannableStringBuilder
import android.text.Spanned
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.app.base.impl.OnClickUserHeaderListener
import com.app.base.router.GoRouter
import com.app.base.utils.GlideUtils
import com.app.base.emoji.EmojiParser
import com.app.lib.impl.LinkTouchMovementMethodImpl
import com.app.tool.Tools
import com.selrenix.common.span.GoLookUserClickable
import com.selrenix.message.R
import com.selrenix.message.bean.MessageBean
import com.selrenix.network.SelrenixType
import com.evil.recycler.holder.RecyclerViewHolder

class LikesHolder(itemView: View) : RecyclerViewHolder<MessageBean>(itemView) {

    private lateinit var tvPl: TextView
    private lateinit var tvTime: TextView
    private lateinit var tvContent: TextView
    private lateinit var ivHead: ImageView
    private lateinit var tvUsername: TextView

    private lateinit var rlContent: View

    override fun initView(rootView: View) {
        tvPl = findViewById(R.id.tv_pl)
        tvTime = findViewById(R.id.tv_time)
        tvContent = findViewById(R.id.tv_content)
        ivHead = findViewById(R.id.iv_head)
        tvUsername = findViewById(R.id.tv_username)
        rlContent = findViewById(R.id.rl_content)
    }

    override fun onBindData(data: MessageBean) {

        val listener = OnClickUserHeaderListener(data.from_user_profile?.id)

        GlideUtils.loadUserHeader(context, data.from_user_profile?.avatar_path, ivHead)
        tvUsername.text = data.from_user_profile?.username

        tvContent.text = data.title

        tvUsername.setOnClickListener(listener)
        ivHead.setOnClickListener(listener)

        tvTime.text = data.timeString

        // The name span covers 0..name length; for example 'Ann : hi' gives 0..3. With a null name
        // no span is added.
        val username = data.to_user_profile?.username
        val usernameText =
            Tools.Strings.join(arrayOf(username, " : ", data.content))
        val revisesEmotionToString = EmojiParser.revisesEmotionToString(usernameText)
        val strBuilder = SpannableStringBuilder(revisesEmotionToString)
        if (username != null) {
            strBuilder.setSpan(
                GoLookUserClickable(data.to_user_profile?.id, R.color.color649BE1),
                0,
                username.length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }

        setSpan(strBuilder, tvPl)


        // Rebound on each call so the lambda sees the current item; opens the comment only when
        // comment_id is positive.
        itemView.setOnClickListener {
            //跳转评论内容
            if (data.comment_id > 0) {
                GoRouter.goCommentDetail(data.comment_id, data.object_type)
            }
        }
        rlContent.setOnClickListener {
             //跳转目标内容
            SelrenixType.goToSelreNix(data.object_type, data.object_id, 0)
        }
    }

    /**
     * Same steps as CommentHolder.setSpan: the whole-text span goes on after the name span, and
     * the movement method lets the TextView pass taps to its spans.
     */
    private fun setSpan(
        text: SpannableStringBuilder,
        view: TextView
    ) {
        text.setSpan(
            CommentHolder.ContentClickableSpan(view),
            0,
            text.length,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        view.movementMethod = LinkTouchMovementMethodImpl()
        view.text = text
    }
}
