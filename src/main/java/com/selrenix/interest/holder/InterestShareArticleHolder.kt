/*
 * Binds an interest item that shares an article: its own content with keyword highlighting, then
 * the quoted article's cover, title, author name and publish date when quotedrow is present. There
 * are two click targets. The whole item opens the interest detail with the bean passed as an
 * object, and the share block opens the article detail by the quoted id. initView must run first
 * so the views exist, and timeLabel builds a date-plus-share label from the item's own creation
 * time.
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

class InterestShareArticleHolder(itemView: View, positionType: Int) : BaseInterestHolder(itemView, positionType) {
    private var rlShare: View? = null
    private var ivPic: ImageView? = null
    private var tvContent: TextView? = null
    private var tvType: TextView? = null

    override fun onBindData(bean: InterestBean) {
        super.onBindData(bean)
        tvType?.text = "文章"
        ContentHelper.setContent(tvContent, bean.content, bean.keyword)
        // When quotedrow is null, the cover, shared title, name and time views keep whatever they
        // already show.
        bean.quotedrow?.let {
            GlideUtils.loadWithDefault(it.cover, ivPic)
            ContentHelper.setContent(tvShareContent, it.title, bean.keyword)
            tvShareName?.text = it.author?.username
            // created_at is multiplied by 1000 before formatting; e.g. 1600000000 becomes
            // 1600000000000.
            tvShareTime?.text = Tools.Time.formatTimeStatus(it.created_at * 1000, "yyyy-MM-dd") + " 发布了文章"

            tvShareName?.setOnClickListener {
                GoRouter.lookUser(bean.quotedrow?.author?.id)
            }
        }

        RxView.debounceClick(itemView).subscribe {
            ARouter.getInstance().build("/interest/InterestDetailActivity")
                    .withInt("aid", bean.id)
                    .withObject("data", bean)
                    .navigation()
        }

        RxView.debounceClick(rlShare).subscribe {
            // The share block stays clickable even when quotedrow is null, and in that case id 0
            // is sent.
            ARouter.getInstance().build("/article/ArticleDetailActivity")
                    .withInt("aid", bean.quotedrow?.id ?: 0)
                    .navigation()
        }
    }

    override fun timeLabel(bean: InterestBean): String {
        return Tools.Strings.join(Tools.Time.formatTimeStatus(bean.created_at * 1000, "yyyy-MM-dd"), " 分享")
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
