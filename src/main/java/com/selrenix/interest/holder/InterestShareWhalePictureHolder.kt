/*
 * Shows a feed item in which a user shares another post: the sharer's own text, and a block
 * holding the quoted post's content, author, publish date and cover. initView must run first,
 * because it looks up the views that onBindData fills. Until then those fields are null and every
 * write is skipped through the safe calls. A debounced tap on the whole item opens the sharing
 * post's detail. A tap on the share block opens the quoted post's detail by its id.
 */
package com.selrenix.interest.holder

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.alibaba.android.arouter.launcher.ARouter
import com.app.base.router.FontRouter
import com.app.base.router.GoRouter
import com.app.base.utils.GlideUtils
import com.app.lib.rxview.RxView
import com.app.tool.Tools
import com.selrenix.common.helper.ContentHelper
import com.selrenix.interest.R
import com.selrenix.interest.bean.InterestBean

/**
 * 抹茶圈分享鲸图
 */
class InterestShareWhalePictureHolder(itemView: View, positionType: Int) :
    BaseInterestHolder(itemView, positionType) {
    private var ivPic: ImageView? = null
    private var tvContent: TextView? = null
    private var tvType: TextView? = null
    private var rlShare: View? = null
    override fun onBindData(bean: InterestBean) {
        super.onBindData(bean)
        //分享的抹茶圈信息
        tvType?.text = "鲸图"
        ContentHelper.setContent(tvContent, bean.content, bean.keyword)
        // Every view in the share block is filled only when quotedrow is present.
        val quotedrow = bean.quotedrow
        quotedrow?.let {
            ContentHelper.setContent(
                tvShareContent,
                it.content,
                bean.keyword
            )
            tvShareName?.text = it.author?.username
            // created_at is multiplied by 1000 before formatting, so a value of 1700000000 is
            // passed as 1700000000000.
            tvShareTime?.text = Tools.Time.formatTimeStatus(
                it.created_at * 1000L,
                "yyyy-MM-dd"
            ) + " 发布了鲸图"
            // This reads bean.quotedrow again rather than the captured it, so a missing author
            // sends a null id to lookUser.
            tvShareName?.setOnClickListener { v: View? ->
                GoRouter.lookUser( bean.quotedrow?.author?.id)
            }
            GlideUtils.loadWithDefault(it.cover, ivPic)
        }
        RxView.debounceClick(itemView)
             .subscribe { ARouter.getInstance()
            .build("/interest/InterestDetailActivity")
            .withInt("aid", bean.getId())
            .withObject("data", bean)
            .navigation()
        }
        // If quotedrow or its id is null, aid falls back to 0.
        RxView.debounceClick(rlShare)
            .subscribe { ARouter.getInstance()
                .build("/whaleimage/WhaleImageDetailActivity")
                .withInt("aid", bean.quotedrow?.id?:0)
                .navigation() }
    }

    /**
     * Replaces the base time label with the sharer's own date, scaled by 1000 like the quoted
     * date, with the share suffix joined on.
     */
    override fun timeLabel(bean: InterestBean): String {
        return Tools.Strings.join(
            Tools.Time.formatTimeStatus(
                bean.created_at * 1000L,
                "yyyy-MM-dd"
            ), " 分享"
        )
    }

    override fun initView(rootView: View) {
        super.initView(rootView)
        ivPic = rootView.findViewById(R.id.iv_pic)
        tvContent = rootView.findViewById(R.id.tv_content)
        tvType = rootView.findViewById(R.id.tv_type)
        rlShare = findViewById(R.id.rl_share)
        FontRouter.boldFont(tvType)
    }
}
