package com.selrenix.whalewen.api;

import com.app.base.bean.BaseResult;
import com.selrenix.common.bean.TypeBean;
import com.selrenix.whalewen.bean.WhaleBean;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * Whale news (鲸闻, content type 14, with its daily quote 15 and reading list 16): the tags, the lists and one item.
 */
public interface WhaleWenApi {

    /** The whale news tags (the tabs of the whale home). */
    @GET("v1/news/cate")
    Call<ArrayList<TypeBean>> getNewsTag();

    /** One page of whale news; cate_id 0 lists every tag. */
    @GET("v1/news/index")
    Call<BaseResult<WhaleBean>> getWhaleList(@Query("cate_id") int cid, @Query("page") int page);

    /** One whale news item. */
    @GET("v1/news/view/{id}")
    Call<WhaleBean> getDetail(@Path("id") int aid);

    /** What a user made, of type 14 (whale news). */
    @GET("v1/user/create-info")
    Call<BaseResult<WhaleBean>> getCenterWhaleList(@Query("uid") String uid, @Query("type") int type, @Query("page") int page);

    /** The signed-in user's kept whale news. */
    @GET("v1/user/favourite/14")
    Call<BaseResult<WhaleBean>> getMyCollect(@Query("page") int page);

    /** Whale news whose title or text holds the keyword. */
    @GET("v1/search/news")
    Call<BaseResult<WhaleBean>> searchWhale(@Query("keyword") String keyword, @Query("page") int page);
}
