/*
 * Binds a list of ProductBean items into the holder_item_home_product layout and opens a product
 * detail route when an item is tapped. The adapter only supplies the layout and creates Holder.
 * Holder looks up its views once in initView and fills them in onBindData for each bound bean.
 * Each bind sets a new click listener built from that bean, replacing the one from the previous
 * item.
 */
package com.selrenix.experience.adapter

import android.graphics.Paint
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.alibaba.android.arouter.launcher.ARouter
import com.app.base.router.FontRouter
import com.app.base.utils.GlideUtils
import com.app.lib.gson.GsonUtils
import com.app.tool.Tools
import com.selrenix.commonview.view.ProductView
import com.selrenix.experience.R
import com.selrenix.experience.bean.ProductBean
import com.evil.recycler.adapter.ComRecyclerViewAdapter
import com.evil.recycler.holder.RecyclerViewHolder

class HomeProductAdapter : ComRecyclerViewAdapter<ProductBean, HomeProductAdapter.Holder>() {

    override fun onCreateLayoutRes(viewType: Int): Int {
        return R.layout.holder_item_home_product
    }

    override fun attachParent(): Boolean {
        return true
    }

    override fun createViewHolder(view: View, viewType: Int): Holder {
        return Holder(view)
    }

    /**
     * Caches the row's child views; initView must run before onBindData, because reading the
     * lateinit fields before they are assigned throws.
     */
    class Holder(itemView: View) : RecyclerViewHolder<ProductBean>(itemView) {
        lateinit var mIvPic: ImageView
        lateinit var mTvTitle: TextView
        lateinit var mApplyState: ProductView
        lateinit var mTvMoney: TextView
        lateinit var mTvNum: TextView
        lateinit var mTvSQ: TextView


        override fun initView(rootView: View) {
            mIvPic = rootView.findViewById(R.id.iv_pic1)
            mTvTitle = rootView.findViewById(R.id.tv_title1)
            mApplyState = rootView.findViewById(R.id.apply_state)
            mTvMoney = rootView.findViewById(R.id.tv_money)
            mTvNum = rootView.findViewById(R.id.tv_num)
            mTvSQ = rootView.findViewById(R.id.tv_sq)
            FontRouter.changeFont(true, mTvTitle)
        }

        override fun onBindData(data: ProductBean) {
            GlideUtils.loadWithDefault(data.cover, mIvPic)
            mTvTitle.text = data.title

            val format = String.format("¥ %s    名额 %d人", data.price, data.choose_num)
            mTvMoney.text = format
            mTvMoney.text = "¥ ${data.price}"
            mTvMoney.paint.flags = Paint.STRIKE_THRU_TEXT_FLAG
            // The price's visibility follows whether price has text, so a null or empty price is
            // not shown as a bare currency sign.
            Tools.Views.showView(mTvMoney, !data.price.isNullOrEmpty())
            mTvNum.text = "名额 ${data.choose_num}人"
            // Status 1 shows tv_sq and hides the ProductView; any other status shows the
            // ProductView and passes the status to setType.
            if (data.status == 1) {
                Tools.Views.showView(mTvSQ)
                Tools.Views.hideView(mApplyState)
            } else {
                Tools.Views.showView(mApplyState)
                Tools.Views.hideView(mTvSQ)
                mApplyState.setType(data.status)
            }
            itemView.setOnClickListener(OnDataClickListener(data))
        }

    }

    /**
     * Keeps the bean from bind time and routes to the detail screen with its id under aid and the
     * whole bean, serialized by GsonUtils, under data.
     */
    private class OnDataClickListener(private val data: ProductBean) : View.OnClickListener {
        override fun onClick(v: View) {
            ARouter.getInstance().build("/testly/TestProductDetailActivity")
                    .withInt("aid", data.id)
                    .withString("data", GsonUtils.toJson(data))
                    .navigation()
        }
    }


}
