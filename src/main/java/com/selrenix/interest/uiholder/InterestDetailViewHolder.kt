/*
 * Looks up every view of the interest detail screen once and prepares the parts that need setup
 * before data arrives. The property initializers resolve the views from rootView first. The init
 * block then configures the like views and the tag layout, attaches a scroll listener that fades
 * the compact header in, and builds the newest and hot comment lists with their two adapters. The
 * owner of this holder reads the public view fields and fills mCommentAdapter and
 * mHotCommentAdapter itself.
 */
package com.selrenix.interest.uiholder

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.RecyclerView

import com.app.base.AdapterUtils
import com.app.base.ui.BaseSmartRefreshLayout
import com.selrenix.common.adapter.CommentAdapter
import com.selrenix.commonview.view.LikeView
import com.selrenix.commonview.view.NumberView
import com.selrenix.interest.R
import com.evil.card.CardFrameLayout
import com.evil.recycler.helper.RecyclerHelper
import com.selrenix.network.SelrenixTypes
import com.zhy.view.flowlayout.TagFlowLayout

class InterestDetailViewHolder(rootView: View) {
    val ivLock: View = rootView.findViewById(R.id.iv_lock)
    val tvPl: TextView = rootView.findViewById(R.id.tv_pl)
    val recyclerView1: RecyclerView = rootView.findViewById(R.id.recycler_view1)
    val smartRefreshLayout: BaseSmartRefreshLayout = rootView.findViewById(R.id.smart_refresh_layout)
    val ivHead: ImageView = rootView.findViewById(R.id.iv_head)
    val ivHeadTop: ImageView = rootView.findViewById(R.id.iv_head_top)
    val viewFixed: View = rootView.findViewById(R.id.view_fixed)
    val ivFlag: ImageView = rootView.findViewById(R.id.iv_flag)
    val tvFollow: TextView = rootView.findViewById(R.id.tv_follow)
    val vLine: View = rootView.findViewById(R.id.v_line)
    val tvTimeLabel: TextView = rootView.findViewById(R.id.tv_time_label)
    val tvLocation: TextView = rootView.findViewById(R.id.tv_location)
    val recyclerViewNew: RecyclerView = rootView.findViewById(R.id.recycler_view_new)
    val tvPingl: NumberView = rootView.findViewById(R.id.tv_pingl)
    val tvContent: TextView = rootView.findViewById(R.id.tv_content)
    val tvHot: TextView = rootView.findViewById(R.id.tv_hot)
    val tvNew: TextView = rootView.findViewById(R.id.tv_new)
    val flowLayout: TagFlowLayout = rootView.findViewById(R.id.flow_layout)
    val tvComment2: NumberView = rootView.findViewById(R.id.tv_comment)
    val btContent: CardFrameLayout = rootView.findViewById(R.id.bt_content)
    val recyclerViewHot: RecyclerView = rootView.findViewById(R.id.recycler_view_hot)
    val layoutZan: LinearLayout = rootView.findViewById(R.id.layout_zan)
    val nestedScrollView: NestedScrollView = rootView.findViewById(R.id.scroll_view)
    val tvZan: LikeView = rootView.findViewById(R.id.tv_zan)
    val btPraise: LikeView = rootView.findViewById(R.id.bt_praise)
    val layoutHeader: RelativeLayout = rootView.findViewById(R.id.layout_header)
    val tvUsername: TextView = rootView.findViewById(R.id.tv_username)
    val tvUsernameTop: TextView = rootView.findViewById(R.id.tv_username_top)

    /**
     * Both adapters use the FEED type. This one backs recyclerViewNew, and the next one backs
     * recyclerViewHot.
     */
    val mCommentAdapter = CommentAdapter(SelrenixTypes.FEED)

    val mHotCommentAdapter = CommentAdapter(SelrenixTypes.FEED)

    init {
        tvZan.setClickWithToggle(false)
        btPraise.setClickWithToggle(false)
        flowLayout.setMaxSelectCount(0)
        // The offsets are converted to pixels once here, so the scroll listener compares the raw
        // pixel scrollY against them on every event.
        val startScrollTop = AdapterUtils.dp2px(90f).toFloat()
        val endScrollTop = AdapterUtils.dp2px(140f).toFloat()

        // ivHeadTop and tvUsernameTop get the same alpha, so the compact avatar and name fade
        // together. Before the first scroll event they keep whatever alpha the layout gave them.
        nestedScrollView.setOnScrollChangeListener { _: NestedScrollView?, _: Int, scrollY: Int, _: Int, _: Int ->
            val scrollAlpha = scrollAlpha(scrollY, startScrollTop, endScrollTop)
            ivHeadTop.alpha = scrollAlpha
            tvUsernameTop.alpha = scrollAlpha
        }

        // The two lists are built with the same chain and the same 18dp margin, so a change to
        // spacing or animation here should be mirrored in the hot list below.
        AdapterUtils.dp2px(rootView.context, 18f).let { margin ->
            RecyclerHelper.with(recyclerViewNew)
                    .linearManager()
                    .addCommonDecoration()
                    .space(0, margin, margin, 0)
                    .animation()
                    .nestedScroll(false)
                    .adapter(mCommentAdapter)
                    .init()
        }
        // Only the newest-comments list gets an empty layout; the hot list below is set up without
        // one.
        mCommentAdapter.setEmptyView(recyclerViewNew, R.layout.empty_comment_holder)
        mCommentAdapter.showDefaultView()

        AdapterUtils.dp2px(rootView.context, 18f).let { margin ->
            RecyclerHelper.with(recyclerViewHot)
                    .linearManager()
                    .addCommonDecoration()
                    .space(0, margin, margin, 0)
                    .animation()
                    .nestedScroll(false)
                    .adapter(mHotCommentAdapter)
                    .init()
        }
    }

    // Maps the scroll offset linearly to an alpha in [0, 1] between the two offsets
    private fun scrollAlpha(scrollY: Int, startScrollTop: Float, endScrollTop: Float): Float {
        // Both bounds are inclusive: a scrollY equal to startScrollTop gives 0, and one equal to
        // endScrollTop gives 1 through the middle branch.
        val scrollF = scrollY.toFloat()
        when {
            scrollF <= startScrollTop -> return 0f
            // The divisor is the span between the two offsets, so the result grows linearly. If
            // they come out as 270 and 420 pixels, a scrollY of 345 gives (345 - 270) / 150 = 0.5.
            scrollF <= endScrollTop -> return (scrollF - startScrollTop) / (endScrollTop - startScrollTop)
            else -> return 1f
        }
    }
}
