/*
 * Declares the app's shared HTTP endpoints for Retrofit. Each method annotation gives the HTTP
 * method and relative path. @Path and @Query fill the URL, @Field sends form fields under
 * @FormUrlEncoded, and @Part or @PartMap send multipart parts. Most responses wrap data in
 * BaseResult, while a few return a bare string, boolean, list or bean. server() passes the
 * interface class to OkRequest to get the request server used by the models above.
 */
package com.selrenix.common.api;

import com.app.base.bean.AddressBean;
import com.app.base.bean.BaseResult;
import com.app.base.bean.ImageResult;
import com.app.base.db.AdBean;
import com.app.base.db.AppWallpaper;
import com.selrenix.common.bean.AdSwitch;
import com.selrenix.common.bean.BannerBean;
import com.selrenix.common.bean.ChoicenessInfo;
import com.selrenix.common.bean.CommentBean;
import com.selrenix.common.bean.ImagePath;
import com.selrenix.common.bean.ModuleBean;
import com.selrenix.common.bean.ReplyBean;
import com.selrenix.common.country.CountryCode;
import com.selrenix.common.image.ImageSetup;
import com.selrenix.network.request.OkRequest;
import com.selrenix.network.request.RequestServer;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.PartMap;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

public interface CommonApi {

    @GET("v1/phone-prefix")
    Call<BaseResult<CountryCode>> getCountryCode();

    @GET("v1/setup/address")
    Call<AddressBean> getAddress();

    @FormUrlEncoded
    @POST("v2/image")
    Call<BaseResult<ArrayList<ImagePath>>> uploadImage(@Field("type") int type, @Field("image_url") String path);

    @GET("v1/setup/token")
    Call<String> getQiniuToken();

    @GET("v2/advertise/1")
    Call<BaseResult<AdBean>> getAdInfo();

    @FormUrlEncoded
    @POST("v1/app/refuse")
    Call<BaseResult> removeAdvert(@Field("id") int id);

    /**
     * type becomes a path segment, so deleteContent("x", 7) posts id=7 to v1/x/del.
     */
    @FormUrlEncoded
    @POST("v1/{type}/del")
    Call<BaseResult> deleteContent(@Path("type") String type, @Field("id") int id);

    @FormUrlEncoded
    @POST("v1/del-comment")
    Call<BaseResult> deleteComment(@Field("type") int type, @Field("comment_id") int id);

    /**
     * Path values bind by name, not by argument order: getCommentDetailList(2, 10, 1, 3) requests
     * v1/comment-detail/10/2/1?page=3.
     */
    @GET("v1/comment-detail/{id}/{type}/{status}")
    Call<BaseResult<ReplyBean>> getCommentDetailList(@Path("type") int type,
                                                     @Path("id") int id,
                                                     @Path("status") int hotSort,
                                                     @Query("page") int page);

    @GET("v1/comment-info/{id}/{type}")
    Call<BaseResult<CommentBean>> getCommentDetailInfo(@Path("id") int id, @Path("type") int type);

    /**
     * Takes the part map built by CommentApiModel; the reply and live endpoints below take the
     * same map shape.
     */
    @Multipart
    @POST("v2/comment")
    Call<BaseResult> commentDetail(@PartMap Map<String, RequestBody> params);

    /**
     * The same name binding applies: getCommentList(2, 10, 1) requests v1/comments/10/2?page=1.
     */
    @GET("v1/comments/{id}/{type}")
    Call<BaseResult<CommentBean>> getCommentList(@Path("type") int type, @Path("id") int id, @Query("page") int page);

    @FormUrlEncoded
    @POST("v1/report")
    Call<BaseResult> report(@Field("type") int type, @Field("cate") int cate, @Field("aid") int id, @Field("content") String content);

    @FormUrlEncoded
    @POST("v1/comment/report")
    Call<BaseResult> reportComment(@Field("type") int type, @Field("cate") int cate, @Field("comment_id") int id, @Field("content") String content);

    @GET("v1/setup/editor")
    Call<String> getEditorTip(@Query("type") int type);

    @GET("v1/setup/comment")
    Call<String> getCommentHint(@Query("type") int type);

    /**
     * Form-posts a timestamp and a token and parses the reply directly into ImageSetup, with no
     * BaseResult wrapper.
     */
    @FormUrlEncoded
    @POST("v1/setup/get-image-setup")
    Call<ImageSetup> getImageSetup(@Field("timestamp") long timestamp, @Field("token") String token);

    /**
     * product_id travels as its own part next to the file part.
     */
    @Multipart
    @POST("v1/review/upload")
    Call<BaseResult<ImageResult>> uploadReviewFile(@Part("product_id") int productId, @Part MultipartBody.Part part);


    @Multipart
    @POST("v1/{type}/upload")
    Call<BaseResult<ImageResult>> uploadFile(@Path("type") String type, @Part MultipartBody.Part part);

    /**
     * Overload of the upload above that adds a watermark part on the same v1/{type}/upload path.
     */
    @Multipart
    @POST("v1/{type}/upload")
    Call<BaseResult<ImageResult>> uploadFile(@Path("type") String type,
                                             @Part("watermark") int watermark,
                                             @Part MultipartBody.Part part);

    @Multipart
    @POST("v1/live/chat")
    Call<BaseResult> liveChat(@PartMap Map<String, RequestBody> params);

    @Multipart
    @POST("v2/live/comment")
    Call<BaseResult> liveComment(@PartMap Map<String, RequestBody> params);

    @Multipart
    @POST("v2/live/reply-comment")
    Call<BaseResult> liveReplyComment(@PartMap Map<String, RequestBody> params);

    @Multipart
    @POST("v2/reply-comment")
    Call<BaseResult> replyComment(@PartMap Map<String, RequestBody> params);

    @Multipart
    @POST("v1/live/add-items")
    Call<BaseResult> liveDynamic(@PartMap Map<String, RequestBody> params);

    @Multipart
    @POST("v1/content/like")
    Call<BaseResult> likeContent(@PartMap Map<String, RequestBody> params);

    @GET("v1/hot-comments/{id}/{type}")
    Call<BaseResult<CommentBean>> getHotCommentsList(@Path("type") int type, @Path("id") int id);

    @Multipart
    @POST("v1/comment/like")
    Call<BaseResult> likeComment(@PartMap Map<String, RequestBody> params);

    @FormUrlEncoded
    @POST("v1/review/review/post_review_del")
    Call<BaseResult> deleteRemark(@Field("id") int id);

    @FormUrlEncoded
    @POST("v1/feeds/inst/del")
    Call<BaseResult> deleteFeeds(@Field("id") int id);

    @FormUrlEncoded
    @POST("v1/user-relate/report")
    Call<BaseResult> reportUser(@Field("type") int type, @Field("uid") String uuid, @Field("content") String content);

    /**
     * Returns a bare list rather than a BaseResult; the argument fills the {id} segment.
     */
    @GET("v1/carousel/{id}")
    Call<List<BannerBean>> getBanner(@Path("id") int position);


    @GET("v1/app/page")
    Call<AppWallpaper> getAppWallpaper(@Query("type") int type, @Query("size") int size);

    /**
     * A POST with no body: both values travel in the path.
     */
    @POST("v2/advertise/counter/{id}/{counter}")
    Call<BaseResult> adStatistics(@Path("id") int id, @Path("counter") int adCount);

    @GET("v1/statistics/share/report/{platform}/{contentId}/{contentType}")
    Call<BaseResult> shareReport(@Path("platform") int platform, @Path("contentId") int contentId, @Path("contentType") int contentType);

    @GET("v1/statistics/ad/report")
    Call<BaseResult> reportAdvert(@Query("id") int id, @Query("type") int type);

    @GET("v1/statistics/carousel/report")
    Call<BaseResult> reportCarousel(@Query("id") int id, @Query("type") int type);


    /**
     * Uses the same path as the two-argument reportCarousel and adds a content query parameter.
     */
    @GET("v1/statistics/carousel/report")
    Call<BaseResult> reportCarousel(@Query("id") int id, @Query("type") int type, @Query("content") String content);

    @GET("v1/statistics/module/click")
    Call<BaseResult> moduleReport(@Query("module") String module);

    @GET("v2/advertise/setting")
    Call<BaseResult<AdSwitch>> getAdSwitch();

    /**
     * The form field names differ from the parameter names: the json string is sent as content and
     * the position as position.
     */
    @FormUrlEncoded
    @POST("v2/advertise/close")
    Call<BaseResult> commitAdClose(@Field("content") String json,
                                   @Field("position") int position,
                                   @Field("number") int number);


    @Multipart
    @POST("v1/favourite")
    Call<BaseResult> favourite(@PartMap Map<String, RequestBody> params);


    /**
     * type selects the relation action in the path; BlackUserModel passes add-blacklist or
     * del-blacklist, and the user id is sent as ban_id.
     */
    @FormUrlEncoded
    @POST("v1/user-relate/{type}")
    Call<BaseResult> blackUser(@Path("type") String type, @Field("ban_id") String id);

    @FormUrlEncoded
    @POST("v1/message/add-push")
    Call<BaseResult> addPush(@Field("registration_id") String id);

    /**
     * Every map entry becomes a query parameter, and the response body is parsed as a bare
     * Boolean.
     */
    @GET("v1/auth/is-geetest")
    Call<Boolean> isGeetest(@QueryMap Map<String, String> params);

    @GET("v2/app/menu/list/{module}")
    Call<BaseResult<ModuleBean>> getModule(@Path("module") String module);

    @GET("v1/topic/info/{id}")
    Call<ChoicenessInfo> getChoicenessInfo(@Path("id") int id);

    /**
     * Generic static helper; the caller chooses BODY, and OkRequest.server receives the interface
     * class.
     */
    static <BODY> RequestServer<CommonApi, BODY> server() {
        return OkRequest.server(CommonApi.class);
    }
}
