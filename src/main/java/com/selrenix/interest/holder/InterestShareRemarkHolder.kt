/*
 * Binds a feed item that reposts a product remark: the poster's text, the quoted remark's text and
 * author, an owned-or-wanted label, a product card with two scores, cover and launch date, and up
 * to three photos. initView looks up several inherited views again by this layout's ids, then
 * onBindData fills them, skipping everything from the quoted row when quotedrow is null. Taps go
 * to three pages: the whole item to the interest detail, the product card to the product detail,
 * and the quoted block to the remark detail.
 */
package com.selrenix.interest.holder

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.alibaba.android.arouter.launcher.ARouter
import com.app.base.router.FontRouter
import com.app.base.router.GoRouter
import com.app.base.utils.GlideUtils
import com.app.lib.rxview.RxView
import com.app.tool.Tools
import com.selrenix.common.helper.ContentHelper
import com.selrenix.commonview.view.GradeView
import com.selrenix.interest.R
import com.selrenix.interest.bean.InterestBean

class InterestShareRemarkHolder(itemView: View, positionType: Int) : BaseInterestHolder(itemView, positionType) {
    private var ivPic1: ImageView? = null
    private var ivPic2: ImageView? = null
    private var ivPic3: ImageView? = null
    private var tvProductTitle: TextView? = null
    private var tvContent: TextView? = null
    private var tvProductTime: TextView? = null
    private var ivProductPic: ImageView? = null
    private var gradeView: GradeView? = null
    private var gradeView2: GradeView? = null
    private var layoutProduct: View? = null
    private var rlShare: View? = null
    override fun onBindData(bean: InterestBean) {
        super.onBindData(bean)
        ContentHelper.setInterestContent(tvContent, bean.content, bean.keyword)
        bean.quotedrow?.also {
            ContentHelper.setInterestContent(tvShareContent, it.content, bean.keyword)
            if (tvShareName != null) tvShareName!!.text = it.author?.username
            // Only have == 1 picks the owned label; a null extra or any other value, such as 0,
            // falls to the wanted label.
            if (it.extra != null && it.extra!!.have == 1) {
                if (tvShareTime != null) {
                    tvShareTime!!.text = "${Tools.Time.formatTimeStatus(it.created_at * 1000L, "yyyy-MM-dd")} 拥有产品"
                }
            } else {
                if (tvShareTime != null) tvShareTime!!.text =
                    "${Tools.Time.formatTimeStatus(it.created_at * 1000L, "yyyy-MM-dd")} 想要产品"
            }

            tvShareName?.setOnClickListener { GoRouter.lookUser(bean.quotedrow?.author?.id) }
            tvProductTitle?.text = it.extra?.title
            // A missing extra or score is passed as 0.0, so each bind sets both grades.
            gradeView?.setGrade(it.extra?.product_score?:0.0)
            gradeView2?.setGrade(it.extra?.self_score?:0.0)
            GlideUtils.loadWithDefault(it.cover, ivProductPic)
            // issue_date is in seconds and is multiplied to milliseconds; a missing date becomes 0
            // and formats as the epoch instant.
            tvProductTime?.text = Tools.Time.formatTime((it.extra?.issue_date?:0L)*1000, "上市时间 MM 月 dd 日")

            // Only indices 0 to 2 load; a fourth image and beyond is ignored, and a list shorter
            // than three leaves the remaining slots untouched by this loop.
            it.imgs_url?.forEachIndexed { index, imagePath ->
                when (index) {
                    0 -> ivPic1?.also { GlideUtils.loadWithDefault(imagePath.path, it) }
                    1 -> ivPic2?.also { GlideUtils.loadWithDefault(imagePath.path, it) }
                    2 -> ivPic3?.also { GlideUtils.loadWithDefault(imagePath.path, it) }
                }
            }

            layoutProduct?.setOnClickListener {
                // Navigates by the product id from extra, not the remark id, and by 0 when it is
                // absent.
                ARouter.getInstance().build("/remark/RemarkProductDetailActivity")
                    .withInt("aid", bean.quotedrow?.extra?.product_id?: 0)
                    .navigation()
            }
        }
        RxView.debounceClick(itemView)
            .subscribe { view: View? ->
                ARouter
                        .getInstance()
                        .build("/interest/InterestDetailActivity")
                        .withInt("aid", bean.id)
                        .withObject("data", bean)
                        .navigation()
            }
        // The quoted remark's own id opens its detail, or 0 when there is no quoted row.
        RxView.debounceClick(rlShare)
            .subscribe { view: View? ->
                ARouter.getInstance()
                        .build("/remark/RemarkDetailActivity")
                        .withInt("aid", bean.quotedrow?.id?:0)
                        .navigation()
            }
    }

    override fun timeLabel(bean: InterestBean): String {
        return Tools.Strings.join(
            Tools.Time.formatTimeStatus(
                bean.created_at * 1000L,
                "yyyy-MM-dd"
            ), " 分享"
        )
    }

    override fun initView(rootView: View) {
        super.initView(rootView)
        ivPic1 = findViewById(R.id.iv_pic1)
        ivPic2 = findViewById(R.id.iv_pic2)
        ivPic3 = findViewById(R.id.iv_pic3)
        tvProductTitle = findViewById(R.id.tv_product_title)
        tvContent = findViewById(R.id.tv_content)
        tvProductTime = findViewById(R.id.tv_product_time)
        // ivHead, tvShare, tvZan, tvUsername and ivMore are inherited; assigning them after
        // super.initView means this layout's ids decide their values.
        ivHead = findViewById(R.id.iv_head)
        tvShare = findViewById(R.id.tv_share)
        ivProductPic = findViewById(R.id.iv_product_pic)
        tvZan = findViewById(R.id.tv_zan)
        tvUsername = findViewById(R.id.tv_username)
        ivMore = findViewById(R.id.iv_more)
        gradeView = findViewById(R.id.grade_view)
        gradeView2 = findViewById(R.id.grade_view2)
        layoutProduct = findViewById(R.id.layout_product)
        rlShare = findViewById(R.id.rl_share)
        // Bolding runs last so both arguments are the views just found.
        FontRouter.boldFont(tvUsername, tvProductTitle)
    }
}
