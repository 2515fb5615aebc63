/*
 * Retrofit interface for the live endpoints: a paged list per category, paged keyword search, one
 * item's detail, and deletion of an item or of a comment. Both deletions are plain GET requests
 * that return an untyped BaseResult.
 */
package com.selrenix.live.api;

import com.app.base.bean.BaseResult;
import com.selrenix.live.bean.LiveBean;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface LiveApi {

    /**
     * 获取直播首页
     */
    @GET("v1/live/{category_id}")
    Call<BaseResult<LiveBean>> getHomeLive(@Path("category_id") int id,
                                           @Query("page") int page);

    /**搜索直播
     */
    @GET("v1/search/live")
    Call<BaseResult<LiveBean>> searchLive(@Query("keyword") String keyword,
                                          @Query("page") int page);

    /**获取直播信息
     */
    @GET("v1/live/detail/{id}")
    Call<LiveBean> getLiveDetail(@Path("id") int aid);


    /**删除动态
     */
    @GET("v1/live/del-items/{id}")
    Call<BaseResult> deleteDynamic(@Path("id") int id);



    @GET("v1/live/comment/del/{id}")
    Call<BaseResult> deleteComment(@Path("id") int id);


}
