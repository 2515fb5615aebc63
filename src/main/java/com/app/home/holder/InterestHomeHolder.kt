/*
 * Binds a home item that shows up to three preview images, with a count badge on the third image
 * and the title text set from the summary and keyword. The base class's initView and onBindData
 * run before this class fills its own image views.
 */
package com.app.home.holder

import android.view.View
import android.widget.ImageView

import com.app.base.utils.GlideUtils
import com.app.home.bean.HomeBean
import com.selrenix.common.helper.ContentHelper
import com.selrenix.commonview.view.NumRoundImageView
import com.selrenix.home.R

class InterestHomeHolder(itemView: View) : BaseHomeHolder(itemView) {

    private var ivPic1: ImageView? = null
    private var ivPic2: ImageView? = null
    private var ivPic3: NumRoundImageView? = null

    override fun onBindData(homeBean: HomeBean) {
        super.onBindData(homeBean)
        // Only indexes 0 to 2 are loaded, and further URLs are skipped.
        homeBean.imgs_url?.forEachIndexed { index, url ->
            when (index) {
                0 -> GlideUtils.loadWithDefault(url, ivPic1)
                1 -> GlideUtils.loadWithDefault(url, ivPic2)
                2 -> GlideUtils.loadWithDefault(url, ivPic3)
            }
        }
        // The badge shows the total image count only when there are more than three, e.g. 5 URLs
        // show 5, while 3 URLs or a null list show 0.
        ivPic3?.setNumber((homeBean.imgs_url?.size?:0).takeIf { it>3 }?:0)
        ContentHelper.setContent(tvTitle, homeBean.summary, homeBean.keyword)
    }

    override fun initView(rootView: View) {
        super.initView(rootView)
        ivPic1 = rootView.findViewById(R.id.iv_pic1)
        ivPic2 = rootView.findViewById(R.id.iv_pic2)
        ivPic3 = rootView.findViewById(R.id.iv_pic3)
    }
}
