/*
 * Binds a feed item where a user wants a product: the item text, plus a product card with a
 * keyword-coloured title, a score, a cover and a launch time. The card opens the product detail
 * and the rest of the row opens the remark detail. initView looks up this holder's views and also
 * the inherited head, share, like, name and more views that the base binding and onMoreClicks use.
 * onMoreClicks turns the more button into a bottom, full-width dialog whose layout depends on
 * whether the item is the user's own.
 */
package com.selrenix.interest.holder

import android.app.Dialog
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
import com.selrenix.common.helper.SearchKeyWordStainer
import com.selrenix.common.report.ReportDialog
import com.selrenix.commonview.view.GradeView
import com.selrenix.interest.R
import com.selrenix.interest.bean.InterestBean

class InterestWantHolder(itemView: View, positionType: Int) : BaseInterestHolder(itemView, positionType) {
    private var tvProductTitle: TextView? = null
    private var tvContent: TextView? = null
    private var tvProductTime: TextView? = null
    private var gradeView: GradeView? = null
    private var ivProductPic: ImageView? = null
    private var layoutProduct: View? = null


    override fun onBindData(bean: InterestBean) {
        super.onBindData(bean)
        ContentHelper.setInterestContent(tvContent, bean.content, bean.keyword)
        SearchKeyWordStainer.dye(tvProductTitle, bean.extra?.title, bean.keyword)
        // If extra or its score is missing, 0.0 is used, so the grade view always receives a
        // number.
        gradeView?.setGrade(bean.extra?.product_score ?: 0.0)
        GlideUtils.loadWithDefault(bean.cover, ivProductPic)
        // issue_date is scaled by 1000 like created_at. When extra or issue_date is null the value
        // is 0, and 0 is what gets formatted.
        tvProductTime?.text = Tools.Time.formatTime((bean.extra?.issue_date
                ?: 0L) * 1000, "上市时间 MM 月 dd 日")
        // This listener is on the product card inside itemView, so a tap on the card opens the
        // product page instead of the remark page. A missing product_id sends aid 0.
        layoutProduct?.setOnClickListener {
            ARouter.getInstance()
                    .build("/remark/RemarkProductDetailActivity")
                    .withInt("aid", bean.extra?.product_id
                            ?: 0)
                    .navigation()
        }

        itemView.setOnClickListener {
            ARouter.getInstance()
                    .build("/remark/RemarkDetailActivity")
                    .withInt("aid", bean.id)
                    .navigation()
        }
    }


    override fun timeLabel(bean: InterestBean): String {
        return Tools.Strings.join(Tools.Time.formatTimeStatus(bean.created_at * 1000, "yyyy-MM-dd"), " 想要产品")
    }

    override fun onMoreClicks(bean: InterestBean) {
        // If ivMore is still null at this point, no listener is attached and the more button does
        // nothing.
        ivMore?.setOnClickListener {
            // An item counts as the user's own when is_self is 1 or LoginUtils.isMe accepts the
            // author id. Own items get layout 3, others get layout 2.
            val layoutId = if (bean.is_self == 1 || LoginUtils.isMe(bean.author?.id)) {
                R.layout.dialog_interest_has_flowing3
            } else {
                R.layout.dialog_interest_has_flowing2
            }
            CommonDialog.builder(context)
                    .setContentView(layoutId)
                    .findViewById { dialog: Dialog ->
                        val tvCancel = dialog.findViewById<View>(R.id.tv_cancel_dialog)
                        val tvDelete = dialog.findViewById<View>(R.id.tv_cancel) as TextView?
                        val tvReport = dialog.findViewById<TextView>(R.id.tv_report)
                        // The delete view is looked up under tv_cancel and may be absent from the
                        // chosen layout, in which case no delete handling is set.
                        if (tvDelete != null) {
                            setDialogCancel(tvDelete, bean, dialog)
                        }
                        tvReport?.setOnClickListener {
                            // The dialog is dismissed before the login check, so it closes even
                            // when ReportDialog is not shown.
                            DismissUtils.dismiss(dialog)
                            if (LoginUtils.ifGoLogin()) {
                                ReportDialog(context, bean.id, true, bean.type).show()
                            }
                        }
                        tvCancel?.setOnClickListener { DismissUtils.dismiss(dialog) }
                    }
                    .gravity(Gravity.BOTTOM)
                    .matchWidth()
                    .create()
                    .show()
        }
    }

    override fun initView(rootView: View) {
        super.initView(rootView)
        tvProductTitle = findViewById(R.id.tv_product_title)
        tvContent = findViewById(R.id.tv_content)
        tvProductTime = findViewById(R.id.tv_product_time)
        ivHead = findViewById(R.id.iv_head)
        tvShare = findViewById(R.id.tv_share)
        ivProductPic = findViewById(R.id.iv_product_pic)
        tvZan = findViewById(R.id.tv_zan)
        tvUsername = findViewById(R.id.tv_username)
        ivMore = findViewById(R.id.iv_more)
        gradeView = findViewById(R.id.grade_view)
        layoutProduct = findViewById(R.id.layout_product)
        FontRouter.boldFont(tvUsername, tvProductTitle)
    }
}
