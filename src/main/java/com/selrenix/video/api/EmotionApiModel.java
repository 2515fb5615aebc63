/*
 * Request model for the like toggle. The id and the current liked state are set by chained calls,
 * and call turns that state into the emotion field sent to the server.
 */
package com.selrenix.video.api;

import com.app.base.bean.BaseResult;
import com.selrenix.network.request.PostRequestServer;

import retrofit2.Call;

/**
 * Likes a video, or takes the like back when it is liked now.
 */
public class EmotionApiModel extends PostRequestServer<VideoApi, BaseResult, EmotionApiModel> {
    private int id;
    private boolean isLiked;

    public EmotionApiModel setId(int id) {
        this.id = id;
        return this;
    }

    /**
     * @param isLiked whether the video is liked now: true sends the cancel, false the like
     */
    public EmotionApiModel setEmotion(boolean isLiked) {
        this.isLiked = isLiked;
        return this;
    }

    @Override
    protected Call<BaseResult> call(VideoApi api) {
        // Sends the opposite of the current state. For example, isLiked true gives emotion 0,
        // which cancels in VideoApi; false gives 1, which likes.
        return api.emotion(id, isLiked ? 0 : 1);
    }
}
