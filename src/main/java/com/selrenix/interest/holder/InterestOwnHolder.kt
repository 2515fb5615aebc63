/*
 * Binds a product-ownership card in the interest feed: up to three photos, keyword-formatted
 * content, and a product block with a title, two grades and a release date, plus a timestamp label
 * from timeLabel. onBindData calls the base binding first and wires two click targets. The product
 * block opens the product detail route keyed by extra.product_id, and the whole card opens the
 * remark detail route keyed by the item id. The more button opens a bottom dialog whose layout
 * depends on whether the item belongs to the current user.
 */
package com.selrenix.interest.holder

import android.content.DialogInterface
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.alibaba.android.arouter.launcher.ARouter
import com.app.base.dialog.CommonDialog
import com.app.base.router.FontRouter
import com.app.base.utils.DismissUtils
import com.app.base.utils.GlideUtils
import com.app.base.utils.LoginUtils
import com.app.tool.Tools
import com.selrenix.common.helper.ContentHelper
import com.selrenix.common.report.ReportDialog
import com.selrenix.commonview.view.GradeView
import com.selrenix.interest.R
import com.selrenix.interest.bean.InterestBean

class InterestOwnHolder(itemView: View, positionType: Int) : BaseInterestHolder(itemView, positionType) {
    private var ivPic1: ImageView? = null
    private var ivPic2: ImageView? = null
    private var ivPic3: ImageView? = null
    private var tvContent: TextView? = null
    private var tvProductTitle: TextView? = null
    private var tvProductTime: TextView? = null
    private var ivProductPic: ImageView? = null
    private var gradeView: GradeView? = null
    private var gradeView2: GradeView? = null
    private var layoutProduct: View? = null

    override fun onBindData(bean: InterestBean) {
        super.onBindData(bean)
        GlideUtils.loadWithDefault(bean.cover, ivProductPic)
        // Only indices 0 to 2 have slots, so further images are ignored; with fewer images the
        // remaining views are not reloaded.
        bean.imgs_url?.forEachIndexed { index, s -> when (index) {
            1 -> ivPic2?.let { pic -> GlideUtils.loadWithDefault(s.path, pic) }
            2 -> ivPic3?.let { pic -> GlideUtils.loadWithDefault(s.path, pic) }
            0 -> ivPic1?.let { pic -> GlideUtils.loadWithDefault(s.path, pic) }
        } }
        ContentHelper.setInterestContent(tvContent, bean.content, bean.keyword)
        tvProductTitle?.text = bean.extra?.title
        // Missing scores show as 0.0, and a missing issue_date becomes 0 before the
        // seconds-to-milliseconds scaling.
        gradeView?.setGrade(bean.extra?.product_score ?: 0.0)
        gradeView2?.setGrade(bean.extra?.self_score ?: 0.0)
        tvProductTime?.text = Tools.Time.formatTime((bean.extra?.issue_date ?: 0L) * 1000, "上市时间 MM 月 dd 日")
        layoutProduct?.setOnClickListener { ARouter.getInstance().build("/remark/RemarkProductDetailActivity").withInt("aid", bean.extra?.product_id ?: 0).navigation() }
        itemView.setOnClickListener { ARouter.getInstance().build("/remark/RemarkDetailActivity").withInt("aid", bean.id).navigation() }
    }

    override fun timeLabel(bean: InterestBean): String {
        // created_at is treated as seconds, e.g. 1700000000 becomes 1700000000000 ms. It is
        // formatted by formatTimeStatus and then joined with a fixed suffix.
        return Tools.Strings.join(Tools.Time.formatTimeStatus(bean.created_at.toLong() * 1000, "yyyy-MM-dd"), " 拥有产品")
    }

    override fun onMoreClicks(bean: InterestBean) {
        ivMore?.setOnClickListener { bindMore(bean) }
    }

    private fun bindMore(mData: InterestBean) {
        // The second layout is used when is_self is 1, or otherwise when the author id matches the
        // current user; e.g. is_self 0 with another author keeps the first layout.
        var layoutId = R.layout.dialog_interest_has_flowing2
        if (mData.`is_self` != 1) {
            if (LoginUtils.isMe(mData.author?.id)) {
                layoutId = R.layout.dialog_interest_has_flowing3
            }
        } else {
            layoutId = R.layout.dialog_interest_has_flowing3
        }
        CommonDialog.builder(context)
                .setContentView(layoutId)
                .findViewById { dialog ->
                    val viewGroup = dialog.findViewById<View>(R.id.tv_cancel_dialog)
                    val view = dialog.findViewById<View>(R.id.tv_cancel)
                    val reportView = dialog.findViewById<TextView>(R.id.tv_report)
                    (view as TextView?)?.let { setDialogCancel(it, mData, dialog) }
                    // The dialog is dismissed before the login check, so the menu closes either
                    // way and the report dialog opens only for a logged-in user.
                    reportView?.setOnClickListener { DismissUtils.dismiss(dialog as DialogInterface)
                        if (LoginUtils.ifGoLogin()) ReportDialog(context, mData.id, true, mData.type).show()
                    }
                    // tv_cancel_dialog only closes the dialog, while tv_cancel is handed to
                    // setDialogCancel together with the item and the dialog.
                    viewGroup?.setOnClickListener { DismissUtils.dismiss(dialog as DialogInterface) }
                }
                .gravity(Gravity.BOTTOM)
                .matchWidth()
                .create()
                .show()
    }

    override fun initView(rootView: View) {
        super.initView(rootView)
        ivPic1 = findViewById(R.id.iv_pic1) as ImageView?
        ivPic2 = findViewById(R.id.iv_pic2) as ImageView?
        ivPic3 = findViewById(R.id.iv_pic3) as ImageView?
        tvProductTitle = findViewById(R.id.tv_product_title) as TextView?
        tvContent = findViewById(R.id.tv_content) as TextView?
        tvProductTime = findViewById(R.id.tv_product_time) as TextView?
        ivProductPic = findViewById(R.id.iv_product_pic) as ImageView?
        gradeView2 = findViewById(R.id.grade_view2) as GradeView?
        gradeView = findViewById(R.id.grade_view) as GradeView?
        layoutProduct = findViewById(R.id.layout_product)
        FontRouter.boldFont(tvProductTitle)
    }
}
