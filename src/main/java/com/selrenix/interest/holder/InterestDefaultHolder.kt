/*
 * Binds one interest entry into a card with up to nine image slots, a lock marker and
 * keyword-aware content text. initView looks up every view and must run before onBindData, which
 * reads those fields and skips any slot whose lookup returned null. Tapping an image opens the
 * shared image viewer through goImageBrowser, which then reports the view with ViewsImageApi.
 * Tapping elsewhere on the card routes to the detail screen with the whole bean and its id.
 */
package com.selrenix.interest.holder

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.alibaba.android.arouter.launcher.ARouter
import com.app.base.AdapterUtils
import com.app.tool.Tools
import com.selrenix.common.activity.DGOpenImageActivity
import com.selrenix.common.bean.ImagePath
import com.selrenix.common.helper.ContentHelper
import com.selrenix.commonview.view.GifRoundImageView
import com.selrenix.interest.R
import com.selrenix.interest.api.ViewsImageApi
import com.selrenix.interest.bean.InterestBean
import com.flyjingfish.openimagelib.OpenImage
import com.flyjingfish.openimagelib.enums.MediaType

class InterestDefaultHolder(itemView : View, positionType : Int) : BaseInterestHolder(itemView, positionType) {
    private var ivPic1: GifRoundImageView? = null
    private var ivPic2: GifRoundImageView? = null
    private var ivPic3: GifRoundImageView? = null
    private var ivPic4: GifRoundImageView? = null
    private var ivPic5: GifRoundImageView? = null
    private var ivPic6: GifRoundImageView? = null
    private var ivPic7: GifRoundImageView? = null
    private var ivPic8: GifRoundImageView? = null
    private var ivPic9: GifRoundImageView? = null
    private var ivLock: View? = null
    private var tvContent: TextView? = null

    override fun onBindData(bean: InterestBean) {
        super.onBindData(bean)
        // The lock follows the bean's private flag on every bind, so a recycled card picks up the
        // new entry's state.
        Tools.Views.showView(ivLock, bean.isPrivate)

        // Slot order decides placement: the path at index i goes into the (i+1)th view, and that
        // same i is handed to the viewer as the clicked position.
        val views = arrayOf(
                ivPic1,
                ivPic2,
                ivPic3,
                ivPic4,
                ivPic5,
                ivPic6,
                ivPic7,
                ivPic8,
                ivPic9)

        val path = bean.imgs_url

        // Only the first nine images have a view to show them in
        path?.forEachIndexed { index, imagePath: ImagePath ->
            views.getOrNull(index)?.run {
                this.setImagePath(imagePath.path)
                setOnClickListener {
                    goImageBrowser(bean, index)
                }
            }
        }

        ContentHelper.setInterestContent(tvContent, bean.content, bean.keyword)

        itemView.setOnClickListener {
            ARouter.getInstance().build("/interest/InterestDetailActivity").withObject("data", bean).withInt("aid", bean.id).navigation()
        }
    }

    /**
     * Opens the viewer on bean.array, not on imgs_url, starting at the tapped index. Only the
     * non-null image views are passed as the source views, shown with CENTER_CROP.
     */
    private fun goImageBrowser(bean: InterestBean, position: Int) {
        val iv = listOf(
                ivPic1,
                ivPic2,
                ivPic3,
                ivPic4,
                ivPic5,
                ivPic6,
                ivPic7,
                ivPic8,
                ivPic9).filterNotNull()


        OpenImage.with(itemView.context)
            .setOpenImageActivityCls(DGOpenImageActivity::class.java)
            .setImageUrlList(bean.array, MediaType.IMAGE)
            .setSrcImageViewScaleType(ImageView.ScaleType.CENTER_CROP, true)
            .setClickImageViews(iv)
            .setClickPosition(position)
            .show()

        // The view report is sent after show() and its result is not observed here, so the viewer
        // opens whether or not the request succeeds.
        ViewsImageApi()
                .setId(bean.id)
                .execute()
    }

    override fun onChangePrivateStatus(isPublish: Boolean) {
        // The lock shows only when the entry is not published, the inverse of isPublish.
        Tools.Views.showView(ivLock, !isPublish)
    }

    override fun initView(rootView: View) {
        super.initView(rootView)

        ivPic1 = findViewById(R.id.iv_pic1)
        ivPic2 = findViewById(R.id.iv_pic2)
        ivPic3 = findViewById(R.id.iv_pic3)
        ivPic4 = findViewById(R.id.iv_pic4)
        ivPic5 = findViewById(R.id.iv_pic5)
        ivPic6 = findViewById(R.id.iv_pic6)
        ivPic7 = findViewById(R.id.iv_pic7)
        ivPic8 = findViewById(R.id.iv_pic8)
        ivPic9 = findViewById(R.id.iv_pic9)
        ivLock = findViewById(R.id.iv_lock)
        tvContent = findViewById(R.id.tv_content)
        // maxWidth holds 240dp converted to pixels for this device's density.
        maxWidth = AdapterUtils.dp2px(context, 240f)
    }

    private var maxWidth: Int = 0
}
