/*
 * Request model for one video's detail. setId stores the id and call builds the detail request for
 * it; the id is 0 until it is set.
 */
package com.selrenix.video.api;

import com.selrenix.network.request.RequestDataServer;
import com.selrenix.video.bean.VideoBean;

import retrofit2.Call;

/**
 * One video by id.
 */
public class VideoDetailApiModel extends RequestDataServer<VideoApi, VideoBean, VideoDetailApiModel> {
    private int id;

    public VideoDetailApiModel setId(int id) {
        this.id = id;
        return this;
    }

    @Override
    protected Call<VideoBean> call(VideoApi api) {
        return api.getVideoDetail(id);
    }
}
