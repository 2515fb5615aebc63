/*
 * Retrofit description of the video endpoints: the list and the collected list paged by page
 * number, one detail by id, and form posts for publishing and liking. List calls wrap VideoBean in
 * BaseResult, while the detail answers a bare VideoBean.
 */
package com.selrenix.video.api;

import com.app.base.bean.BaseResult;
import com.selrenix.video.bean.VideoBean;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface VideoApi {

    /**
     * 视频列表
     */
    @GET("v1/video/list")
    Call<BaseResult<VideoBean>> getVideoList(@Query("page") int page, @Query("user_id") String userId);

    /**
     * 我收藏的视频
     */
    @GET("v1/video/favourite/list")
    Call<BaseResult<VideoBean>> getCollectVideoList(@Query("page") int page);

    /**
     * 视频详情
     */
    @GET("v1/video/detail/{id}")
    Call<VideoBean> getVideoDetail(@Path("id") int id);

    /**
     * 发布视频 (video: the uploaded file's key, duration in seconds)
     */
    @FormUrlEncoded
    @POST("v1/video/create")
    Call<BaseResult> createVideo(@Field("title") String title, @Field("content") String content,
                                 @Field("video") String video, @Field("duration") int duration);

    /**
     * 点赞 / 取消点赞 (emotion 1 = like, 0 = cancel)
     */
    @FormUrlEncoded
    @POST("v1/video/emotion/{id}")
    Call<BaseResult> emotion(@Path("id") int id, @Field("emotion") int emotion);
}
