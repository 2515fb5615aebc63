/*
 * Shows a plain shared interest post: author, rich content, date, an image grid and a click
 * through to the interest detail screen. The share stub is inflated once in the constructor. The
 * image grid manager is created on the first bind and reused after that. Each setInterestData call
 * resets the width limit, the images and the click listener for the current item.
 */
package com.selrenix.interest.stub

import android.view.View
import android.view.ViewStub
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.alibaba.android.arouter.launcher.ARouter
import com.app.base.AdapterUtils
import com.app.tool.Tools
import com.selrenix.common.bean.InterestQuotedBean
import com.selrenix.common.helper.ContentHelper
import com.selrenix.interest.R
import com.selrenix.interest.imagemuilt.ImageMultiRecyclerManager

class InterestShareDefaultStubHolder(private val rootView: View) {


    /**
     * Null until the first setInterestData call creates it over shareRecyclerView.
     */
    private var imageMultiRecyclerManager: ImageMultiRecyclerManager? = null

    private val shareLayout = rootView
            .findViewById<ViewStub>(R.id.view_stub_share)
            .inflate()
            .findViewById<View>(R.id.layout_share)!!
    private val shareName = rootView
            .findViewById<TextView>(R.id.tv_share_name)!!
    private val shareTime = rootView
            .findViewById<TextView>(R.id.tv_share_time)!!
    private val shareRecyclerView = rootView
            .findViewById<RecyclerView>(R.id.recycler_view_share)!!
    private val shareContent = rootView
            .findViewById<TextView>(R.id.tv_share_content)!!

    fun hideView() {
        Tools.Views.hideView(shareLayout)
    }

    fun setInterestData(data: InterestQuotedBean) {
        Tools.Views.showView(shareLayout)
        shareName.text = data.author?.username
        ContentHelper.setInterestContent(shareContent, data.content)
        shareTime.text = Tools.Strings.join(Tools.Time.formatTimeStatus(data.created_at * 1000, "yyyy-MM-dd"), " 发布了兴趣")
        // Created only once, so later binds on the same holder reuse one manager for the same
        // RecyclerView.
        if (imageMultiRecyclerManager == null) {
            imageMultiRecyclerManager = ImageMultiRecyclerManager(shareRecyclerView)
        }
        // Set again on every bind as 312 passed through dp2px with rootView's context, before
        // setData runs.
        imageMultiRecyclerManager?.maxRecyclerWidth = AdapterUtils.dp2px(rootView.context, 312f)
        // The post id and its image list go to the manager together. imgs_url is passed as is,
        // even when null.
        imageMultiRecyclerManager?.setData(data.id, data.imgs_url)
        shareLayout.setOnClickListener {
            ARouter.getInstance().build("/interest/InterestDetailActivity").withInt("aid", data.id).navigation()
        }
    }

}
