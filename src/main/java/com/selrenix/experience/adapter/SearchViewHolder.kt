/*
 * Fills one search result row from a ProductBean, passing the title to SearchKeyWordStainer
 * together with keyword, which SearchAdapter sets before each bind. initView caches the views
 * once. onBindData then sets the image, title, price, count and status, and attaches a click that
 * opens the detail route.
 */
package com.selrenix.experience.adapter

import android.graphics.Paint
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.alibaba.android.arouter.launcher.ARouter
import com.app.base.router.FontRouter
import com.app.base.utils.GlideUtils
import com.app.tool.Tools
import com.selrenix.common.helper.SearchKeyWordStainer
import com.selrenix.commonview.view.ProductView
import com.selrenix.experience.R
import com.selrenix.experience.bean.ProductBean
import com.evil.recycler.holder.RecyclerViewHolder

class SearchViewHolder(itemView: View) : RecyclerViewHolder<ProductBean>(itemView) {
    var keyword: String? = null
    lateinit var mIvPic: ImageView
    lateinit var mTvTitle: TextView
    lateinit var mApplyState: ProductView
    lateinit var mTvMoney: TextView
    lateinit var mTvNum: TextView
    lateinit var mTvSQ: TextView

    public override fun onBindData(data: ProductBean) {
        GlideUtils.loadWithDefault(data.cover, mIvPic)
        SearchKeyWordStainer.dye(mTvTitle, data.title, keyword)
        mTvMoney.text = "¥ ${data.price}"
        mTvMoney.paint.flags = Paint.STRIKE_THRU_TEXT_FLAG
        Tools.Views.showView(mTvMoney, !data.price.isNullOrEmpty())
        mTvNum.text = "名额 ${data.choose_num}人"
        // Status 1 shows tv_sq and hides the ProductView; other values show the ProductView, which
        // setType configures from that status.
        if (data.status == 1) {
            Tools.Views.showView(mTvSQ)
            Tools.Views.hideView(mApplyState)
        } else {
            Tools.Views.showView(mApplyState)
            Tools.Views.hideView(mTvSQ)
            mApplyState.setType(data.status)
        }

        // A new lambda is set on each bind and captures this bean. Only its id under aid reaches
        // the detail route, without the serialized bean that the home list adds.
        itemView.setOnClickListener {
            ARouter.getInstance().build("/testly/TestProductDetailActivity")
                    .withInt("aid", data.id).navigation()
        }
    }

    /**
     * Uses the iv_pic and tv_title ids, not the iv_pic1 and tv_title1 ids of the home holder, and
     * applies FontRouter to the title.
     */
    override fun initView(rootView: View) {
        mIvPic = rootView.findViewById(R.id.iv_pic)
        mTvTitle = rootView.findViewById(R.id.tv_title)
        mApplyState = rootView.findViewById(R.id.apply_state)
        mTvMoney = rootView.findViewById(R.id.tv_money)
        mTvNum = rootView.findViewById(R.id.tv_num)
        mTvSQ = rootView.findViewById(R.id.tv_sq)
        FontRouter.changeFont(true, mTvTitle)
    }

}
