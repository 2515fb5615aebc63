/*
 * Holds the publish fields set in one chained call and passes them unchanged to createVideo when
 * the request runs.
 */
package com.selrenix.video.api;

import com.app.base.bean.BaseResult;
import com.selrenix.network.request.PostRequestServer;

import retrofit2.Call;

/**
 * Publishes a video whose file is already uploaded (its key), with a title and text.
 */
public class PublishVideoApiModel extends PostRequestServer<VideoApi, BaseResult, PublishVideoApiModel> {
    private String title;
    private String content;
    private String video;
    private int duration;

    /**
     * All four fields are set together. video is the upload key, and duration is in whole seconds,
     * as PublishVideoFragment computes it.
     */
    public PublishVideoApiModel set(String title, String content, String video, int duration) {
        this.title = title;
        this.content = content;
        this.video = video;
        this.duration = duration;
        return this;
    }

    @Override
    protected Call<BaseResult> call(VideoApi api) {
        return api.createVideo(title, content, video, duration);
    }
}
