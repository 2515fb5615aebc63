/*
 * Binds a feed item that reposts an idle listing: the poster's own text, then the quoted listing's
 * cover, price, province, title, author and post time. initView looks up this layout's views after
 * the base lookups, and onBindData fills them from an InterestBean, skipping every quoted field
 * when quotedrow is null. A tap on the whole item opens the interest detail page carrying the
 * bean, while a tap on the quoted block opens the listing detail by the quoted id.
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

class InterestShareIdleHolder(itemView: View, positionType: Int) : BaseInterestHolder(itemView, positionType) {
    private var tvPrise: TextView? = null
    private var tvAddress: TextView? = null
    private var tvTitle: TextView? = null
    private var tvContent: TextView? = null
    private var ivPic: ImageView? = null
    private var rlShare: View? = null
    override fun onBindData(bean: InterestBean) {
        super.onBindData(bean)
        if (ivPic != null) GlideUtils.loadWithDefault(bean.quotedrow?.cover, ivPic)
        ContentHelper.setContent(tvContent, bean.content, bean.keyword)
        bean.quotedrow?.let {
            if (tvPrise != null) tvPrise!!.text = it.extra?.price.toString()
            if (tvAddress != null) tvAddress!!.text = it.extra?.province
            GlideUtils.loadWithDefault(it.cover, ivPic)
            ContentHelper.setContent(tvTitle, it.title, bean.keyword)
            // tvShareName and tvShareTime are inherited; here they carry the quoted listing's
            // author and its publish time, not the poster's.
            if (tvShareName != null) tvShareName!!.text = it.author?.username
            // created_at is in seconds; the 1000L factor yields Long milliseconds, so
            // 1,700,000,000 becomes 1,700,000,000,000 with no Int wrap.
            if (tvShareTime != null) tvShareTime!!.text = "${Tools.Time.formatTimeStatus(it.created_at * 1000L, "yyyy-MM-dd")} 发布了闲置"
            tvShareName?.setOnClickListener { GoRouter.lookUser(bean.quotedrow?.author?.id) }
        }

        RxView.debounceClick(itemView)
            .subscribe { view: View? ->
                ARouter.getInstance().build("/interest/InterestDetailActivity")
                    .withInt("aid", bean.id)
                    .withObject("data", bean)
                    .navigation()
            }
        // With no quoted row the listing page still opens, with aid 0.
        RxView.debounceClick(rlShare)
            .subscribe { view: View? ->
                ARouter.getInstance().build("/idle/IdleDetailsActivity")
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
        ivPic = findViewById(R.id.iv_pic)
        tvTitle = findViewById(R.id.tv_title)
        tvAddress = findViewById(R.id.tv_address)
        tvPrise = findViewById(R.id.tv_prise)
        tvContent = rootView.findViewById(R.id.tv_content)
        rlShare = findViewById(R.id.rl_share)
        // Runs after the lookups so tvPrise is the view just found.
        FontRouter.boldFont(tvPrise)
    }
}
