/*
 * Binds a second-hand listing entry: cover image, keyword-highlighted title, and price and
 * province from the bean's extra data. Tapping the card opens the listing details by id. It
 * overrides the base time label with a formatted date plus a fixed suffix. initView finds the
 * views and sets the price in bold, and it must run before binding.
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

class InterestIdleHolder(itemView: View, positionType: Int) : BaseInterestHolder(itemView, positionType) {
    private var ivPic: ImageView? = null
    private var tvTitle: TextView? = null
    private var tvAddress: TextView? = null
    private var tvPrise: TextView? = null

    override fun onBindData(bean: InterestBean) {
        super.onBindData(bean)

        ivPic?.run {
            GlideUtils.loadWithDefault(bean.cover, this)
        }

        SearchKeyWordStainer.dye(tvTitle, bean.title, bean.keyword)

        tvPrise?.run {
            // When extra is null the price text is set to null, which clears any value left from
            // an earlier bind; the province below behaves the same way.
            this.text = bean.extra?.price
        }

        tvAddress?.run {
            this.text = bean.extra?.province
        }

        itemView.setOnClickListener {
            ARouter.getInstance()
                    .build("/idle/IdleDetailsActivity")
                    .withInt("aid", bean.id)
                    .navigation()
        }
    }

    override fun timeLabel(bean: InterestBean): String {
        // created_at is multiplied by 1000, turning seconds into milliseconds, before being
        // formatted with the yyyy-MM-dd pattern.
        return Tools.Strings.join(Tools.Time.formatTimeStatus(bean.created_at * 1000,
                "yyyy-MM-dd"), " 发布了闲置")
    }

    override fun initView(rootView: View) {
        super.initView(rootView)

        ivPic = findViewById(R.id.iv_pic)
        tvTitle = findViewById(R.id.tv_title)
        tvAddress = findViewById(R.id.tv_address)
        tvPrise = findViewById(R.id.tv_prise)

        FontRouter.boldFont(tvPrise)
    }
}
