/*
 * Binds one search result into a grid cell whose height follows the picture's aspect ratio, capped
 * at the screen height. onBindData fills in the like count and author, sizes the item and image,
 * loads the cover, and shows a picture count badge. It then sets a tap that routes to the image
 * detail screen with the result's id. The view fields are set in initView and are null-checked or
 * used through safe calls when bound.
 */
package com.selrenix.whaleimage.holder

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.alibaba.android.arouter.launcher.ARouter
import com.app.base.AdapterUtils
import com.app.base.utils.GlideUtils
import com.app.tool.Tools
import com.selrenix.common.bean.SearchBean
import com.selrenix.whaleimage.R
import com.evil.recycler.holder.RecyclerViewHolder

class WhalePictureSearchHolder(itemView: View) : RecyclerViewHolder<SearchBean>(itemView) {
    /**
     * The screen height is read once per holder and caps every computed cell height.
     */
    private val maxHeight = AdapterUtils.getScreenHeight()
    var mIvPicture: ImageView? = null
    var mTvUsername: TextView? = null
    var mTvLikeNumber: TextView? = null
    var mTvNumber: TextView? = null
    override fun onBindData(bean: SearchBean) {
        // 设置数据 及数据处理
        if (mTvLikeNumber != null) {
            // A like count of zero or below shows empty text instead of a number.
            mTvLikeNumber!!.text = if (bean.liketimes > 0) bean.liketimes.toString() else ""
        }
        if (mTvUsername != null) {
            mTvUsername!!.text = bean.author?.username
        }
        val width = bean.width
        val height = bean.height
        // Scales the picture's height to a column half the screen width less 0.5dp. For example,
        // with a 1000×500 picture and a 539px column, the height is 500*539/1000 = 269.5. A zero
        // width divides by 1 instead.
        var expectHeight = (height
                * (AdapterUtils.getScreenWidth() / 2 - AdapterUtils.dp2px(0.5f))).toFloat() / if (width == 0f) 1f else width
        expectHeight = if (expectHeight > maxHeight) maxHeight.toFloat() else expectHeight
        // Item layout params are replaced on every bind, so a recycled view takes the new height.
        itemView.layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                expectHeight.toInt())
        // Existing image params are resized in place; new params are created only when none exist.
        val layoutParams = mIvPicture?.layoutParams
        if (layoutParams != null) {
            layoutParams.height = expectHeight.toInt()
        } else {
            mIvPicture?.layoutParams = ViewGroup.MarginLayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    expectHeight.toInt())
        }
        GlideUtils.loadCenterCrop(context, bean.cover, mIvPicture)
        if (bean.pic_num > 1) {
            Tools.Views.showView(mTvNumber)
            mTvNumber?.text = bean.pic_num.toString()
        } else {
            Tools.Views.hideView(mTvNumber)
        }
        // The listener is reset on each bind, so it captures the current bean's id rather than a
        // recycled one.
        itemView.setOnClickListener {
            ARouter.getInstance()
                    .build("/whaleimage/WhaleImageDetailActivity")
                    .withInt("aid", Tools.Strings.toInt(bean.id))
                    .navigation()
        }
    }

    override fun initView(rootView: View) {
        mIvPicture = rootView.findViewById(R.id.iv_picture)
        mTvUsername = rootView.findViewById(R.id.tv_username)
        mTvLikeNumber = rootView.findViewById(R.id.tv_like_number)
        mTvNumber = itemView.findViewById(R.id.tv_number)
    }

}
