/*
 * Binds a whale-picture item. After the base binding, it fills the text through
 * ContentHelper.setContent with the search keyword, sets a fixed type label, and opens the whale
 * image detail route with the item id when tapped; it loads the cover last. Unlike the other
 * holders here, initView searches rootView directly rather than calling the holder's own
 * findViewById.
 */
package com.selrenix.interest.holder

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.alibaba.android.arouter.launcher.ARouter
import com.app.base.router.FontRouter
import com.app.base.utils.GlideUtils
import com.app.tool.Tools
import com.selrenix.common.helper.ContentHelper
import com.selrenix.interest.R
import com.selrenix.interest.bean.InterestBean

class InterestWhalePictureHolder(itemView: View, positionType: Int) : BaseInterestHolder(itemView, positionType) {
    private var ivPic: ImageView? = null
    private var tvContent: TextView? = null
    private var tvType: TextView? = null


    override fun onBindData(bean: InterestBean) {
        super.onBindData(bean)
        ContentHelper.setContent(tvContent, bean.content, bean.keyword)
        tvType?.text = "鲸图"
        itemView.setOnClickListener {
            ARouter.getInstance()
                    .build("/whaleimage/WhaleImageDetailActivity")
                    .withInt("aid", bean.id)
                    .navigation()
        }
        GlideUtils.loadWithDefault(bean.cover, ivPic)
    }

    /**
     * The creation time is multiplied by 1000 before formatting, so 1,600,000,000 becomes
     * 1,600,000,000,000, and the fixed suffix is joined after the date text.
     */
    override fun timeLabel(bean: InterestBean): String {
        return Tools.Strings.join(Tools.Time.formatTimeStatus(bean.created_at * 1000, "yyyy-MM-dd"), " 发布了鲸图")
    }


    override fun initView(rootView: View) {
        super.initView(rootView)
        ivPic = rootView.findViewById(R.id.iv_pic)
        tvContent = rootView.findViewById(R.id.tv_content)
        tvType = rootView.findViewById(R.id.tv_type)
        FontRouter.boldFont(tvType)
    }
}
