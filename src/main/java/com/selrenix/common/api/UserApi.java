/*
 * Declares the Retrofit endpoints for user account actions: profile, SMS and email captchas,
 * binding status, user follow and tag focus.
 */
package com.selrenix.common.api;

import com.app.base.bean.BaseResult;
import com.selrenix.common.bean.BindStateBean;
import com.selrenix.common.bean.SmsBean;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface UserApi {

    @GET("v1/user")
    Call<String> getUserInfo();

    /**
     * Form-encoded POST in which the map supplies every field, such as formName and
     * authentication.
     */
    @FormUrlEncoded
    @POST("v1/captcha")
    Call<SmsBean> getSmsCode(@FieldMap Map<String, String> map);

    @GET("v1/user/auth-status")
    Call<BindStateBean> getUserStatus();

    @GET("v1/geetest")
    Call<String> initGt(@Query("scenario") String scenario);

    /**
     * Two overloads of the same endpoint, one with the authentication field and one without it.
     */
    @FormUrlEncoded
    @POST("v1/captcha/email")
    Call<SmsBean> getEmailCode(@Field("authentication") String email, @Field("formName") String type);

    @FormUrlEncoded
    @POST("v1/captcha/email")
    Call<SmsBean> getEmailCode(@Field("formName") String type);

    /**
     * The isFollow path segment selects the action, and followed_id names the target user.
     */
    @FormUrlEncoded
    @POST("v1/user-relate/{isFollow}")
    Call<BaseResult> addFollowed(@Path("isFollow") String isFollow, @Field("followed_id") String aid);

    @POST("v1/tag/{tag_id}/{follow}")
    Call<BaseResult> focusLabel(@Path("tag_id")int tagId,@Path("follow")String follow);

}
