/*
 * Binds a home-feed review card from a HomeReviewBean: like count, author name and avatar, an
 * optional grade, a cover, content, a hot comment count and the product name. The cover height is
 * computed from the image's own width and height before loading, so the row is laid out in
 * proportion to the picture before it arrives. Tapping the avatar or the name routes to the user
 * page by author id. A debounced click on the whole item routes to the review detail with the
 * review id as aid. The view fields found in initView are nullable and used through safe calls.
 */
package com.selrenix.remark.holder

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.alibaba.android.arouter.launcher.ARouter
import com.app.base.AdapterUtils
import com.app.base.router.GoRouter
import com.app.base.utils.GlideUtils
import com.app.lib.rxview.RxView
import com.app.tool.Tools
import com.selrenix.commonview.view.GradeView
import com.selrenix.remark.R
import com.selrenix.remark.bean.HomeReviewBean
import com.evil.recycler.holder.RecyclerViewHolder

class ReviewHomeRecyclerHolderV436(
    itemView: View
) : RecyclerViewHolder<HomeReviewBean>(itemView) {

    private var mIvHeader: ImageView? = null
    private var mIvLayout: View? = null
    private var mTvName: TextView? = null
    private var mTvHit: TextView? = null
    private var mGradeView: GradeView? = null
    private var mTvContent: TextView? = null
    private var mIvCover: ImageView? = null
    private var mTvProductName: TextView? = null
    private var mTvZan: TextView? = null

    override fun initView(rootView: View) {
        mIvHeader = rootView.findViewById(R.id.iv_header)
        mIvLayout = rootView.findViewById(R.id.layout_pic)
        mTvName = rootView.findViewById(R.id.tv_name)
        mTvHit = rootView.findViewById(R.id.tv_hit)
        mGradeView = rootView.findViewById(R.id.grade_view)
        mTvContent = rootView.findViewById(R.id.tv_content)
        mIvCover = rootView.findViewById(R.id.iv_cover)
        mTvProductName = rootView.findViewById(R.id.tv_product)
        mTvZan = rootView.findViewById(R.id.tv_zan)
    }

    override fun onBindData(data: HomeReviewBean) {
        val zanTv = mTvZan
        // A zero or negative count clears the text instead of showing 0. The else branch also
        // wipes a count left over from a recycled row.
        if (data.liketimes > 0) {
            zanTv?.text = data.liketimes.toString()
        }else {
            zanTv?.text = ""
        }
        mTvName?.text = data.author?.username
        mIvHeader?.let {
            GlideUtils.loadUserHeader(context, data.author?.avatar_path, it)
        }
        mIvHeader?.setOnClickListener {
            GoRouter.lookUser(data.author?.id)
        }
        mTvName?.setOnClickListener {
            GoRouter.lookUser(data.author?.id)
        }
        // The grade is shown only when have equals 1; any other value hides it.
        if (data.have == 1) {
            Tools.Views.showView(mGradeView)

            mGradeView?.let { grade ->
                grade.setGrade(data.score)
            }

        } else {
            Tools.Views.hideView(mGradeView)
        }
        if (data.cover != null) {
            val width = data.cover!!.width
            val height = data.cover!!.height
            // This is the divisor for the height below. A zero width falls back to 1 so the
            // division still runs.
            val aspectRatio = if (width != 0) width.toFloat() else 1f
            // Cover fills half the screen width (minus margins) and keeps the image's proportions
            mIvCover?.layoutParams.apply {
                // Column width is the screen width minus 27dp of margins, split in two.
                val itemWidth = (AdapterUtils.getScreenWidth() - AdapterUtils.dp2px(context, 27f)) / 2
                // The image height is scaled by itemWidth / width. For example, a 1000x500 image
                // in a 500px column gives 500 * 500 / 1000 = 250px.
                val scale = height * itemWidth / aspectRatio
                // Existing params only get the new height. If the cover has no params yet, a
                // match-parent MarginLayoutParams with that height is set instead.
                if (mIvCover != null && this != null) {
                    this.height = scale.toInt()
                } else {
                    mIvCover?.layoutParams = ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, scale.toInt())
                }
            }
            itemView.requestLayout()

            GlideUtils.loadWithDefault(data.cover?.path, mIvCover)
            // The whole picture container is toggled, not only the image, so a review without a
            // cover takes no space for it.
            Tools.Views.showView(mIvLayout)
        } else {
            Tools.Views.hideView(mIvLayout)
        }
        mTvContent?.text = data.content

        // The hot comment label appears only for a positive count and is hidden otherwise.
        if (data.hot_comment_num > 0) {
            mTvHit?.text = "${data.hot_comment_num}条热评"
            Tools.Views.showView(mTvHit)
        } else {
            Tools.Views.hideView(mTvHit)
        }
        mTvProductName?.text = data.product_name

        RxView.debounceClick(itemView)
            .subscribe {
                ARouter.getInstance().build("/remark/RemarkDetailActivity")
                    .withInt("aid", data.id)
                    .navigation()
            }
    }
}
