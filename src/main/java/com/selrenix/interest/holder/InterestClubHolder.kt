/*
 * Binds a club item. It loads the cover, highlights the search keyword in the title, and sends a
 * tap on the item to the club detail screen with the bean id. It clears the header listeners, puts
 * in a fixed user name label, and shows a fixed text in place of a time label.
 */
package com.selrenix.interest.holder

import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.alibaba.android.arouter.launcher.ARouter
import com.app.base.utils.GlideUtils
import com.selrenix.common.helper.SearchKeyWordStainer
import com.selrenix.interest.R
import com.selrenix.interest.bean.InterestBean

class InterestClubHolder(itemView: View, positionType: Int) : BaseInterestHolder(itemView, positionType) {
    private var layoutContent: RelativeLayout? = null
    private var ivPic: ImageView? = null
    private var tvTitle: TextView? = null
    override fun onBindData(bean: InterestBean) {
        super.onBindData(bean)
        GlideUtils.loadWithDefault(bean.cover, ivPic)
        SearchKeyWordStainer.dye(tvTitle, bean.title, bean.keyword)
        itemView.setOnClickListener {
            ARouter.getInstance()
                .build("/exercise/ExerciseClubDetailActivity")
                .withInt("aid", bean.id)
                .navigation()
        }
        // Cleared after super.onBindData, so any listener the base set on these views is dropped.
        tvUsername?.setOnClickListener(null)
        ivHead?.setOnClickListener(null)
        tvUsername?.text = "尾巴活动"
    }

    override fun initView(rootView: View) {
        super.initView(rootView)
        ivPic = findViewById(R.id.iv_pic)
        tvTitle = findViewById(R.id.tv_title)
        layoutContent = findViewById(R.id.layout_content)
    }

    /**
     * Returns the same text for every bean; the bean is not read.
     */
    override fun timeLabel(bean: InterestBean): String {
        return "深夜俱乐部"
    }
}
