/*
 * Binds a feed item that reposts a crowd-test experience report: the poster's text, a fixed type
 * tag, and the quoted report's cover, title, author and publish time. initView adds this layout's
 * image, content and type views to the base lookups, and onBindData fills them, skipping the
 * quoted fields when quotedrow is null. A tap on the item opens the interest detail with the whole
 * bean; a tap on the quoted block opens the report detail by the quoted id, or 0 without one.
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
 * 分享报告
 */
class InterestShareReportHolder(itemView: View, positionType: Int) : BaseInterestHolder(itemView, positionType) {
    private var ivPic: ImageView? = null
    private var tvContent: TextView? = null
    private var tvType: TextView? = null
    private var rlShare: View? = null
    override fun onBindData(bean: InterestBean) {
        super.onBindData(bean)
        tvType?.text = "众测体验"
        ContentHelper.setContent(tvContent, bean.content, bean.keyword)
        bean.quotedrow?.also {
            GlideUtils.loadWithDefault(it.cover, ivPic)
            // The quoted title goes into the inherited tvShareContent view, highlighted against
            // the poster's keyword.
            ContentHelper.setContent(tvShareContent, it.title, bean.keyword)
            if (tvShareName != null) tvShareName!!.text =it.author?.username
            // created_at is in seconds; multiplying by 1000L gives Long milliseconds for the
            // formatter.
            if (tvShareTime != null) tvShareTime!!.text = "${Tools.Time.formatTimeStatus(it.created_at * 1000L, "yyyy-MM-dd")} 发布了众测体验"
            tvShareName?.setOnClickListener { GoRouter.lookUser(bean.quotedrow?.author?.id) }
        }

        RxView.debounceClick(itemView)
            .subscribe { view: View? ->
                ARouter.getInstance().build("/interest/InterestDetailActivity")
                    .withInt("aid", bean.id)
                    .withObject("data", bean)
                    .navigation()
            }
        RxView.debounceClick(rlShare)
            .subscribe { view: View? ->
                ARouter.getInstance().build("/testly/TestReportDetailActivity")
                    .withInt("aid", bean.quotedrow?.id ?: 0)
                    .navigation()
            }
    }

    override fun timeLabel(bean: InterestBean): String {
        return Tools.Strings.join(
            Tools.Time.formatTimeStatus(bean.created_at * 1000L, "yyyy-MM-dd"),
            " 分享"
        )
    }

    override fun initView(rootView: View) {
        super.initView(rootView)
        ivPic = rootView.findViewById(R.id.iv_pic)
        tvContent = rootView.findViewById(R.id.tv_content)
        tvType = rootView.findViewById(R.id.tv_type)
        rlShare = findViewById(R.id.rl_share)
        // Runs after the lookup so the type tag exists before bolding.
        FontRouter.boldFont(tvType)
    }
}
