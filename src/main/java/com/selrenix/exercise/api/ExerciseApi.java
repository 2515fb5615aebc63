/*
 * Retrofit interface listing the activity endpoints: paged lists, search, detail, roll list,
 * address lookup, and form-encoded apply and vote posts. Each request class in this package picks
 * one method. The static server() wraps this interface in the shared OkRequest request server.
 */
package com.selrenix.exercise.api;

import com.app.base.bean.BaseResult;
import com.app.base.db.AddressInfo;
import com.selrenix.exercise.bean.ExerciseBean;
import com.selrenix.network.request.OkRequest;
import com.selrenix.network.request.RequestServer;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface ExerciseApi {

    /**
     * The cid path segment selects the category and page selects the result page.
     */
    @GET("v1/activity/{cid}")
    Call<BaseResult<ExerciseBean>> homeIndex(@Path("cid") int cid, @Query("page") int page);

    @GET("v1/search/activity")
    Call<BaseResult<ExerciseBean>> searchExercise(@Query("keyword") String key, @Query("page") int page);

    @GET("v1/activity/list/{id}")
    Call<String> getRollList(@Path("id") int aid);

    @GET("v1/user/activity/{type}")
    Call<BaseResult<ExerciseBean>> getMyCenter(@Path("type") int type, @Query("page") int page);

    @GET("v1/user/create-info")
    Call<BaseResult<ExerciseBean>> getUserCenterList(@Query("uid") String userId, @Query("type") int type, @Query("page") int page);

    /**
     * The favourite type 7 is fixed in the path, so only page varies.
     */
    @GET("v1/user/favourite/7")
    Call<BaseResult<ExerciseBean>> getMyCollect( @Query("page") int page);

    /**
     * The type string forms part of the path, for example "line", "pk" or "club" as set by
     * ExerciseDetailModel.
     */
    @GET("v1/activity/{type}/{id}")
    Call<ExerciseBean> exerciseDetail(@Path("type") String type, @Path("id") int id);

    /**
     * Sent as form fields. Every parameter is required in the signature, so callers pass all ten.
     */
    @FormUrlEncoded
    @POST("v1/activity/submit")
    Call<BaseResult> apply(@Field("aid") int aid, @Field("name") String name, @Field("mobile") String mobile,
                           @Field("province") String province, @Field("city") String city, @Field("country") String country,
                           @Field("user_id") String userId, @Field("detail") String detail, @Field("code") String code,@Field("qq") String qq);

    @FormUrlEncoded
    @POST("v1/activity/vote")
    Call<BaseResult> vote(@Field("id") int id,@Field("type") String type);

    @GET("v1/activity/sign")
    Call<AddressInfo> getAddressInfo();

    /**
     * Generic over BODY so one call site serves any response type.
     */
    static <BODY> RequestServer<ExerciseApi,BODY> server(){
        return OkRequest.server(ExerciseApi.class);
    }
}
