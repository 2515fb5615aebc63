/*
 * Shows a shared idle listing: author, date, cover image, title, price and location, and a click
 * opens the idle detail screen. The idle stub is inflated once in the constructor, and all child
 * views are found with !!, so any missing id stops construction. hideView and setInterestData
 * switch the inflated layout's visibility. Each bind rewrites the text, the image and the click
 * listeners.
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

class InterestShareIdleStubHolder(rootView: View) {

    /**
     * The idle stub inflates a layout whose root carries the layout_article id.
     */
    private val articleLayout = rootView
            .findViewById<ViewStub>(R.id.view_stub_idle)
            .inflate()
            .findViewById<View>(R.id.layout_article)!!

    private val tvShareName = rootView
            .findViewById<TextView>(R.id.tv_share_name)!!
    private val tvShareTime = rootView
            .findViewById<TextView>(R.id.tv_share_time)!!
    private val ivPic = rootView
            .findViewById<ImageView>(R.id.iv_pic)!!
    private val tvTitle = rootView
            .findViewById<TextView>(R.id.tv_title)!!
    private val tvPrise = rootView
            .findViewById<TextView>(R.id.tv_prise)!!
    private val tvShareContent = rootView
            .findViewById<TextView>(R.id.tv_share_content)!!

    fun hideView() {
        Tools.Views.hideView(articleLayout)
    }

    fun setInterestData(data: InterestQuotedBean) {
        Tools.Views.showView(articleLayout)
        ContentHelper.setContent(tvShareContent, data.content)
        tvShareName.text = data.author?.username
        tvShareName.setOnClickListener { GoRouter.lookUser(data.author?.id) }
        // created_at is scaled from seconds to milliseconds before formatting, the same as in the
        // other share holders.
        tvShareTime.text = Tools.Time.formatTimeStatus(data.created_at * 1000, "yyyy-MM-dd") + " 发布闲置"
        GlideUtils.loadWithDefault(data.cover, ivPic)
        // The title view shows data.content as plain text.
        tvTitle.text = data.content
        // String concatenation in Kotlin prints a null as "null". If extra or price is missing,
        // the text becomes "¥ null".
        tvPrise.text = "¥ " + data.extra?.price
        tvShareContent.text = data.extra?.province
        // Uses the listing's own id as "aid" for the idle detail route.
        articleLayout.setOnClickListener {
            ARouter.getInstance()
                    .build("/idle/IdleDetailsActivity")
                    .withInt("aid", data.id)
                    .navigation()
        }
    }

}
