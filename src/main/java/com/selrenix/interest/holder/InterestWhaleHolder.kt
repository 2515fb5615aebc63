/*
 * Binds a whale-news item. After the base binding, it loads the cover, shows the title with the
 * search keyword coloured by SearchKeyWordStainer, sets a fixed type label, and opens the whale
 * detail route with the item id when tapped. timeLabel adds a fixed suffix to the formatted
 * creation time. initView fills the three views that onBindData writes through null-safe calls.
 */
package com.selrenix.interest.holder

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.alibaba.android.arouter.launcher.ARouter
import com.app.base.router.FontRouter
import com.app.base.utils.GlideUtils
import com.app.tool.Tools
import com.selrenix.common.helper.SearchKeyWordStainer
import com.selrenix.interest.R
import com.selrenix.interest.bean.InterestBean

class InterestWhaleHolder(itemView: View, positionType: Int) : BaseInterestHolder(itemView, positionType) {
    private var ivPic: ImageView? = null
    private var tvContent: TextView? = null
    private var tvType: TextView? = null


    override fun onBindData(bean: InterestBean) {
        super.onBindData(bean)
        GlideUtils.loadWithDefault(bean.cover, ivPic)
        SearchKeyWordStainer.dye(tvContent, bean.title, bean.keyword)
        tvType?.text = "鲸闻"
        // Setting the listener on each bind replaces the previous one, so a recycled row opens the
        // id of its current bean.
        itemView.setOnClickListener {
            ARouter.getInstance()
                    .build("/whalewen/WhaleDetailActivity")
                    .withInt("aid", bean.id)
                    .navigation()
        }
    }

    override fun timeLabel(bean: InterestBean): String {
        return Tools.Strings.join(Tools.Time.formatTimeStatus(bean.created_at * 1000, "yyyy-MM-dd"), " 发布了鲸闻")
    }

    override fun initView(rootView: View) {
        super.initView(rootView)
        ivPic = findViewById(R.id.iv_pic)
        tvContent = findViewById(R.id.tv_content)
        tvType = findViewById(R.id.tv_type)
        FontRouter.boldFont(tvType)
    }
}
