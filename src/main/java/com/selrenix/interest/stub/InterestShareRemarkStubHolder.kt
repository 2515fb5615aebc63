/*
 * Shows a shared product remark: author, an owned or wanted status, two grade views, product
 * title, cover and launch date, up to three photos, and two click targets. Unlike the other share
 * holders, it receives the ViewStub directly. Only the inflated root is asserted non-null. Every
 * other view lookup may return null and is then skipped through ?. when binding. A click on the
 * product block opens the product detail by product_id. A click elsewhere on the layout opens the
 * remark detail by the remark's own id.
 */
package com.selrenix.interest.stub

import android.view.View
import android.view.ViewStub
import android.widget.ImageView
import android.widget.TextView

import com.alibaba.android.arouter.launcher.ARouter
import com.app.base.router.GoRouter
import com.app.base.utils.GlideUtils
import com.app.tool.Tools
import com.selrenix.common.bean.InterestQuotedBean
import com.selrenix.common.helper.ContentHelper
import com.selrenix.commonview.view.GradeView
import com.selrenix.interest.R

class InterestShareRemarkStubHolder(shareViewStub: ViewStub, rootView: View) {

    /**
     * The caller passes in the stub, so it must not have been inflated before.
     */
    private val articleLayout = shareViewStub
            .inflate()
            .findViewById<View>(R.id.layout_article)!!

    /**
     * There is no !! here, so a missing view leaves the field null. setInterestData then skips it
     * instead of failing.
     */
    private val tvShareName = rootView
            .findViewById<TextView>(R.id.tv_share_name)
    private val tvShareTime = rootView
            .findViewById<TextView>(R.id.tv_share_time)
    private val gradeView2 = rootView.findViewById<GradeView>(R.id.grade_view2)
    private val ivPic1 = rootView
            .findViewById<ImageView>(R.id.iv_pic1)
    private val ivPic2 = rootView
            .findViewById<ImageView>(R.id.iv_pic2)
    private val ivPic3 = rootView
            .findViewById<ImageView>(R.id.iv_pic3)
    private val ivProductPic = rootView
            .findViewById<ImageView>(R.id.iv_product_pic)
    private val tvProductTitle = rootView
            .findViewById<TextView>(R.id.tv_product_title)
    private val tvProductTime = rootView
            .findViewById<TextView>(R.id.tv_product_time)
    private val gradeView = rootView
            .findViewById<GradeView>(R.id.grade_view)
    private val layoutProduct = rootView
            .findViewById<View>(R.id.layout_product)
    private val layoutOwn = rootView
            .findViewById<View>(R.id.layout_own)
    private val tvShareContent = rootView
            .findViewById<TextView>(R.id.tv_share_content)
    private val layoutWant = rootView
            .findViewById<View>(R.id.layout_want)


    fun hideView() {
        Tools.Views.hideView(articleLayout)
    }

    fun setInterestData(data: InterestQuotedBean) {
        Tools.Views.showView(articleLayout)
        ContentHelper.setInterestContent(tvShareContent, data.content)
        tvShareName?.text = data.author?.username
        tvShareName?.setOnClickListener { GoRouter.lookUser(data.author?.id) }
        // Only have == 1 picks the owned label. Any other value, including a null extra (null == 1
        // is false), picks the wanted label.
        if (data.extra?.have == 1){
            tvShareTime?.text = Tools.Time.formatTimeStatus(data.created_at * 1000, "yyyy-MM-dd") + " 拥有产品"
        } else {
            tvShareTime?.text = Tools.Time.formatTimeStatus(data.created_at * 1000, "yyyy-MM-dd") + " 想要产品"
        }
        tvProductTitle?.text = data.extra?.title
        // A missing extra or score falls back to 0.0. That way both grade views always receive a
        // number.
        gradeView?.setGrade(data.extra?.product_score ?: 0.0)
        gradeView2?.setGrade(data.extra?.self_score ?: 0.0)
        GlideUtils.loadWithDefault(data.cover, ivProductPic)
        // A missing issue_date becomes 0, so formatTime receives 0 milliseconds instead of a null.
        tvProductTime?.text = Tools.Time.formatTime((data.extra?.issue_date ?: 0L) * 1000, "上市时间 MM 月 dd 日")
        // A null imgs_url skips the loop. Indexes 0 to 2 fill the three photo slots, and any image
        // at index 3 or higher matches no branch and is ignored.
        data.imgs_url?.forEachIndexed { index, image ->
            when (index) {
                0 -> ivPic1?.let { GlideUtils.loadWithDefault(image.path, it) }
                1 -> ivPic2?.let { GlideUtils.loadWithDefault(image.path, it) }
                2 -> ivPic3?.let { GlideUtils.loadWithDefault(image.path, it) }
            }
        }
        // A missing extra or product_id sends 0 as "aid". A clickable child takes its own touches,
        // so this listener wins over the layout's listener below.
        layoutProduct?.setOnClickListener {
            ARouter.getInstance()
                    .build("/remark/RemarkProductDetailActivity")
                    .withInt("aid", data.extra?.product_id ?: 0)
                    .navigation()
        }
        // This handles clicks on the rest of the layout and passes the remark id, not the product
        // id.
        articleLayout.setOnClickListener {
            ARouter.getInstance()
                    .build("/remark/RemarkDetailActivity")
                    .withInt("aid", data.id)
                    .navigation()
        }
    }

}
