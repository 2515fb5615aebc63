/*
 * Likes or unlikes a comment by sending a map of plain-text parts with the comment id and type.
 */
package com.selrenix.common.api;

import com.app.base.bean.BaseResult;
import com.selrenix.network.request.PostRequestServer;

import java.util.HashMap;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.Call;

public class LikeApiModel extends PostRequestServer<CommonApi, BaseResult, LikeApiModel> {

    private int comment_id;
    private int type;

    /**
     * Holds the desired new state: false adds a "del" part, so the same endpoint removes the like.
     * This is the opposite sense from CommonPresenter.like, where true sends "del".
     */
    private boolean isLike;

    private RequestBody toRequestBody(String value) {
        return RequestBody.create(MediaType.parse("text/plain"), value);
    }

    private RequestBody toRequestBody(int value) {
        return RequestBody.create(MediaType.parse("text/plain"), String.valueOf(value));
    }

    @Override
    protected Call<BaseResult> call(CommonApi api) {
        HashMap<String, RequestBody> map = new HashMap<>();
        // Both ints default to 0 when their setters are not called.
        map.put("comment_id", toRequestBody(comment_id));
        map.put("type", toRequestBody(type));
        if (!isLike) {
            map.put("del",toRequestBody("del"));
        }
        return api.likeComment(map);
    }

    public LikeApiModel setComment_id(int comment_id) {
        this.comment_id = comment_id;
        return this;
    }

    public LikeApiModel setLike(boolean like) {
        isLike = like;
        return this;
    }

    public LikeApiModel setType(int type) {
        this.type = type;
        return this;
    }
}
