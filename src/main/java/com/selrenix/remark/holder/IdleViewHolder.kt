/*
 * Shows one idle item in a list row, with its cover image, title, address and price, and opens the
 * idle detail route when the row is tapped. initView looks up the four views once and sets a bold
 * font on the price view. onBindData then fills those views and passes nulls through when the bean
 * is null.
 */
package com.selrenix.remark.holder

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.alibaba.android.arouter.launcher.ARouter
import com.app.base.router.FontRouter
import com.app.base.utils.GlideUtils
import com.app.special.TwofoldView
import com.selrenix.common.bean.IdleBean
import com.selrenix.remark.R
import com.evil.recycler.holder.RecyclerViewHolder

class IdleViewHolder(itemView: View) : RecyclerViewHolder<IdleBean>(itemView) {
    override fun onBindData(data: IdleBean?) {
        GlideUtils.loadWithDefault(data?.cover, mIvCover)
        val address = data?.address
        mTvAddress?.text = address
        mTfvMoney?.setTwoText(data?.price)
        mTvTitle?.text = data?.title
        // The listener is replaced on every bind, so a recycled row opens the id of the item it
        // now shows. A null bean or id sends 0.
        itemView.setOnClickListener {
            ARouter.getInstance().build("/idle/IdleDetailsActivity")
                .withInt("aid", data?.id ?: 0)
                .navigation()
        }
    }

    var mIvCover: ImageView? = null
    var mTvTitle: TextView? = null
    var mTfvMoney: TwofoldView? = null
    var mTvAddress: TextView? = null

    override fun initView(rootView: View) {
        mIvCover = rootView.findViewById(R.id.iv_cover)
        mTvTitle = rootView.findViewById(R.id.tv_title)
        mTfvMoney = rootView.findViewById(R.id.tfv_money)
        mTvAddress = rootView.findViewById(R.id.tv_address)
        FontRouter.boldFont(mTfvMoney)
    }
}
