/*
 * Binds one idle row: the cover image, address, price, a title with the search keyword
 * highlighted, and a line joining the relative time with the author name. initView looks up the
 * views once into the nullable fields at the bottom. onBindData fills them through safe calls, so
 * a null item or a view missing from the layout is skipped instead of failing.
 */
package com.selrenix.idle.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.alibaba.android.arouter.launcher.ARouter
import com.app.base.router.FontRouter
import com.app.base.utils.GlideUtils
import com.app.special.TwofoldView
import com.app.tool.Tools
import com.selrenix.common.bean.IdleBean
import com.selrenix.common.helper.SearchKeyWordStainer
import com.selrenix.idle.R
import com.evil.recycler.holder.RecyclerViewHolder

class IdleViewHolder(itemView: View) : RecyclerViewHolder<IdleBean?>(itemView) {
    override fun initView(rootView: View) {
        mIvCover = rootView.findViewById(R.id.iv_cover)
        mTvTitle = rootView.findViewById(R.id.tv_title)
        mTfvMoney = rootView.findViewById(R.id.tfv_money)
        mTvAddress = rootView.findViewById(R.id.tv_address)
        mTvTimeName = rootView.findViewById(R.id.tv_time_name)
        FontRouter.boldFont(mTfvMoney)
    }

    override fun onBindData(data: IdleBean?) {
        GlideUtils.loadWithDefault(
            data?.cover,
            mIvCover
        )
        mTvAddress?.setText(data?.address)
        mTfvMoney?.setTwoText(data?.price)
        // keyword is not set in this class, so it keeps whatever an adapter assigned last. A null
        // keyword passes null to the stainer.
        SearchKeyWordStainer.dye(mTvTitle, data?.title, keyword?.toString())
        val relativeTime = data?.relativeTime
        val author = data?.author
        if (author == null) {
            // With no author, a fixed unknown-user label that already begins with the dot
            // separator replaces the name.
            mTvTimeName?.setText(Tools.Strings.join(relativeTime, "·未知用户"))
        } else {
            mTvTimeName?.setText(Tools.Strings.join(relativeTime, "·", author.username))
        }
        itemView.setOnClickListener { v: View? ->
            ARouter.getInstance().build("/idle/IdleDetailsActivity").withInt("aid", data?.id ?: 0).navigation()
        }
    }

    var mIvCover: ImageView? = null
    var mTvTitle: TextView? = null
    var mTfvMoney: TwofoldView? = null
    var mTvAddress: TextView? = null
    var mTvTimeName: TextView? = null
}
