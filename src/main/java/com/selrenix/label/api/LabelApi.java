/*
 * Retrofit interface for the tag endpoints: hot-discussion info and content, the user's own
 * followed tags and another user's, all tag categories, one tag's list, tag search, one tag's
 * detail and one tag's content. Paged methods take a page query value supplied by the paging
 * models in this package; the others take no page.
 */
package com.selrenix.label.api;

import com.app.base.bean.BaseResult;
import com.selrenix.common.bean.TagsBean;
import com.selrenix.interest.bean.HotDiscussBean;
import com.selrenix.interest.bean.InterestBean;
import com.selrenix.label.bean.FollowTags;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface LabelApi {

    /**
     * 关注热议
     */
    @GET("v1/feeds/hot-topic/{id}")
    Call<HotDiscussBean> getHotDiscussInfo(@Path("id") int id);
    /**
     * 关注热议内容
     */
    @GET("v1/feeds/hot-topic-items-by-tag-id/{id}")
    Call<BaseResult<InterestBean>> getHotDiscussInterest(@Path("id") int id,
                                                         @Query("status") int status,
                                                         @Query("page") int page);
    /**
     * 我的关注
     */
    @GET("v1/user/follow-tag")
    Call<BaseResult<FollowTags>> getMyFollow(@Query("page") int page);

    /**
     * 他的关注
     */
    @GET("v1/user/attentioned-tag")
    Call<BaseResult<FollowTags>> getTaFollow(@Query("uid") String uid,
                                             @Query("page") int page);

    /**
     * 所有标签分类
     */
    @GET("v1/tags")
    Call<BaseResult<TagsBean>> getTags();

    /**
     * Lists tags under the given id one page at a time; LabelListApiModel uses it when it is not
     * in search mode.
     */
    @GET("v1/tag/index")
    Call<BaseResult<TagsBean>> getTagsList(@Query("id") int id,
                                           @Query("page") int page);

    @GET("v1/search/tag")
    Call<BaseResult<TagsBean>> searchTags(@Query("keyword") String keyword,
                                          @Query("page") int page);

    @GET("v1/tag/{id}")
    Call<TagsBean> getLabelInfo(@Path("id") int id);

    /**
     * The query names map Java parameters to server keys, so tagId is sent as tag_id; type and
     * status pass through unchanged from LabelInterestApiModel.
     */
    @GET("v1/tag/content")
    Call<BaseResult<InterestBean>> getLabelInterestList(@Query("tag_id") int tagId,
                                                        @Query("type") int type,
                                                        @Query("status") int status,
                                                        @Query("page") int page);
}
