/*
 * Hosts the routed publish fragment in fl_container. When the screen pauses, it asks that page to
 * save a draft if the page holds input.
 */
package com.selrenix.video.activity

import androidx.fragment.app.Fragment
import com.alibaba.android.arouter.launcher.ARouter
import com.app.base.intface.InitTitle
import com.app.base.ui.ToolbarActivity
import com.selrenix.common.publish.IPublishView
import com.selrenix.video.R

/**
 * 发布视频 on its own screen (route /video/PublishVideoActivity): the publish page, whose input is kept as a
 * draft when the screen is left.
 */
class PublishVideoActivity : ToolbarActivity(), InitTitle {
    private var page: Fragment? = null

    override fun contentLayoutRes(): Int {
        return R.layout.activity_publish_video
    }

    override fun initTitle(): String {
        return getString(R.string.video_publish_title)
    }

    override fun initView() {
        // The page comes from its route, so this activity knows it only through IPublishView.
        val fragment = ARouter.getInstance().build("/video/PublishVideoFragment").navigation() as Fragment
        supportFragmentManager.beginTransaction().replace(R.id.fl_container, fragment).commit()
        page = fragment
    }

    override fun onPause() {
        (page as? IPublishView)?.let { if (it.hasInputContent()) it.saveContent() }
        super.onPause()
    }
}
