/*
 * Retrofit service interface for the user center: home and profile data, follow and blacklist
 * pages, drafts, name, avatar and profile updates, feedback, third-party binding, logout and
 * account security flows. Each model class in this package wraps one method, keeping its arguments
 * in fields and returning the Call from call(). Phone, password and email changes run in two
 * steps: a first request sends token and captcha_check fields, and the second sends the new values
 * with a first_token field.
 */
package com.selrenix.center.api;

import com.app.base.bean.AuthorInfo;
import com.app.base.bean.BaseResult;
import com.app.base.bean.GradeBean;
import com.app.base.bean.OtherResult;
import com.selrenix.center.bean.BlackBean;
import com.selrenix.center.bean.CenterHomeBean;
import com.selrenix.center.bean.CenterUserInfo;
import com.selrenix.center.bean.CheckNameBean;
import com.selrenix.center.bean.CodeBean;
import com.selrenix.center.bean.DraftBean;
import com.selrenix.center.bean.FollowUserInfo;
import com.selrenix.center.bean.MessageBean;
import com.selrenix.center.bean.TaFollowUserInfo;
import com.selrenix.center.bean.UploadHeader;
import com.selrenix.center.bean.UserDetailInfo;
import com.selrenix.network.request.OkRequest;
import com.selrenix.network.request.RequestServer;

import java.util.Map;

import okhttp3.MultipartBody;

import retrofit2.Call;
import retrofit2.http.DELETE;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Part;
import retrofit2.http.Query;

public interface CenterApi {

    /**
     * Static helper that hands CenterApi.class to OkRequest.server, with the result type B left to
     * the caller.
     */
    static <B> RequestServer<CenterApi, B> server() {
        return OkRequest.server(CenterApi.class);
    }

    @GET("v1/user/index")
    Call<CenterHomeBean> getHomeInfo();

    /**
     * The trailing 0 is a fixed path segment that no parameter can change.
     */
    @GET("v1/user/draft-count/0")
    Call<BaseResult<OtherResult>> getDraftCount();

    @GET("v1/user/level")
    Call<GradeBean> getMyLevel();

    @GET("v1/user/fans")
    Call<BaseResult<TaFollowUserInfo>> getTaFollowList(@Query("uid") String userId, @Query("type") int type, @Query("page") int page);

    @GET("v1/user/followed")
    Call<BaseResult<FollowUserInfo>> getFollowMeList(@Query("page") int page);

    @GET("v1/user/following")
    Call<BaseResult<FollowUserInfo>> getMyFollowList(@Query("page") int page);

    @GET("v1/user/profile")
    Call<CenterUserInfo> getCenterInfo(@Query("uid") String userId);

    @GET("v1/use/draft-list")
    Call<BaseResult<DraftBean>> getReportDraft(@Query("page") int page);

    @GET("v1/article/draft-list")
    Call<BaseResult<DraftBean>> getArticleDraft(@Query("page") int page);

    /**
     * Multipart form with the id as its single part; deleteReportDraft does the same on
     * v1/use/del.
     */
    @Multipart
    @POST("v1/article/del")
    Call<BaseResult> deleteArticleDraft(@Part("id") int articleId);

    @Multipart
    @POST("v1/use/del")
    Call<BaseResult> deleteReportDraft(@Part("id") int reportId);

    @GET("v1/user/view")
    Call<UserDetailInfo> getDetailInfo(@Query("uid") String userId);

    @GET("v1/user-relate/blacklist")
    Call<BaseResult<BlackBean>> blackList(@Query("page") int page);

    @FormUrlEncoded
    @POST("v2/user-profile/uploadavatar")
    Call<UploadHeader> postHeader(@Field("avatar_path") String url);

    /**
     * Every map entry becomes one form field of the PUT body.
     */
    @FormUrlEncoded
    @PUT("v1/user-profile")
    Call<BaseResult> setUserInfo(@FieldMap  Map<String,String> map);

    @GET("v2/user-profile/can-update")
    Call<BaseResult<CheckNameBean>> canChangeName(@Query("type") int type);

    @GET("v1/search/user")
    Call<BaseResult<AuthorInfo>> searchAuthor(@Query("keyword") String keyword, @Query("page") int page);

    /**
     * Two overloads share this path; this one adds a file part after the text, and the other sends
     * content alone.
     */
    @Multipart
    @POST("v1/user/feedback")
    Call<BaseResult> feedback(@Part("content") String content, @Part MultipartBody.Part file);

    @Multipart
    @POST("v1/user/feedback")
    Call<BaseResult> feedback(@Part("content") String content);

    /**
     * The uuid argument is sent as the authclient query value, and code as code.
     */
    @GET("v1/user/thirdbind")
    Call<BaseResult> thirdBind(@Query("authclient") String uuid, @Query("code") String code);

    @GET("v1/user/third-unbind")
    Call<BaseResult> thirdUnbind(@Query("clientId") String uuid);

    @FormUrlEncoded
    @POST("v1/auth/logout")
    Call<BaseResult> logout(@Field("registration_id") String jpushId);

    @FormUrlEncoded
    @POST("v1/user/update-username")
    Call<BaseResult> updateName(@Field("username") String name);

    /**
     * Same path as unsubscribe, with GET here and POST there.
     */
    @GET("v1/user/cancel")
    Call<BaseResult<MessageBean>> isCanUnsubscribe();

    /**
     * Unlike the other first steps, also sends an authentication field.
     */
    @FormUrlEncoded
    @POST("v1/user/forget-password-first")
    Call<BaseResult> checkFindPassword(@Field("token") String account, @Field("captcha_check") String key, @Field("authentication") String authentication);

    @FormUrlEncoded
    @POST("v1/user/reset-phone-password-first")
    Call<BaseResult> checkChangePasswordOldPhone(@Field("token") String account, @Field("captcha_check") String key);

    /**
     * Sends first_token, password and password_check as three separate form fields.
     */
    @FormUrlEncoded
    @POST("v1/user/reset-phone-password-second")
    Call<BaseResult> changePassword(@Field("first_token") String firsToken, @Field("password") String password, @Field("password_check") String secondPassword);

    @FormUrlEncoded
    @POST("v1/user/update-phone-first")
    Call<BaseResult> checkOldPhone(@Field("token") String account, @Field("captcha_check") String key);

    /**
     * Parameter names differ from field names: account fills phone, code fills token, key fills
     * captcha_check and oldToken fills first_token; changeEmail maps its arguments the same way,
     * with email in place of phone.
     */
    @FormUrlEncoded
    @POST("v1/user/update-phone-second")
    Call<BaseResult> changePhone(@Field("phone") String account, @Field("token") String code, @Field("captcha_check") String key, @Field("first_token") String oldToken);

    @GET("v1/user/isset-phone-password")
    Call<CodeBean> isSetPassword();

    @FormUrlEncoded
    @POST("v1/user/set-phone-password-first")
    Call<BaseResult> checkSetPasswordOldPhone(@Field("token") String account, @Field("captcha_check") String key);

    @FormUrlEncoded
    @POST("v1/user/set-phone-password-second")
    Call<BaseResult> setPassword(@Field("first_token") String firsToken, @Field("password") String password, @Field("password_check") String secondPassword);

    @FormUrlEncoded
    @POST("v1/user/set-phone")
    Call<BaseResult> initPhone(@Field("phone") String account, @Field("token") String code, @Field("captcha_check") String key);

    @FormUrlEncoded
    @POST("v1/user/update-email-first")
    Call<BaseResult> checkChangeEmailOldEmail(@Field("token") String account, @Field("captcha_check") String key);

    @FormUrlEncoded
    @POST("v1/user/update-email-second")
    Call<BaseResult> changeEmail(@Field("email") String account, @Field("token") String code, @Field("captcha_check") String key, @Field("first_token") String oldToken);

    @DELETE("v1/user/apple-bind")
    Call<BaseResult> unbindApple();

    /**
     * Takes no body; the Content-Type header value comes from the caller.
     */
    @POST("v1/user/cancel")
    Call<BaseResult> unsubscribe(@Header("Content-Type") String content);
}
