/*
 * Binds one PictureItemsBean to a picture card. It shows the like count and author name, sizes the
 * image to the attachment's aspect ratio, sets a picture-count badge, and opens the detail screen
 * with the bean's id on a debounced click.
 */
package com.selsario.digit.holder

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.alibaba.android.arouter.launcher.ARouter
import com.app.base.AdapterUtils
import com.app.base.utils.GlideUtils
import com.app.lib.rxview.RxView
import com.app.tool.Tools
import com.selrenix.common.bean.PictureItemsBean
import com.selrenix.whaleimage.R
import com.evil.recycler.holder.RecyclerViewHolder

class WhalePictureHolder(itemView: View?) : RecyclerViewHolder<PictureItemsBean>(itemView) {
    var mIvPicture: ImageView? = null
    var mTvNumber: TextView? = null
    var mTvUsername: TextView? = null
    var mTvLikeNumber: TextView? = null

    override fun initView(rootView: View) {
        mIvPicture = rootView.findViewById(R.id.iv_picture)
        mTvNumber = rootView.findViewById(R.id.tv_number)
        mTvUsername = rootView.findViewById(R.id.tv_username)
        mTvLikeNumber = rootView.findViewById(R.id.tv_like_number)
    }

    override fun onBindData(bean: PictureItemsBean) {
        mTvLikeNumber?.let {
            it.text = "${bean.liketimes}"
        }
        mTvUsername?.let {
            it.text = bean.author?.username
        }
        bean.attachment?.apply {
            // Width is half the screen minus 50dp. For example, a 1080px screen where 50dp is
            // 150px gives 390, and an attachment of 200 by 300 then gives a height of 585.
            var itemWidth = AdapterUtils.getScreenWidth() / 2 - AdapterUtils.dp2px(50f)
            // 获取比例
            val ratioWidth = if (width != 0f) width else 1f
            var itemHeight = (itemWidth * height / ratioWidth).toInt()
            // Existing params are reused with only their height changed, so the computed width
            // applies only when the view had none.
            val layoutParams =
                itemView.layoutParams ?: LinearLayout.LayoutParams(itemWidth, itemHeight)
            layoutParams.height = itemHeight
            itemView.layoutParams = layoutParams
            GlideUtils.loadCenterCrop(context, pic_url, mIvPicture)
        }
        // A count of 0 or 1 hides the badge.
        if (bean.pic_num > 1) {
            Tools.Views.showView(mTvNumber)
            mTvNumber?.text = "${bean.pic_num}"

        } else {
            Tools.Views.hideView(mTvNumber)
        }
        // On click, builds the detail route with bean.id as the int extra aid.
        RxView.debounceClick(itemView)
            .subscribe {
                ARouter.getInstance().build("/whaleimage/WhaleImageDetailActivity")
                    .withInt("aid", bean.id)
                    .navigation()
            }
    }
}
