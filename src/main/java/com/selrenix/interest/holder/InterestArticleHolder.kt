/*
 * Binds an article item. After the base binding it loads the cover, highlights the search keyword
 * in the title and sets a fixed type label. A tap on the item opens the article detail screen with
 * the bean id. It also replaces the base time label with the formatted creation date followed by a
 * fixed suffix.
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

class InterestArticleHolder(itemView: View, positionType: Int) : BaseInterestHolder(itemView, positionType) {
    private var ivPic: ImageView? = null
    private var tvContent: TextView? = null
    private var tvType: TextView? = null
    override fun onBindData(bean: InterestBean) {
        super.onBindData(bean)
        GlideUtils.loadWithDefault(bean.cover, ivPic)
        SearchKeyWordStainer.dye(tvContent, bean.title, bean.keyword)
        tvType?.text = "文章"
        itemView.setOnClickListener {
            ARouter.getInstance()
                .build("/article/ArticleDetailActivity")
                .withInt("aid", bean.id)
                .navigation()
        }
    }

    override fun timeLabel(bean: InterestBean): String {
        // created_at is multiplied by 1000 before formatting with the yyyy-MM-dd pattern; e.g.
        // 1,000,000 becomes 1,000,000,000.
        return Tools.Strings.join(
            arrayOf(
                Tools.Time.formatTimeStatus(bean.created_at * 1000, "yyyy-MM-dd"),
                " 发布了文章"
            )
        )
    }

    override fun initView(rootView: View) {
        super.initView(rootView)
        ivPic = findViewById(R.id.iv_pic)
        tvContent = findViewById(R.id.tv_content)
        tvType = findViewById(R.id.tv_type)
        // Only the type label is bolded here.
        FontRouter.boldFont(tvType)
    }
}
