/*
 * Shows a shared article, test report or news item inside a row. The constructor inflates the
 * article ViewStub once and looks up the child views, so the stub must still be in the view tree
 * when the holder is created. After that, hideView and setInterestData only switch the visibility
 * of the inflated layout. Each call to setInterestData rewrites the text, the cover image and both
 * click listeners, so a reused row never keeps values from the item it showed before.
 */
package com.selrenix.interest.stub

import android.view.View
import android.view.ViewStub
import android.widget.ImageView
import android.widget.TextView

import com.alibaba.android.arouter.launcher.ARouter
import com.app.base.router.GoRouter
import com.app.base.utils.GlideUtils
import com.app.tool.Tools
import com.selrenix.common.bean.InterestQuotedBean
import com.selrenix.common.helper.ContentHelper
import com.selrenix.interest.R
import com.selrenix.network.SelrenixTypes

class InterestShareArticleStubHolder(rootView: View) {

    /**
     * The stub replaces itself with its layout when inflated. A second holder built over the same
     * rootView would not find R.id.view_stub_article again.
     */
    private val articleLayout = rootView
            .findViewById<ViewStub>(R.id.view_stub_article)
            .inflate()
            .findViewById<View>(R.id.layout_article)!!

    /**
     * These lookups run on rootView after inflation, so they can reach views inside the inflated
     * layout. The !! makes construction fail at once if any id is missing.
     */
    private val tvType = rootView
            .findViewById<TextView>(R.id.tv_type)!!
    private val ivPic = rootView
            .findViewById<ImageView>(R.id.iv_pic)!!
    private val shareName = rootView
            .findViewById<TextView>(R.id.tv_share_name)!!
    private val shareTime = rootView
            .findViewById<TextView>(R.id.tv_share_time)!!
    private val shareContent = rootView
            .findViewById<TextView>(R.id.tv_share_content)!!

    fun hideView() {
        Tools.Views.hideView(articleLayout)
    }

    fun setInterestData(data: InterestQuotedBean) {
        Tools.Views.showView(articleLayout)
        // type 3: crowd test report, 14: whale news, anything else: article
        when (data.type) {
            SelrenixTypes.REPORT -> tvType.text = "众测体验"
            SelrenixTypes.WHALE_NEWS -> tvType.text = "鲸闻"
            else -> tvType.text = "文章"
        }
        shareName.text = data.author?.username
        shareName.setOnClickListener { GoRouter.lookUser(data.author?.id) }
        ContentHelper.setContent(shareContent, data.title)
        // created_at is multiplied by 1000 before formatting, so it is treated as seconds
        // (1600000000 becomes 1600000000000). The suffix reuses tvType.text, so the when block
        // above must run first.
        shareTime.text = Tools.Strings.join(Tools.Time.formatTimeStatus(data.created_at * 1000, "yyyy-MM-dd"), " 发布了" + tvType.text)
        GlideUtils.loadWithDefault(data.cover, ivPic)

        // The lambda captures this call's data and checks type again on each click. Every branch
        // passes data.id as "aid" to a different route.
        articleLayout.setOnClickListener {
            when (data.type) {
                SelrenixTypes.REPORT -> ARouter.getInstance().build("/testly/TestReportDetailActivity").withInt("aid", data.id).navigation()
                SelrenixTypes.WHALE_NEWS -> ARouter.getInstance().build("/whalewen/WhaleDetailActivity").withInt("aid", data.id).navigation()
                else -> ARouter.getInstance().build("/article/ArticleDetailActivity").withInt("aid", data.id).navigation()
            }
        }
    }

}
