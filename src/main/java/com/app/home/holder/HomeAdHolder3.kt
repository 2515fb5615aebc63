/*
 * Binds an ad item that shows three pictures: each image view gets the picture at its own index in
 * the ad's image list, or the ad's single image URL when the list is too short, and only then lets
 * the parent holder bind the rest.
 */
package com.app.home.holder

import android.view.View
import android.widget.ImageView
import com.app.addition.ad.MobileAdData
import com.app.base.utils.GlideUtils
import com.app.home.bean.HomeBean
import com.selrenix.home.R

/**
 * 首页广告，3个图片布局
 */
open class HomeAdHolder3(itemView: View) : HomeAdHolder(itemView) {
    protected var ivPic1: ImageView? = null
    protected var ivPic2: ImageView? = null
    protected var ivPic3: ImageView? = null

    override fun onBindData(bean: HomeBean) {
        val ad: MobileAdData = (bean as HomeBean.AD).ad
        GlideUtils.loadWithDefault(listOf(ad.imgList, 0, ad.imgUrl), ivPic1)
        GlideUtils.loadWithDefault(listOf(ad.imgList, 1, ad.imgUrl), ivPic2)
        GlideUtils.loadWithDefault(listOf(ad.imgList, 2, ad.imgUrl), ivPic3)
        super.onBindData(bean)
    }

    /**
     * 取列表中指定位置的图片，越界时返回默认图片
     */
    private fun listOf(list: List<String>, position: Int, defaultData: String): String {
        // Example: with a two-entry list, positions 0 and 1 use the list and position 2 gets
        // defaultData; an empty list makes all three slots fall back.
        return if (position < list.size) {
            list[position]
        } else {
            defaultData
        }
    }

    override fun initView(rootView: View) {
        super.initView(rootView)
        ivPic1 = rootView.findViewById(R.id.iv_pic1)
        ivPic2 = rootView.findViewById(R.id.iv_pic2)
        ivPic3 = rootView.findViewById(R.id.iv_pic3)
    }

    override val isOnePic: Boolean get() {
        return false
    }
}
