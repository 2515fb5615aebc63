/*
 * An ad holder with three images. It loads the three extra image views and then hands off to the
 * base binding, which sets the header, texts and close handling. Overriding isOnePic keeps the
 * base from looking up or loading the single image.
 */
package com.selrenix.interest.holder

import android.view.View
import android.widget.ImageView

import com.app.base.utils.GlideUtils
import com.selrenix.interest.R
import com.selrenix.interest.bean.InterestBean

open class InterestAdHolder3(itemView: View) : InterestAdHolder(itemView) {
    protected var ivPic1: ImageView? = null
    protected var ivPic2: ImageView? = null
    protected var ivPic3: ImageView? = null
    override fun onBindData(bean: InterestBean) {
        val ad = (bean as InterestBean.AD).ad
        // With an imgList of two entries, slots 0 and 1 come from the list and slot 2 falls back
        // to imgUrl.
        GlideUtils.loadWithDefault(first(ad.imgList, 0, ad.imgUrl), ivPic1)
        GlideUtils.loadWithDefault(first(ad.imgList, 1, ad.imgUrl), ivPic2)
        GlideUtils.loadWithDefault(first(ad.imgList, 2, ad.imgUrl), ivPic3)
        super.onBindData(bean)
    }

    // Image at the given position, or the default when the list is shorter
    private fun first(list: List<String>, position: Int, defaultData: String): String {
        return if (position < list.size) {
            list[position]
        } else defaultData
    }

    override fun initView(rootView: View) {
        super.initView(rootView)
        ivPic1 = rootView.findViewById(R.id.iv_pic1)
        ivPic2 = rootView.findViewById(R.id.iv_pic2)
        ivPic3 = rootView.findViewById(R.id.iv_pic3)
    }

    /**
     * The base reads this in both initView and onBindData.
     */
    override val isOnePic: Boolean
        get() = false
}
