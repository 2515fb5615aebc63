/*
 * Binds a live event item into the shared interest card. initView first lets the base class set up
 * its views and then looks up the extra ones; onBindData runs the base binding before filling
 * these views from the bean. The base's user name is overwritten with a fixed label and the header
 * listeners are cleared, so a tap on the item opens the event detail screen keyed by the bean id.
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

class InterestActivityLiveHolder(itemView: View, positionType: Int) : BaseInterestHolder(itemView, positionType) {
    private var ivPic: ImageView? = null
    private var tvStatus: TextView? = null
    private var tvContent: TextView? = null
    private var tvType: TextView? = null
    private var tvNum: TextView? = null
    override fun onBindData(bean: InterestBean) {
        super.onBindData(bean)
        tvUsername?.text = "尾巴活动"
        tvType?.text = "沙龙"
        GlideUtils.loadWithDefault(bean.cover, ivPic)
        SearchKeyWordStainer.dye(tvContent, bean.title, bean.keyword)
        // Only an apply_status of exactly 1 shows the open label on the green color; any other
        // value, or a null extra, shows the closed label on grey.
        if (bean.extra?.apply_status == 1) {
            tvStatus?.text = "招募中"
            tvStatus?.setBackgroundColor(Tools.Resource.getResources().getColor(R.color.color5ADDB5))
        } else {
            tvStatus?.text = "报名结束"
            tvStatus?.setBackgroundColor(Tools.Resource.getResources().getColor(R.color.colorACACAC))
        }
        // A missing extra or count shows 0, e.g. "招募人数 0".
        tvNum?.text = "招募人数 " + (bean.extra?.num ?: 0)
        itemView.setOnClickListener {
            ARouter.getInstance()
                .build("/exercise/ExerciseLineDetailActivity")
                .withInt("aid", bean.id)
                .navigation()
        }
        // These run after super.onBindData, so any listener the base set on these views is
        // dropped.
        tvUsername?.setOnClickListener(null)
        ivHead?.setOnClickListener(null)
    }

    override fun initView(rootView: View) {
        super.initView(rootView)
        ivPic = findViewById(R.id.iv_pic)
        tvStatus = findViewById(R.id.tv_status)
        tvContent = findViewById(R.id.tv_content)
        tvType = findViewById(R.id.tv_type)
        tvNum = findViewById(R.id.tv_num)
        FontRouter.boldFont(tvStatus, tvType, tvNum)
    }
}
