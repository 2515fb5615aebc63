/*
 * Shows one review as a card in a product detail list: the author's avatar and name, an ownership
 * label with an optional grade, a text or image preview, and like and comment counts. Tapping like
 * asks CommonPresenter to toggle the like. The resulting state and count are then written back
 * into the bean, so a rebind shows the same values. The avatar and name open the author's profile,
 * and the whole card opens the remark detail route with the review id.
 */
package com.selrenix.remark.holder

import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.alibaba.android.arouter.launcher.ARouter
import com.app.base.router.GoRouter
import com.app.base.utils.GlideUtils
import com.app.lib.rxview.RxView
import com.app.tool.Tools
import com.selrenix.common.api.CommonPresenter
import com.selrenix.commonview.view.BoldTextView
import com.selrenix.commonview.view.GradeView
import com.selrenix.commonview.view.LikeButton
import com.selrenix.commonview.view.NumRoundImageView
import com.selrenix.commonview.view.NumberView
import com.selrenix.network.SelrenixType
import com.selrenix.network.web.H5URLRoute
import com.selrenix.remark.R
import com.selrenix.remark.bean.ReviewBeanV411
import com.evil.recycler.holder.RecyclerViewHolder

class ProductDetailRemarkHolderV411(itemView: View?) : RecyclerViewHolder<ReviewBeanV411>(itemView) {
    private var mIvHeader: ImageView? = null
    private var mTvName: BoldTextView? = null
    private var mTvType: TextView? = null
    private var mGradeView: GradeView? = null
    private var mLayoutHeader: RelativeLayout? = null
    private var mTvContent: TextView? = null
    private var mIvPic1: ImageView? = null
    private var mIvPic2: ImageView? = null
    private var mIvPic3: NumRoundImageView? = null
    private var mTvZan: LikeButton? = null
    private var mTvPingl: NumberView? = null

    override fun onBindData(data: ReviewBeanV411) {
        mTvZan?.setPraiseNumber(data.liketimes.toLong())
        mTvZan?.setCheck(data.is_like == 1)
        mTvZan?.setOnClickListener {
            // The callback gives the new like state and the orign flag. The count changes by one
            // only when orign is false. For example, with liketimes 10 and isLike true, the count
            // becomes 11 if orign is false and stays 10 if it is true.
            CommonPresenter(data.id, SelrenixType.REVIEW).like(data.is_like == 1) { isLike, orign ->
                val total = H5URLRoute.SetLikeTotal().apply {
                    is_like = if (isLike) 1 else 0
                    var times = data.liketimes
                    if (!orign) {
                        if (isLike) {
                            times++
                        } else {
                            times--
                        }
                    }
                    liketimes = times
                }
                // Writing back into the bean keeps it in sync, so the next tap's is_like check and
                // any rebind start from the updated state.
                data.is_like = total.is_like
                mTvZan?.setPraiseNumber(total.liketimes.toLong())
                mTvZan?.setCheck(isLike)
                data.liketimes = total.liketimes
            }
        }
        mTvPingl?.setNumber(data.commentnum)
        mTvName?.text = data.author?.username
        mIvHeader?.let {
            GlideUtils.loadUserHeader(context, data.author?.avatar_path, it)
            it.setOnClickListener { GoRouter.lookUser(data.author?.id) }
        }
        mTvName?.setOnClickListener { GoRouter.lookUser(data.author?.id) }
        // A have value of 1 shows the owned label and the score grade. Any other value shows the
        // other label and hides the grade.
        if (data.have == 1) {
            mTvType?.text = "已拥有"
            Tools.Views.showView(mGradeView)
            mGradeView?.setGrade(data.score)
        } else {
            mTvType?.text = "想要"
            Tools.Views.hideView(mGradeView)
        }
        // With no text, the card shows up to three thumbnails, one for each entry in imgs_url. All
        // three are hidden first, so a recycled card does not keep an earlier review's pictures.
        if (TextUtils.isEmpty(data.content)) {
            mTvContent?.text = ""
            Tools.Views.hideView(mIvPic1)
            Tools.Views.hideView(mIvPic2)
            Tools.Views.hideView(mIvPic3)
            data.imgs_url?.let {
                if (it.size >= 1) {
                    Tools.Views.showView(mIvPic1)
                    GlideUtils.loadWithDefault(it[0], mIvPic1)
                }
                if (it.size >= 2) {
                    Tools.Views.showView(mIvPic2)
                    GlideUtils.loadWithDefault(it[1], mIvPic2)
                }
                if (it.size >= 3) {
                    Tools.Views.showView(mIvPic3)
                    GlideUtils.loadWithDefault(it[2], mIvPic3)
                    // The badge count appears only when there are more than three images. For
                    // example, imgs_num 5 sets 5 on the third thumbnail, while imgs_num 3 sets 0.
                    if (data.imgs_num > 3) {
                        mIvPic3?.setNumber(data.imgs_num)
                    } else {
                        mIvPic3?.setNumber(0)
                    }
                }
            }
        } else {
            // When there is text, HTML tags are stripped and only the third slot is used. It shows
            // the first image and sets imgs_num on it with no threshold.
            mTvContent?.text = Tools.Html.removeHtmlTag(data.content)
            Tools.Views.hideView(mIvPic1)
            Tools.Views.hideView(mIvPic2)
            if (Tools.Empty.isEmpty(data.imgs_url)) {
                Tools.Views.hideView(mIvPic3)
            } else {
                Tools.Views.showView(mIvPic3)
                GlideUtils.loadWithDefault(data.imgs_url!![0], mIvPic3)
                mIvPic3?.setNumber(data.imgs_num)
            }
        }
        // The route uses the id of the review bound in this call.
        RxView.debounceClick(itemView).subscribe {
            ARouter.getInstance()
                .build("/remark/RemarkDetailActivity")
                .withInt("aid", data.id)
                .navigation()
        }
    }

    /**
     * The header views come from the holder's own findViewById, while the picture views come from
     * rootView.
     */
    override fun initView(rootView: View) {
        mIvHeader = findViewById(R.id.iv_header)
        mTvName = findViewById(R.id.tv_name)
        mTvType = findViewById(R.id.tv_type)
        mGradeView = findViewById(R.id.grade_view)
        mLayoutHeader = findViewById(R.id.layout_header)
        mTvContent = findViewById(R.id.tv_content)
        mIvPic1 = rootView.findViewById(R.id.iv_pic1)
        mIvPic2 = rootView.findViewById(R.id.iv_pic2)
        mIvPic3 = rootView.findViewById(R.id.iv_pic3)
        mTvZan = findViewById(R.id.tv_zan)
        mTvPingl = findViewById(R.id.tv_pingl)
    }

}
