/*
 * Declares the Retrofit endpoints behind the experience screens: report lists and details, drafts,
 * product lists and details, applications, claim addresses and user-center lists. The
 * request-model classes each pick a method, pass their stored fields and hand back the resulting
 * Call. Paged lists take the page as a query parameter. Create, update and draft calls are
 * multipart and take a map of text parts built by the caller, while apply and address writes send
 * form-encoded fields.
 */
package com.selrenix.experience.api;

import com.app.base.bean.BaseResult;
import com.app.base.db.AddressInfo;
import com.selrenix.common.bean.BaseBean;
import com.selrenix.common.bean.TypeBean;
import com.selrenix.experience.bean.ApplyInfo;
import com.selrenix.experience.bean.ExperBean;
import com.selrenix.experience.bean.ProductBean;
import com.selrenix.network.request.OkRequest;
import com.selrenix.network.request.RequestServer;

import java.util.ArrayList;
import java.util.Map;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PartMap;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * Relative paths resolve against the base URL of the Retrofit instance behind OkRequest; the draft
 * path starts with a slash, so Retrofit resolves that one from the host root instead.
 */
public interface ExperienceApi {

    /**
     * Returns OkRequest's server for this interface, with the body type parameter inferred from
     * the caller.
     */
    static <BODY> RequestServer<ExperienceApi, BODY> server() {
        return OkRequest.server(ExperienceApi.class);
    }

    //首页体验列表
    @GET("v1/use/hot")
    Call<BaseResult<ExperBean>> homeExperience();

    /**
     * Unlike the paged lists, this takes no page and returns a bare list of products rather than a
     * BaseResult wrapper.
     */
    @GET("v1/evaluating/index")
    Call<ArrayList<ProductBean>> homeProduct();

    //获取体验列表
    @GET("v1/use/cate/{id}")
    Call<BaseResult<ExperBean>> experienceList(@Path("id") int id, @Query("page") int page);

    //获取体验列表
    @GET("v1/evaluating/use-list/{id}")
    Call<BaseResult<ExperBean>> allExperienceList(@Path("id") int id, @Query("page") int page);

    //精选体验
    @GET("v1/topic/list/{id}")
    Call<BaseResult<ExperBean>> choicenessExperience(@Path("id") int id, @Query("page") int page);

    //获取所有体验类型
    @GET("v1/use/tag")
    Call<ArrayList<TypeBean>> experienceTag();

    //创建体验
    @Multipart
    @POST("v1/use/create")
    Call<BaseResult> createExperience(@PartMap Map<String, RequestBody> parmas);

    //更新体验
    @Multipart
    @POST("v1/use/update")
    Call<BaseResult> updateExperience(@PartMap Map<String, RequestBody> parmas);

    //保存草稿
    @Multipart
    @POST("/v1/use/draft")
    Call<BaseResult<BaseBean>> saveDrafts(@PartMap Map<String, RequestBody> parmas);

    //体验详情
    @GET("v1/use/detail/{id}")
    Call<ExperBean> experienceDetail(@Path("id") int id);

    //获取草稿详情
    @GET("v1/use/draft-view/{id}")
    Call<ExperBean> getDraftDetail(@Path("id") int id);

    //产品列表
    @GET("v1/evaluating/category/{id}")
    Call<BaseResult<ProductBean>> productList(@Path("id") int id, @Query("page") int page);

    //产品详情
    @GET("v1/evaluating/view/{id}")
    Call<ProductBean> productDetail(@Path("id") int id);

    //优惠列表
    @GET("v1/evaluating/list/{id}")
    Call<String> getRollList(@Path("id") int id);

    //申请
    @FormUrlEncoded
    @POST("v1/evaluating/apply")
    Call<BaseResult> experienceApply(@Field("content") String content, @Field("test_id") int id);

    //我的参与列表详情
    @GET("v1/evaluating/confirm/{id}")
    Call<ApplyInfo> getApplyInfo(@Path("id") int id);

    //创建领取地址
    @FormUrlEncoded
    @POST("v1/evaluating/create")
    Call<BaseResult> createPath(@Field("name") String userName, @Field("mobile") String mobile);

    //修改领取地址
    @FormUrlEncoded
    @POST("v1/evaluating/update")
    Call<BaseResult> updatePath(@Field("name") String userName, @Field("mobile") String mobile);

    //更新领取状态
    @POST("v1/evaluating/verify/{id}")
    Call<BaseResult> verifyApplyInfo(@Path("id") int testId);

    //获取领取地址
    @GET("v1/evaluating/address")
    Call<AddressInfo> getAddress();

    //==========个人中心==========
    @GET("v1/user/create-info")
    Call<BaseResult<ExperBean>> getCenterExperience(@Query("uid") String uid, @Query("type") int type, @Query("page") int page);

    //我收藏的产品
    @GET("v1/user/favourite/3")
    Call<BaseResult<ProductBean>> myCollectProduct(@Query("page") int page);

    //我收藏的体验
    @GET("v1/user/favourite/4")
    Call<BaseResult<ExperBean>> myCollectExperience(@Query("page") int page);

    //我的参与，我的试用
    @GET("v1/evaluating/center/{id}")
    Call<String> myTest(@Path("id") int id, @Query("page") int page);

    /**
     * Searches products by keyword and returns paged ProductBean results; ProductListApiModel
     * calls it in its search mode.
     */
    @GET("v1/search/evaluate")
    Call<BaseResult<ProductBean>> searchExperience(@Query("keyword") String keyword, @Query("page") int page);
}
