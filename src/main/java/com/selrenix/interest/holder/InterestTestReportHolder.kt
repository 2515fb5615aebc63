/*
 * Binds a test-report item of the interest feed. After the base binding, it loads the cover into
 * ivPic, shows the title and a fixed type label, and opens the test-report detail route with the
 * item id when the row is tapped. timeLabel builds the caption from the creation time plus a fixed
 * suffix. initView has to fill the three views first, because the bind steps skip a null view
 * silently.
 */
package com.selrenix.interest.holder

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.alibaba.android.arouter.launcher.ARouter
import com.app.base.router.FontRouter
import com.app.base.utils.GlideUtils
import com.app.tool.Tools
import com.selrenix.interest.R
import com.selrenix.interest.bean.InterestBean

class InterestTestReportHolder(itemView: View, positionType: Int) : BaseInterestHolder(itemView, positionType) {
    private var ivPic: ImageView? = null
    private var tvContent: TextView? = null
    private var tvType: TextView? = null


    override fun onBindData(bean: InterestBean) {
        super.onBindData(bean)
        GlideUtils.loadWithDefault(bean.cover, ivPic)
        tvContent?.text = bean.title
        tvType?.text = "众测体验"
        itemView.setOnClickListener {
            ARouter.getInstance()
                    .build("/testly/TestReportDetailActivity")
                    .withInt("aid", bean.id)
                    .navigation()
        }
    }

    /**
     * created_at is multiplied by 1000 before formatting, so a value of 1,700,000,000 is passed on
     * as 1,700,000,000,000.
     */
    override fun timeLabel(bean: InterestBean): String {
        return Tools.Strings.join(Tools.Time.formatTimeStatus(bean.created_at * 1000, "yyyy-MM-dd"), " 发布了众测体验")
    }


    override fun initView(rootView: View) {
        super.initView(rootView)
        ivPic = findViewById(R.id.iv_pic)
        tvContent = findViewById(R.id.tv_content)
        tvType = findViewById(R.id.tv_type)
        FontRouter.boldFont(tvType)
    }
}
