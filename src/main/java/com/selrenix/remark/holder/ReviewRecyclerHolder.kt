/*
 * Binds a review list row from a ReviewBean: picture, a title joining author name and product,
 * content, a like button and a comment count. Tapping the like button sends the current like state
 * through CommonPresenter for the review id. The callback writes the new state and count back into
 * both the button and the bean, so a later rebind of the same bean shows what the user did. A
 * click on the item opens the review detail with the review id as aid.
 */
package com.selrenix.remark.holder

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.alibaba.android.arouter.launcher.ARouter
import com.app.base.router.FontRouter
import com.app.base.utils.GlideUtils
import com.app.tool.Tools
import com.selrenix.common.api.CommonPresenter
import com.selrenix.commonview.view.LikeButton
import com.selrenix.commonview.view.NumberView
import com.selrenix.network.SelrenixType
import com.selrenix.network.web.H5URLRoute
import com.selrenix.remark.R
import com.selrenix.remark.bean.ReviewBean
import com.evil.recycler.holder.RecyclerViewHolder

class ReviewRecyclerHolder(
    itemView: View
) : RecyclerViewHolder<ReviewBean>(itemView) {
    var mIvPic: ImageView? = null
    var mTvTitle: TextView? = null
    var mTvContent: TextView? = null
    var mTvZan: LikeButton? = null
    var mTvPingl: NumberView? = null
    override fun initView(rootView: View) {
        mIvPic = rootView.findViewById(R.id.iv_pic)
        mTvTitle = rootView.findViewById(R.id.tv_title)
        mTvContent = rootView.findViewById(R.id.tv_content)
        mTvZan = rootView.findViewById(R.id.tv_zan)
        mTvPingl = rootView.findViewById(R.id.tv_pingl)
        // The bold font is applied once when the views are found, not on every bind.
        FontRouter.boldFont(mTvTitle)
    }

    override fun onBindData(data: ReviewBean) {
        GlideUtils.loadWithDefault(data.imgs_url, mIvPic)
        // The author name and product are joined around a fixed separator label.
        mTvTitle?.text = Tools.Strings.join(data.author?.username, " · 点评  ", data.product)
        mTvContent?.text = data.content
        mTvZan?.setPraiseNumber(data.liketimes)
        // is_like uses 1 for liked; any other value shows the button unchecked.
        mTvZan?.setCheck(data.is_like == 1)
        mTvZan?.setOnClickListener {
            CommonPresenter(data.id, SelrenixType.REVIEW)
                .like(
                    data.is_like == 1, { isLike: Boolean, double: Boolean ->
                        val setLikeTotal = H5URLRoute.SetLikeTotal()
                        setLikeTotal.is_like = if (isLike) 1 else 0
                        // The count moves by one toward the new state unless the callback's second
                        // flag is true, in which case it is kept. Example: with 5 likes, a new
                        // like gives 6 and an unlike gives 4.
                        val liketimes = data.liketimes + if (double) 0 else if (isLike) 1 else -1
                        setLikeTotal.liketimes = liketimes
                        // Writing back into the bean keeps the new state when this row is recycled
                        // and bound again.
                        data.is_like = setLikeTotal.is_like
                        mTvZan?.setPraiseNumber(setLikeTotal.liketimes)
                        mTvZan?.setCheck(isLike)
                        data.liketimes = setLikeTotal.liketimes
                    })
        }
        mTvPingl?.setNumber(data.commentnum)


        itemView.setOnClickListener {
            ARouter.getInstance().build("/remark/RemarkDetailActivity")
                .withInt("aid", data.id)
                .navigation()
        }
    }
}
