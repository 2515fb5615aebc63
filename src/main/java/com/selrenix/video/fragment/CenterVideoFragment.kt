/*
 * Fills the list filter from the userId argument; with no arguments, the id is null and the whole
 * list is requested.
 */
package com.selrenix.video.fragment

import com.selrenix.video.api.VideoListApiModel

/**
 * A user's videos, on the user centre (route /video/VideoCenterFragment, argument "userId").
 */
class CenterVideoFragment : VideoListFragment() {
    override fun choose(model: VideoListApiModel): VideoListApiModel {
        return model.setUserId(arguments?.getString("userId"))
    }
}
