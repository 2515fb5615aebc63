/*
 * Binds an item showing up to three images and a grade. The third image view carries a count badge
 * when there are more than three images. The views are looked up in initView, which must run
 * before onBindData.
 */
package com.app.home.holder

import android.view.View
import android.widget.ImageView
import com.app.base.utils.GlideUtils
import com.app.home.bean.HomeBean
import com.selrenix.commonview.view.GradeView
import com.selrenix.commonview.view.NumRoundImageView
import com.selrenix.home.R

class RemarkHomeHolder(itemView: View) : BaseHomeHolder(itemView) {
    private var ivPic1: ImageView? = null
    private var ivPic2: ImageView? = null
    private var ivPic3: NumRoundImageView? = null
    private var gradeView: GradeView? = null

    override fun onBindData(homeBean: HomeBean) {
        super.onBindData(homeBean)
        // Clears old images first, so a recycled holder bound to an item with fewer URLs does not
        // keep the previous item's pictures.
        listOf(ivPic1, ivPic2, ivPic3).forEach { it?.setImageDrawable(null) }
        // Only positions 0 to 2 load into a view; later URLs count toward the badge but are not
        // shown.
        homeBean.imgs_url?.forEachIndexed { index, url ->
            when (index) {
                0 -> GlideUtils.loadWithDefault(url, ivPic1)
                1 -> GlideUtils.loadWithDefault(url, ivPic2)
                2 -> GlideUtils.loadWithDefault(url, ivPic3)
            }
        }
        ivPic3?.let {
            val size = homeBean.imgs_url?.size ?: 0
            // The badge gets the total image count, not the extra count: five URLs give 5, and
            // exactly three give 0.
            it.setNumber(if (size > 3) size else 0)
        }

        gradeView?.setGrade(homeBean.agree_num.toDouble())
    }

    override fun initView(rootView: View) {
        super.initView(rootView)
        ivPic1 = rootView.findViewById(R.id.iv_pic1)
        ivPic2 = rootView.findViewById(R.id.iv_pic2)
        ivPic3 = rootView.findViewById(R.id.iv_pic3)
        gradeView = rootView.findViewById(R.id.grade_view)
    }
}
