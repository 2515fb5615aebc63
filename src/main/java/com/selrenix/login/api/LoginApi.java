/*
 * Retrofit endpoint definitions for the login module: form-encoded POSTs for account, quick and
 * password-reset requests, and a GET for third-party sign-in. Password reset takes two calls: the
 * token returned by forget-password-first is sent as first_token to forget-password-second.
 */
package com.selrenix.login.api;

import com.app.base.bean.BaseResult;
import com.selrenix.login.bean.LoginBean;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * Each method returns a Call that has not yet run; callers enqueue or execute it.
 */
public interface LoginApi {

    //登录
    @FormUrlEncoded
    @POST("v1/auth/login")
    Call<LoginBean> accountLogin(@FieldMap Map<String, String> params);


    /**
     * The SMS token from the earlier code request and the captcha check value are sent alongside
     * the phone number.
     */
    @FormUrlEncoded
    @POST("v1/auth/fast-login")
    Call<LoginBean> fastLogin(@Field("phone") String phone, @Field("token") String smsToken, @Field("captcha_check") String gtCode);

    //找回密码
    @FormUrlEncoded
    @POST("v1/user/forget-password-first")
    Call<BaseResult> checkFindPassword(@Field("token") String smsToken, @Field("captcha_check") String code, @Field("authentication") String account);

    @FormUrlEncoded
    @POST("v1/user/forget-password-second")
    Call<BaseResult> changePassword(@Field("first_token") String token, @Field("password") String password1, @Field("password_check") String password2);


    /**
     * Parameters go in the query string; the auth value names the platform, as built by
     * ThirdLoginApiModel.
     */
    @GET("v1/auth/thirdauth")
    Call<LoginBean> thirdLogin(@Query("authclient") String auth, @Query("code") String openid);
}
