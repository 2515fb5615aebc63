/*
 * Retrofit service interface declaring the feed, topic, tag, user and advert endpoints of the
 * interest module; each method returns an unexecuted Call that the request classes in this package
 * build and run. Most list endpoints wrap their items in BaseResult and take a page query. Several
 * follow and timeline endpoints take a last_oid cursor instead, so later pages continue from the
 * last item already loaded. Form posts use FormUrlEncoded with either single fields or a FieldMap
 * assembled by the caller.
 */
package com.selrenix.interest.api;

import com.app.base.bean.BaseResult;
import com.selrenix.common.bean.TagsBean;
import com.selrenix.common.bean.TypeBean;
import com.selrenix.interest.bean.AdvertBean;
import com.selrenix.interest.bean.HotDiscussBean;
import com.selrenix.interest.bean.InterestBean;
import com.selrenix.interest.bean.PublishInterestResult;
import com.selrenix.interest.bean.RecommendUser;
import com.selrenix.interest.bean.SquareTagsBean;
import com.selrenix.interest.bean.TodayHot;
import com.selrenix.interest.video.video.VideoKbpi;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * The v2/feeds/attention path is declared four times; the declarations differ only in whether
 * attention_type is sent and whether paging is by page or by last_oid.
 */
public interface InterestApi {

    //获取兴趣页面推荐用户列表
    @GET("v1/feeds/recommend")
    Call<BaseResult<RecommendUser>> getRecommendUser(@Query("page") int page);

    /**
     * 获取兴趣页面精华列表
     * @param page 分页
     * @return 接口数据
     */
    @GET("v2/feeds/list")
    Call<BaseResult<InterestBean>> getRecommendList(@Query("page") int page);

    //关注动态
    @GET("v2/feeds/attention")
    Call<BaseResult<InterestBean>> getFollowList(@Query("page") int page);

    //关注动态
    @GET("v2/feeds/attention")
    Call<BaseResult<InterestBean>> getFollowList2(@Query("last_oid") String last_oid);
    //关注动态

    @GET("v2/feeds/attention")
    Call<BaseResult<InterestBean>> getV2FollowList1(@Query("attention_type")int attention_type,@Query("page") int page);

    //关注动态
    @GET("v2/feeds/attention")
    Call<BaseResult<InterestBean>> getV2FollowList2(@Query("attention_type")int attention_type,@Query("last_oid") String last_oid);

    //不感兴趣
    @FormUrlEncoded
    @POST("v1/feeds/reduce-recommend")
    Call<BaseResult> lessenRecommend(@Field("type") int type);

    //关注和取关页面
    @FormUrlEncoded
    @POST("v1/feeds/del-recommend")
    Call<BaseResult> notFollow(@Field("object_id") String aid, @Field("type") int option);


    //获取兴趣详情
    @GET("{apiVersion}/feeds/inst/{id}")
    Call<InterestBean> getInterestDetail(@Path("apiVersion") String apiVersion, @Path("id") int id);

    //获取热门话题列表
    @GET("v1/feeds/hot-list")
    Call<BaseResult<HotDiscussBean>> getHotList();

    //浏览次数
    @GET("v1/feeds/inst/view-counter/{id}")
    Call<BaseResult> viewInterest(@Path("id") int id);

    //热门转发数
    @POST("v1/feeds/inst/share/{id}")
    Call<BaseResult> shareNumber(@Path("id") int id);

    //我的转发
    @FormUrlEncoded
    @POST("v1/feeds/inst/quote")
    Call<BaseResult> shareInterest(@FieldMap Map<String, String> map);
    //我的创作
    @GET("v1/user/create/0")
    Call<BaseResult<InterestBean>> getMyCreate(@Query("page") int page);
    //我的收藏
    @GET("v1/user/favourite/0")
    Call<BaseResult<InterestBean>> getMyCollect(@Query("page") int page);

    /**
     * uid selects whose content is listed; InterestApiModel always passes type 0 here.
     */
    @GET("v1/user/create-info")
    Call<BaseResult<InterestBean>> getUserCenter(@Query("uid") String uid,
                                                 @Query("type") int type,
                                                 @Query("page") int page);
    /**
     * The content_status field carries the value from ChangeStatusApi: 2 when publishing, 1
     * otherwise.
     */
    @FormUrlEncoded
    @POST("v1/feeds/inst/change-status/{id}")
    Call<BaseResult> changePermission(@Path("id") String aid, @Field("content_status") int publish);


    /**
     * 精选
     * @param id 话题的id
     * @param page 页数
     * @return 兴趣列表
     *
     */
    @GET("v1/topic/list/{id}")
    Call<BaseResult<InterestBean>> getChoicenessFeed(@Path("id") int id, @Query("page") int page);


    //发布兴趣
    @FormUrlEncoded
    @POST("v1/feeds/inst/add")
    Call<BaseResult<PublishInterestResult>> publishInterest(@FieldMap Map<String, String> params);

    //修改动态
    @FormUrlEncoded
    @POST("v1/feeds/inst/edit")
    Call<BaseResult<PublishInterestResult>> updateInterest(@FieldMap Map<String, String> params);


    /**
     * 搜索动态
     * @param word 关键字
     * @param page 页数
     * @return 返回兴趣列表
     */
    @GET("v1/search/inst")
    Call<BaseResult<InterestBean>> searchDynamic(@Query("keyword") String word, @Query("page") int page);


    /**
     * 获取短视频列表
     * @param id 当前视频列表要显示的第一个视频的feed id
     * @param location 向后("next")或向前("prev")加载
     * @return 列表
     */
    @GET("v1/feeds/inst/video")
    Call<BaseResult<InterestBean>> getShortVideoList(@Query("id") int id, @Query("location") String location);

    /**
     * Page-based timeline; getDynamicList2 calls the same path with a last_oid cursor instead of a
     * page.
     */
    @GET("v1/feeds/timeline")
    Call<BaseResult<InterestBean>> getDynamicList(@Query("page") int page);


    /**
     * Unlike the follow endpoints, this cursor is an int rather than a String.
     */
    @GET("v1/feeds/timeline")
    Call<BaseResult<InterestBean>> getDynamicList2(@Query("last_oid") int last_oid);

    /**
     * The v1 list, which RecommendUserApi uses until bindAdapter switches it to
     * getRecommendUserListV2.
     */
    @GET("v1/feeds/recommend-user")
    Call<BaseResult<RecommendUser>> getRecommendUserList(@Query("page") int page);

    @GET("v2/feeds/recommend-user")
    Call<BaseResult<RecommendUser>> getRecommendUserListV2(@Query("page") int page);

    /**
     * AdvertApi uses only the first returned item.
     */
    @GET("v1/advertising/index")
    Call<BaseResult<AdvertBean>> getAdvert();

    /**
     * Returns VideoKbpi directly, not wrapped in BaseResult.
     */
    @GET("v1/setup/kbps")
    Call<VideoKbpi> getCompressKbpi();

    /**
     * Both this and getMyLabel return TypeBean items wrapped in BaseResult.
     */
    @GET("v1/feeds/tag")
    Call<BaseResult<TypeBean>> getLabelList();


    @GET("v1/feeds/attention-tag")
    Call<BaseResult<TypeBean>> getMyLabel();
    //获取动态分类

    @GET("v2/feeds/tag/square")
    Call<BaseResult<TypeBean>> getSquareTags();
    //获取标签列表数据

    @GET("v2/feeds/tag/square-find")
    Call<BaseResult<SquareTagsBean>> getSquareTagsList(@Query("page") int page);
    //获取标签列表数据

    @GET("v2/feeds/tag/square-catalog/{catalog_id}")
    Call<BaseResult<SquareTagsBean>> getSquareTagsList(@Path("catalog_id") int catalog_id ,
                                                       @Query("page") int page);
    //我关注的话题列表

    @GET("v2/feeds/tag/square-follow")
    Call<BaseResult<TagsBean>> getSquareMyFollowTags(@Query("page") int page);

    /**
     * Takes no paging parameter, so the whole list arrives in one response.
     */
    @GET("v2/feeds/hot")
    Call<BaseResult<TodayHot>> getTodayHotList();

    /**
     * Paged list of recommended tags.
     */
    @GET("v1/feeds/recommend-tag")
    Call<BaseResult<TagsBean>> getRecommendTag(@Query("page") int page);

    /**
     * Takes no page, unlike getSquareMyFollowTags, which pages the followed tags.
     */
    @GET("v2/feeds/tag/follow")
    Call<BaseResult<TagsBean>> getTagFollow();

}
