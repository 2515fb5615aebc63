package com.selrenix.whaleimage.api;

import com.app.base.bean.BaseResult;
import com.selrenix.common.bean.PictureItemsBean;
import com.selrenix.common.bean.SearchBean;
import com.selrenix.common.bean.TypeBean;
import com.selrenix.whaleimage.bean.SpecialItemsBean;

import java.util.List;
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
 * Both getWhaleList overloads call the same path and differ only in whether category_id is sent.
 */
public interface ImageApi {
    /**
     * 鲸图列表
     * @param page 页
     */
    @GET("v1/whale/index")
    Call<BaseResult<PictureItemsBean>> getWhaleList(@Query("status") int type, @Query("page") int page);

    /**
     * 鲸图列表v2
     * @param page 页
     */
    @GET("v1/whale/index")
    Call<BaseResult<PictureItemsBean>> getWhaleList(@Query("category_id") int cid, @Query("status") int type, @Query("page") int page);

    /**
     * 新建鲸图
     */
    @FormUrlEncoded
    @POST("v1/whale")
    Call<BaseResult> createPicture(@FieldMap Map<String, String> map);

    /**
     * 鲸图分类列表
     */
    @GET("v1/whale/cate")
    Call<List<TypeBean>> getNewsTag();

    /**
     * 编辑鲸图
     * @param id 鲸图的id
     * @param aid 附件id 多个用逗号隔开
     * @param category_id 分类id 多个分类用逗号隔开
     * @param content 内容
     */
    @FormUrlEncoded
    @POST("v1/whale/{id}")
    Call<BaseResult> updatePicture(@Path("id") int id, @Field("aid") String aid, @Field("category_id") int category_id, @Field("content") String content);

    /**
     * 查询详情
     * @param id 鲸图的id
     */
    @GET("v1/whale/{id}")
    Call<PictureItemsBean> getImageInfo(@Path("id") int id);

    /**
     * 下载统计
     * @param image_id 鲸图的id
     */
    @GET("v1/whale/count/{id}")
    Call<BaseResult> countDownload(@Path("id") int image_id);

    /**
     * 搜索鲸图
     * @param keyword 关键字
     * @param page 页码
     */
    @GET("v1/search/whale")
    Call<BaseResult<SearchBean>> searchWhale(@Query("keyword") String keyword, @Query("page") int page);

    /**
     * 鲸图相似
     * @param id 鲸图的id
     */
    @GET("v1/whale/similarity/{id}")
    Call<BaseResult<PictureItemsBean>> maybeLike(@Path("id") int id, @Query("page") int page, @Query("per-page") int perPage);

    /**
     * 鲸图排行
     */
    @GET("v1/whale-rank")
    Call<BaseResult<PictureItemsBean>> getWhaleRank(@Query("type") String type);

    /**
     * 鲸图排行榜单排行
     * type拼接
     * rule=day , week , month, amount
     */
    @GET("v1/whale-rank/list")
    Call<BaseResult<PictureItemsBean>> getRankList(@Query("type") String type, @Query("rule") String rule, @Query("page") int page);

    /**
     * 鲸图专辑
     * @param id 分类id
     * @param page 页
     */
    @GET("v1/whale-special/whale/{id}")
    Call<BaseResult<PictureItemsBean>> getSpecial(@Path("id") int id, @Query("page") int page);

    /**
     * 鲸图精选
     * @param id 分类id
     * @param page 页
     */
    @GET("v1/whale-special/digest/{id}")
    Call<BaseResult<PictureItemsBean>> getDigestSpecial(@Path("id") int id, @Query("page") int page);

    /**
     * 鲸图专辑分类id 推荐鲸图
     * @param id 分类id
     */
    @GET("v1/whale-special/{id}")
    Call<SpecialItemsBean> getWhaleDetails(@Path("id") int id);

    /**
     * 鲸图专辑
     * @param type 2 鲸图活动 1 专辑 5 我的收藏合集
     * @param page 页
     */
    @GET("v1/whale-special")
    Call<BaseResult<SpecialItemsBean>> getWhaleSpecial(@Query("types") int type, @Query("page") int page);

    /**
     * 鲸图排行我的排名
     * 排名0表示未上榜
     */
    @GET("v1/whale-rank/personal")
    Call<PictureItemsBean> getMyRank(@Query("type") String type);

    /**
     * 鲸图个人中心
     * @param userId 用户id
     */
    @GET("v1/user/create-info")
    Call<BaseResult<PictureItemsBean>> getUserCenter(@Query("uid") String userId, @Query("type") int type, @Query("page") int page);

    /**
     *我的收藏
     */
    @GET("v1/user/favourite/5")
    Call<BaseResult<PictureItemsBean>> getMyCollect(@Query("page") int page);

    /**
     *我的创作
     */
    @GET("v1/user/create/2")
    Call<BaseResult<PictureItemsBean>> getMyCreate(@Query("page") int page);

    /**
     * 鲸图合集文章接口
     *
     * @param aid 合集id
     * @param sid 鲸图id
     * @param category_id 鲸图合集id
     * @param content 合集介绍
     */
    @FormUrlEncoded
    @POST("v1/whale/special/create")
    Call<BaseResult> createActivityPicture(@Field("aid") String aid, @Field("sid") String sid, @Field("category_id") int category_id,@Field("content") String content);

    /**
     * 获取鲸图轮播
     */
    @GET("v1/whale-special/home")
    Call<BaseResult<SpecialItemsBean>> getHomeSpecial();
}
