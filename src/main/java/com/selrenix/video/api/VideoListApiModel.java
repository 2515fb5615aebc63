/*
 * Paged request model for video lists. The base class supplies the page number on each refresh or
 * load-more, and the chosen filter picks the endpoint.
 */
package com.selrenix.video.api;

import com.app.base.bean.BaseResult;
import com.selrenix.network.request.RequestMoreDataServer;
import com.selrenix.video.bean.VideoBean;

import retrofit2.Call;

/**
 * Pages through the video list (all videos, one user's, or the user's collected ones); the page number is
 * the refresh/load-more page.
 */
public class VideoListApiModel extends RequestMoreDataServer<VideoApi, BaseResult<VideoBean>, VideoListApiModel> {
    private String userId;
    private boolean collected;

    /** Only the videos of this user. */
    public VideoListApiModel setUserId(String userId) {
        this.userId = userId;
        return this;
    }

    /** The videos the signed-in user collected. */
    public VideoListApiModel collected() {
        collected = true;
        return this;
    }

    @Override
    protected Call<BaseResult<VideoBean>> call(VideoApi api, int page) {
        // collected wins over userId: once it is set, the user filter is ignored. With neither
        // set, userId is null and all videos are requested.
        return collected ? api.getCollectVideoList(page) : api.getVideoList(page, userId);
    }
}
