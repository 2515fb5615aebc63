/*
 * Retrofit interface for the idle-listing endpoints, all given as relative paths. GET calls pass
 * ids in the path or the query string, while POST calls are form-url-encoded. Each request model
 * in this package wraps one or two of these methods.
 */
package com.selrenix.idle.api;

import com.app.base.bean.BaseResult;
import com.selrenix.common.bean.IdleBean;
import com.selrenix.common.bean.TypeBean;
import com.selrenix.idle.bean.IdleDetailBean;
import com.selrenix.idle.bean.IdleProductBean;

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

public interface IdleApi {

    @GET("v1/sale/index/{tag}")
    Call<BaseResult<IdleBean>> getIdleList(@Path("tag") int tag,
                                           @Query("page") int page);

    /**
     * Uses the same path as getIdleList but is cursor-paged: it sends the last seen id instead of
     * a page number. IdleListApiModel chooses it after the first page whenever a last id has been
     * set.
     */
    @GET("v1/sale/index/{tag}")
    Call<BaseResult<IdleBean>> getIdleList2(@Path("tag") int tag,
                                            @Query("last_id") int lastId);

    @GET("v1/search/sale")
    Call<BaseResult<IdleBean>> searchIdle(@Query("keyword") String key,
                                          @Query("page") int page);

    @GET("v1/user/favourite/6")
    Call<BaseResult<IdleBean>> getMyCollect(@Query("page") int page);

    @GET("v1/sale/related/{product_id}")
    Call<BaseResult<IdleBean>> getProductSaleList(@Path("product_id")int productId,
                                                  @Query("page") int page);

    /**
     * Unlike most of these calls, the tag and detail responses are not wrapped in BaseResult.
     * Their bodies deserialize straight into the list or the bean.
     */
    @GET("v1/sale/tag")
    Call<List<TypeBean>> getIdleTag();

    @GET("v1/sale/detail/{tag}")
    Call<IdleDetailBean> getIdleDetail(@Path("tag") int tag);

    @GET("v1/user/sale/{type}")
    Call<BaseResult<IdleDetailBean>> getMyCenterIdle(@Path("type") int type,
                                                     @Query("page") int page);


    /**
     * Sends uid, type and page as query parameters. CenterIdleListModel always supplies the type
     * value here.
     */
    @GET("v1/user/create-info")
    Call<BaseResult<IdleDetailBean>> getUserCenterIdle(@Query("uid") String userId,
                                                        @Query("type") int type,
                                                        @Query("page") int page);

    @FormUrlEncoded
    @POST("v1/sale/search-product")
    Call<BaseResult<IdleProductBean>> searchProduct(@Field("search") String search);

    @FormUrlEncoded
    @POST("v1/sale/complete")
    Call<BaseResult> completeIdle(@Field("id") int aid);


    /**
     * Edit and create both accept an arbitrary field map, so the caller decides which form fields
     * go out. Each map entry becomes one url-encoded field.
     */
    @FormUrlEncoded
    @POST("v1/sale/edit")
    Call<BaseResult> updateIdle(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("v1/sale/create")
    Call<BaseResult> createIdle(@FieldMap Map<String, String> map);
}
