/*
 * Retrofit declarations for the home feed and shop endpoints; each method returns a Call that a
 * request model in this package builds and runs. Every endpoint is a GET, including liking and
 * unliking a product, and paths are relative to the client's base URL.
 */
package com.app.home.api;

import com.app.base.bean.BaseResult;
import com.app.home.bean.HomeBean;
import com.app.home.bean.ShopBean;
import com.app.home.bean.ShopDetailBean;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface HomeApi {

    /**
     * 首页
     */
    @GET("v2/app/home")
    Call<BaseResult<HomeBean>> indexHome2(@Query("time_limit") Long time_limit);


    /**
     * 商城列表
     */
    @GET("v1/shopping/list")
    Call<BaseResult<ShopBean>> getShopList(@Query("page") int page);


    /**
     * 喜欢列表
     */
    @GET("v1/shopping/favourite/list")
    Call<BaseResult<ShopBean>> getLikeShopList(@Query("page")int page);


    /**
     * 商品详情
     */
    @GET("v1/shopping/detail/{id}")
    Call<ShopDetailBean> getShopDetail(@Path("id") int id);


    /**
     * 喜欢商品
     */
    @GET("v1/shopping/favourite/{id}")
    Call<BaseResult> likeShop(@Path("id")int id);

    /**
     * 取消喜欢
     */
    @GET("v1/shopping/cancelfavourite/{id}")
    Call<BaseResult> unlikeShop(@Path("id")int id);

}
