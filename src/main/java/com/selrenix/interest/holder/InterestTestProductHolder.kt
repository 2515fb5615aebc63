/*
 * Shows a crowd-test product in the interest feed: cover, applicant count, quota, a title with
 * search keywords highlighted, and a status badge whose colour and label come from
 * extra.list_status. A tap on the item opens the product's test detail page. The username and
 * avatar listeners from the base holder are cleared. The more button opens a popup. Its remove
 * entry, once LoginUtils.ifGoLogin returns true, sends a ReduceRecommendApi request of type
 * PRODUCT and closes the popup.
 */
package com.selrenix.interest.holder

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.alibaba.android.arouter.launcher.ARouter
import com.app.base.popup.CommonPopupWindow
import com.app.base.router.FontRouter
import com.app.base.utils.GlideUtils
import com.app.base.utils.LoginUtils
import com.selrenix.common.helper.SearchKeyWordStainer
import com.selrenix.interest.R
import com.selrenix.interest.api.ReduceRecommendApi
import com.selrenix.interest.bean.InterestBean
import com.selrenix.network.SelrenixTypes
import com.skin.libs.SkinManager

class InterestTestProductHolder(itemView: View, positionType: Int) :
    BaseInterestHolder(itemView, positionType) {
    private var ivPic: ImageView? = null
    private var tvStatus: TextView? = null
    private var tvContent: TextView? = null
    private var tvApplyNum: TextView? = null
    private var tvNum: TextView? = null
    private var tvType: TextView? = null
    override fun onBindData(bean: InterestBean) {
        super.onBindData(bean)
        GlideUtils.loadWithDefault(bean.cover, ivPic)
        // When extra is null, calling toString on the null value puts the literal text null into
        // both counts.
        tvApplyNum?.text = "申请人数 ${bean.extra?.sign_num.toString()}"
        tvNum?.text = "名额 ${bean.extra?.choose_num.toString()}"
        SearchKeyWordStainer.dye(tvContent, bean.title, bean.keyword)

        // Status 0 shows not started, 1 shows applying, 2 and 3 share the in-trial badge, and 4
        // shows ended. Any other value, including a null extra, falls back to the not-started
        // label with this module's grey colour resource.
        when (bean.extra?.list_status) {
            0 -> {
                tvStatus?.setBackgroundColor(SkinManager.getInstance().getColor(com.selrenix.commonview.R.color.colorACACAC))
                tvStatus?.text = "未开始"
            }
            1 -> {
                tvStatus?.setBackgroundColor(SkinManager.getInstance().getColor(com.selrenix.commonview.R.color.color7FDC9A))
                tvStatus?.text = "申请中"
            }
            2, 3 -> {
                tvStatus?.setBackgroundColor(SkinManager.getInstance().getColor(com.selrenix.commonview.R.color.color73B9EC))
                tvStatus?.text = "体验中"
            }
            4 -> {
                tvStatus?.setBackgroundColor(SkinManager.getInstance().getColor(R.color.colorF58C8C))
                tvStatus?.text = "已结束"
            }
            else -> {
                tvStatus?.setBackgroundColor(SkinManager.getInstance().getColor(R.color.colorACACAC))
                tvStatus?.text = "未开始"
            }
        }

        itemView.setOnClickListener {
            ARouter.getInstance().build("/testly/TestProductDetailActivity")
                    .withInt("aid", bean.id).navigation()
        }
        // Clears any click listeners on the inherited username and avatar views for this item
        // type.
        tvUsername?.setOnClickListener(null)
        ivHead?.setOnClickListener(null)
        tvType?.text = "众测产品"
    }

    override fun initView(rootView: View) {
        super.initView(rootView)
        ivPic = findViewById(R.id.iv_pic)
        tvStatus = findViewById(R.id.tv_status)
        tvContent = findViewById(R.id.tv_content)
        tvApplyNum = findViewById(R.id.tv_apply_num)
        tvNum = findViewById(R.id.tv_num)
        tvType = findViewById(R.id.tv_type)
        FontRouter.boldFont(tvStatus, tvNum, tvApplyNum)
    }

    /**
     * The listener is registered again on every bind, and the popup is anchored under the tapped
     * more button at offset 0,0.
     */
    override fun onMoreClicks(bean: InterestBean) {
        ivMore?.setOnClickListener {
            CommonPopupWindow.builder(context)
                    .setView(R.layout.dialog_interest_remove)
                    .setViewInflateListener { window, view ->
                        view.findViewById<TextView>(R.id.tv_remove).setOnClickListener {
                            // The request is sent and the popup dismissed only when ifGoLogin
                            // returns true. Otherwise the popup stays open. A non-null error
                            // message from the request is shown through showError.
                            if (LoginUtils.ifGoLogin()) {
                                ReduceRecommendApi(SelrenixTypes.PRODUCT).bindView { o, msg ->
                                    msg?.showError()
                                }.bindErrorViewImpl(context).execute()
                                window.dismiss()
                            }
                        }
                    }.create()
                    .showAsDropDown(it, 0, 0)
        }
    }

}
