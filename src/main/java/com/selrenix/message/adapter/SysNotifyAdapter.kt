/*
 * Supplies a swipeable list of system notifications whose rows share one delete-menu layout but
 * pick their content layout and holder from an integer view type. Types 1, 2 and 3 choose the
 * default, header and reason variants, and any other value falls back to the default. The
 * companion helpers turn <strong>…</strong> markup in a string into bold, coloured spans and put
 * the result into a TextView, so holders can style text without parsing HTML.
 */
package com.selrenix.message.adapter

import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.selrenix.common.edit.BoldSpan
import com.selrenix.message.R
import com.selrenix.message.bean.SystemNotifyBean
import com.selrenix.message.holder.SystemNotifyDefaultHolder
import com.selrenix.message.holder.SystemNotifyHeadHolder
import com.selrenix.message.holder.SystemNotifyReasonHolder
import com.evil.recycler.adapter.SwipeRecyclerViewAdapter
import com.evil.recycler.holder.RecyclerViewHolder
import com.evil.recycler.holder.SwipeRecyclerViewHolder
import com.skin.libs.SkinManager

import java.util.regex.Pattern

class SysNotifyAdapter : SwipeRecyclerViewAdapter<SystemNotifyBean, SwipeRecyclerViewHolder<SystemNotifyBean>>() {
    companion object {
        /**
         * View type codes shared by onCreateLayoutRes and onCreateWithMenuHolder, so a row's
         * layout and holder always match.
         */
        const val DEFAULT_NOTIFICATION = 1
        const val HAS_HEAD_NOTIFICATION = 2
        const val HAS_REASON_NOTIFICATION = 3

        /**
         * Removes each <strong>…</strong> pair and styles the enclosed text in place. For example,
         * "a<strong>b</strong>c" matches from index 1 to 18 and becomes "abc", with "b" bold and
         * coloured.
         */
        fun disposeContent(textView: TextView?, content: String?) {
            // Null content returns before touching the view, so any earlier text stays. Text with
            // no closing tag never matches and is shown unchanged.
            if (content == null) return
            val spannableStringBuilder = SpannableStringBuilder(content)
            // The star is lazy, so each match ends at the nearest closing tag. The newline
            // alternative allows a match across lines.
            val pattern = Pattern.compile("(<strong>)(.|\\n)*?(</strong>)")
            val matcher = pattern.matcher(spannableStringBuilder)
            // Each pass rewrites the first remaining match. The loop ends when no tags are left.
            while (matcher.find()) {
                val group = matcher.group(0)!!
                group.replace("<strong>", "").replace("</strong>", "").let {
                    SpannableStringBuilder(it).let { spl ->
                        spl.setSpan(ForegroundColorSpan(SkinManager.getInstance().getColor(R.color.color00131C)), 0, spl.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                        spl.setSpan(BoldSpan(), 0, spl.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                        // The replacement shortens the builder, so the matcher is reset over the
                        // edited text before the next find.
                        spannableStringBuilder.replace(matcher.start(), matcher.end(), spl)
                        matcher.reset(spannableStringBuilder)
                    }
                }
            }
            textView?.text = spannableStringBuilder
        }

        /**
         * Same conversion as disposeContent; only the span colour resource differs.
         */
        fun disposeTitle(textView: TextView?, content: String?) {
            if (content == null) return
            val spannableStringBuilder = SpannableStringBuilder(content)
            val pattern = Pattern.compile("(<strong>)(.|\\n)*?(</strong>)")
            val matcher = pattern.matcher(spannableStringBuilder)
            while (matcher.find()) {
                val group = matcher.group(0)!!
                group.replace("<strong>", "").replace("</strong>", "").let {
                    SpannableStringBuilder(it).let { spl ->
                        spl.setSpan(ForegroundColorSpan(SkinManager.getInstance().getColor(R.color.color649BE1)), 0, spl.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                        spl.setSpan(BoldSpan(), 0, spl.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                        spannableStringBuilder.replace(matcher.start(), matcher.end(), spl)
                        matcher.reset(spannableStringBuilder)
                    }
                }
            }
            textView?.text = spannableStringBuilder
        }
    }

    /**
     * The layout chosen here must fit the holder that onCreateWithMenuHolder picks for the same
     * type.
     */
    override fun onCreateLayoutRes(viewType: Int): Int {
        return when (viewType) {
            DEFAULT_NOTIFICATION -> {
                R.layout.holder_sys_notify_default
            }
            HAS_HEAD_NOTIFICATION -> {
                R.layout.holder_sys_notify_header
            }
            HAS_REASON_NOTIFICATION -> {
                R.layout.holder_sys_notify_reason
            }
            else -> {
                R.layout.holder_sys_notify_default
            }
        }
    }

    override fun onCreateRightMenuLayout(viewType: Int): Int {
        return R.layout.holder_sys_notify_delect
    }

    override fun createViewHolder(view: View, viewType: Int): RecyclerViewHolder<SystemNotifyBean>? {
        return null
    }

    override fun attachParent(): Boolean {
        return true
    }

    /**
     * Unknown types get the default holder, which matches the default layout chosen above.
     */
    override fun onCreateWithMenuHolder(layout: View, viewType: Int): SwipeRecyclerViewHolder<SystemNotifyBean> {
        return when (viewType) {
            DEFAULT_NOTIFICATION -> {
                SystemNotifyDefaultHolder(layout).apply { itemView.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT) }
            }
            HAS_HEAD_NOTIFICATION -> {
                SystemNotifyHeadHolder(layout).apply { itemView.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT) }
            }
            HAS_REASON_NOTIFICATION -> {
                SystemNotifyReasonHolder(layout).apply { itemView.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT) }
            }
            else -> {
                SystemNotifyDefaultHolder(layout).apply { itemView.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT) }
            }
        }
    }
}
