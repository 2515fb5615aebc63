/*
 * Binds a home-feed product card from a HomeReviewBean: title, content, cover, a hot-review count
 * line, an optional first tag and up to four commenter avatars. initView must run before
 * onBindData, since every view field starts null and binding writes through safe calls, so a view
 * that is absent from the layout is skipped rather than crashing. Each bind also subscribes a
 * debounced click on the whole item that routes to the product detail screen, passing product_id
 * as the aid extra.
 */
package com.selrenix.remark.holder

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.alibaba.android.arouter.launcher.ARouter
import com.app.base.bean.AuthorInfo
import com.app.base.utils.GlideUtils
import com.app.lib.rxview.RxView
import com.app.tool.Tools
import com.selrenix.commonview.view.BoldTextView
import com.selrenix.remark.R
import com.selrenix.remark.bean.HomeReviewBean
import com.evil.recycler.holder.RecyclerViewHolder
import com.evil.rlayout.RoundImageView

class ProductHomeRecyclerHolderV436(
    itemView: View
) : RecyclerViewHolder<HomeReviewBean>(itemView) {

    private var mTvHot: BoldTextView? = null
    /**
     * The four avatar slots are filled from comment_user_list by position, 0 to 3.
     */
    private var mIvHeader3: RoundImageView? = null
    private var mIvHeader2: RoundImageView? = null
    private var mIvHeader1: RoundImageView? = null
    private var mIvHeader0: RoundImageView? = null
    private var mTvContent: TextView? = null
    private var mTvTitle: TextView? = null
    private var mTvHit: TextView? = null
    private var mIvCover: ImageView? = null


    override fun initView(rootView: View) {
        mTvHot = rootView.findViewById(R.id.tv_hot)
        mIvHeader3 = rootView.findViewById(R.id.iv_header_3)
        mIvHeader2 = rootView.findViewById(R.id.iv_header_2)
        mIvHeader1 = rootView.findViewById(R.id.iv_header_1)
        mIvHeader0 = rootView.findViewById(R.id.iv_header_0)
        mTvContent = rootView.findViewById(R.id.tv_content)
        mTvTitle = rootView.findViewById(R.id.tv_title)
        mTvHit = rootView.findViewById(R.id.tv_hit)
        mIvCover = rootView.findViewById(R.id.iv_cover)
    }

    override fun onBindData(data: HomeReviewBean) {
        mTvTitle?.text = data.product_name
        mTvContent?.text = data.content
        GlideUtils.loadWithDefault(data.cover?.path, mIvCover)
        // The hot review count is followed by a fixed label.
        mTvHot?.text = "${data.hot_review_num} 人正在热评"
        // Only the first tag is shown, prefixed with a hash. A null or empty tag list hides the
        // label, so a recycled row does not keep an earlier tag.
        if (!data.tags.isNullOrEmpty()) {
            val topicBean = data.tags!![0]
            mTvHit?.text = "# ${topicBean.title}"
            Tools.Views.showView(mTvHit)
        } else {
            Tools.Views.hideView(mTvHit)
        }
        // Each slot is decided on its own. For example, a list of two users shows slots 0 and 1
        // and hides 2 and 3.
        setHeaders(data.comment_user_list, 0, mIvHeader0)
        setHeaders(data.comment_user_list, 1, mIvHeader1)
        setHeaders(data.comment_user_list, 2, mIvHeader2)
        setHeaders(data.comment_user_list, 3, mIvHeader3)
        RxView.debounceClick(itemView)
            .subscribe {
                ARouter.getInstance().build("/remark/RemarkProductDetailActivity")
                    .withInt("aid", data.product_id)
                    .navigation()
            }
    }

    /**
     * Shows header and loads the avatar of list[index] only when the list has more than index
     * entries; otherwise it hides the slot. A null list counts as size 0, which hides every slot.
     * Example: with size 3 and index 3, 3 >= 4 is false, so the slot is hidden.
     */
    private fun setHeaders(
        list: List<AuthorInfo>?,
        index: Int,
        header: ImageView?
    ) {
        if (list?.size ?: 0 >= index + 1) {
            Tools.Views.showView(header)
            GlideUtils.loadUserHeader(context, list?.get(index)?.avatar_path, header)
        } else {
            Tools.Views.hideView(header)
        }
    }
}
