/*
 * Switches the list model to the collected endpoint, which takes only the page number and no user
 * id.
 */
package com.selrenix.video.fragment

import com.selrenix.video.api.VideoListApiModel

/**
 * The videos the user collected, a tab of 我的收藏 (route /video/VideoMyCollectFragment).
 */
class MyCollectVideoFragment : VideoListFragment() {
    override fun choose(model: VideoListApiModel): VideoListApiModel {
        return model.collected()
    }
}
