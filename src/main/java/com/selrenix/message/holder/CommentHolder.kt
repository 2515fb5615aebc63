/*
 * Binds a MessageBean into a comment notification row. The sender's avatar and name open the
 * sender's profile, and the title line is chosen by use_type. A second line puts the receiving
 * user's name before the content. Both text lines are built as SpannableStringBuilder with a
 * GoLookUserClickable on the user name. They then pass through setSpan, which lays a
 * ContentClickableSpan over the whole text so taps elsewhere reach the nearest ancestor with a
 * click listener. initView must run before onBindData.
 */
package com.selrenix.message.holder

import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.style.ClickableSpan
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

class CommentHolder(itemView: View) : RecyclerViewHolder<MessageBean>(itemView) {
    /**
     * Every view field is assigned in initView; reading one before that throws
     * UninitializedPropertyAccessException.
     */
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

        // One listener instance serves both the avatar and the name, keyed to the sender's id,
        // which may be null.
        val listener = OnClickUserHeaderListener(data.from_user_profile?.id)

        GlideUtils.loadUserHeader(context, data.from_user_profile?.avatar_path, ivHead)
        tvUsername.text = data.from_user_profile?.username

        // use_type 0 shows the title as is, 1 prefixes it with a reply label and 2 with a quote
        // label; any other value leaves tvContent with whatever text it held, which on a recycled
        // row is the previous item's title.
        when (data.use_type) {
            0 -> {
                tvContent.text = data.title
            }
            1 -> {
                val builder = addPrefixedUserNameBuilder(
                    data.to_user_profile?.username,
                    data.to_user_profile?.id,
                    data.title,
                    true
                )
                setSpan(builder, tvContent)
            }
            2 -> {
                val builder = addPrefixedUserNameBuilder(
                    data.to_user_profile?.username,
                    data.to_user_profile?.id,
                    data.title,
                    false
                )
                setSpan(builder, tvContent)
            }
            else -> {}
        }

        tvUsername.setOnClickListener(listener)
        ivHead.setOnClickListener(listener)

        tvTime.text = data.timeString

        // This second line names the receiving user from to_user_profile, not the sender, in front
        // of the comment content.
        val builder = addUserNameBuilder(
            data.to_user_profile?.username,
            data.to_user_profile?.id,
            data.content
        )

        setSpan(builder, tvPl)

        // Listeners are set on every bind so their lambdas capture the current data rather than a
        // recycled item's; the row opens the comment only when comment_id is positive.
        itemView.setOnClickListener {
            //跳转评论内容
            if (data.comment_id > 0) {
                GoRouter.goCommentDetail(data.comment_id, data.object_type)
            }
        }
        // The content area opens the commented target instead of the comment; the third argument
        // is always 0 here.
        rlContent.setOnClickListener {
            //跳转目标内容
            SelrenixType.goToSelreNix(data.object_type, data.object_id, 0)
        }
    }


    /**
     * Builds 'name : content' with the content first cut by limitString to 80, and makes only the
     * leading name clickable. With a null name the text is just the content and the span runs
     * 0..0, so nothing is clickable beyond what setSpan adds.
     */
    private fun addUserNameBuilder(
        userName: String?,
        userId: String?,
        content: String?
    ): SpannableStringBuilder {
        var limitString = Tools.Strings.limitString(content, 80)
        val revisesEmotionToString = EmojiParser.revisesEmotionToString(
            if (userName == null) limitString else Tools.Strings.join(
                arrayOf(
                    userName,
                    " : ",
                    limitString
                )
            )
        )
        val spannableStringBuilder = SpannableStringBuilder(revisesEmotionToString)
        spannableStringBuilder.setSpan(
            GoLookUserClickable(userId, R.color.color649BE1),
            0,
            userName?.length ?: 0,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        return spannableStringBuilder
    }

    /**
     * Builds a prefixed label such as '回复 Ann: text' for a reply or '引用 Ann: text' for a quote.
     * Both prefixes are three characters, so the span starts at 3, and its end, 5 + name length,
     * also covers the two-character ': '. For name 'Ann' the span is 3..8. With a null name only
     * the content is shown and no user span is added. Offsets are counted in the joined text
     * before emoji conversion.
     */
    private fun addPrefixedUserNameBuilder(
        userName: String?,
        userId: String?,
        content: String?,
        isReply: Boolean
    ): SpannableStringBuilder {
        val revisesEmotionToString = EmojiParser.revisesEmotionToString(
            if (userName == null) content else Tools.Strings.join(
                arrayOf(
                    if (isReply) "回复 " else "引用 ",
                    userName,
                    ": ",
                    content
                )
            )
        )
        val spannableStringBuilder = SpannableStringBuilder(revisesEmotionToString)
        if (userName != null) {
            spannableStringBuilder.setSpan(
                GoLookUserClickable(userId, R.color.color649BE1),
                3,
                5 + userName.length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
        return spannableStringBuilder
    }


    /**
     * Adds the row-forwarding span over the full text after any user span, then installs a
     * movement method so the TextView delivers taps to its ClickableSpans; without it the spans
     * would not react.
     */
    private fun setSpan(
        text: SpannableStringBuilder,
        view: TextView
    ) {
        text.setSpan(
            ContentClickableSpan(view),
            0,
            text.length,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        view.movementMethod = LinkTouchMovementMethodImpl()
        view.text = text
    }

    /**
     * Forwards a tap in the text to the closest ancestor of the given view that has a click
     * listener, so tapping plain text acts like tapping the row or card.
     */
    class ContentClickableSpan(private val view: View) : ClickableSpan() {
        override fun onClick(widget: View) {
            try {
                //向上查找设置了点击事件的控件, 然后自主分发事件
                var parent: View? = view
                // Stops at the first view with a listener, or at the topmost View ancestor when
                // none has one; in that case callOnClick finds no listener and does nothing.
                while (parent != null && !parent.hasOnClickListeners() && parent.parent is View) {
                    parent = parent.parent as View
                }
                // parent starts non-null and is only ever assigned a View, so the assertion holds;
                // any exception thrown by the called listener is caught and printed.
                parent!!.callOnClick()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        /**
         * Left empty so the text keeps its normal color, with no link underline or link color
         * drawn.
         */
        override fun updateDrawState(ds: TextPaint) {}

    }
}
