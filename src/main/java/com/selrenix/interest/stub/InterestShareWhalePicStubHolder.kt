/*
 * Binds a quoted whale-image post into a layout that is inflated from a ViewStub when the holder
 * is built. The constructor inflates the stub and looks up the header, image and text views.
 * setInterestData then shows the layout, fills in the author, date and content, sizes the image
 * box from the post's own dimensions, and wires clicks to the user page and the image detail
 * route. hideView collapses the layout again until the next setInterestData call.
 */
package com.selrenix.interest.stub

import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.widget.ImageView
import android.widget.TextView

import com.alibaba.android.arouter.launcher.ARouter
import com.app.base.AdapterUtils
import com.app.base.router.GoRouter
import com.app.base.utils.GlideUtils
import com.app.tool.Tools
import com.selrenix.common.bean.InterestQuotedBean
import com.selrenix.common.helper.ContentHelper
import com.selrenix.interest.R

/**
 * 描述：鲸图ViewStub
 */
class InterestShareWhalePicStubHolder(private val rootView: View) {
    private val articleLayout: View
    private val tvType: TextView
    private val ivPic: ImageView
    private val shareName: TextView
    private val shareTime: TextView
    private val shareContent: TextView

    init {
        val stub = rootView.findViewById<View>(R.id.view_stub_whalepic) as ViewStub
        // A ViewStub can be inflated only once, so a second holder built on the same rootView
        // would find no stub and the cast would throw. The other views are looked up only after
        // this inflation.
        articleLayout = stub.inflate().findViewById(R.id.layout_article)
        tvType = rootView.findViewById<View>(R.id.tv_type) as TextView
        ivPic = rootView.findViewById<View>(R.id.iv_pic) as ImageView
        shareName = rootView.findViewById<View>(R.id.tv_share_name) as TextView
        shareTime = rootView.findViewById<View>(R.id.tv_share_time) as TextView
        shareContent = rootView.findViewById<View>(R.id.tv_share_content) as TextView
    }

    /**
     * Can be called at any time after construction, and setInterestData shows the layout again.
     */
    fun hideView() {
        Tools.Views.hideView(articleLayout)
    }

    fun setInterestData(data: InterestQuotedBean) {
        Tools.Views.showView(articleLayout)
        shareName.text = data.author?.username
        shareName.setOnClickListener { GoRouter.lookUser(data.author?.id) }
        // created_at is multiplied by 1000 before formatting, and the fixed suffix is appended
        // after the formatted date.
        shareTime.text = Tools.Strings.join(Tools.Time.formatTimeStatus(data.created_at * 1000, "yyyy-MM-dd"), " 发布了鲸图")
        val dp2px = AdapterUtils.dp2px(rootView.context, 200f).toFloat()
        val maxWideHeight = AdapterUtils.getScreenWidth().toFloat()
        var width = dp2px
        val height: Float
        // When extra is present, its own width and height are used, for example 1080 by 720. When
        // extra is null, the box starts as 200dp wide and one screen width tall.
        height = data.extra?.let {
            width = it.width.toFloat()
            it.height.toFloat()
        } ?: maxWideHeight
        // The same factor multiplies both sides, so the image keeps the aspect ratio chosen above.
        val confineScaling = Tools.Math.getConfineScaling(dp2px, maxWideHeight, width, height)
        val layoutParams = ivPic.layoutParams
        // Existing layout params are edited in place, so their own type is kept. Only a view
        // without params gets plain ViewGroup.LayoutParams.
        if (layoutParams != null) {
            layoutParams.width = (width * confineScaling).toInt()
            layoutParams.height = (height * confineScaling).toInt()
            GlideUtils.loadWithDefault(data.cover, ivPic)
        } else {
            ivPic.layoutParams = ViewGroup.LayoutParams((width * confineScaling).toInt(), (height * confineScaling).toInt())
            GlideUtils.loadWithDefault(data.cover, ivPic)
        }
        ContentHelper.setContent(shareContent, data.content)
        // The click opens the detail route with the post id under the key "aid".
        articleLayout.setOnClickListener { ARouter.getInstance().build("/whaleimage/WhaleImageDetailActivity").withInt("aid", data.id).navigation() }
    }
}
