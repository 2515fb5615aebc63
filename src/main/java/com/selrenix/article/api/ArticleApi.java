/*
 * Declares the Retrofit endpoints for article lists, details, drafts and tags, and for creating or
 * updating articles; each returns a Call for the caller to run. The list methods share
 * "v1/article/index" and differ only in the query parameters they send. The page-based variants
 * send "page", while the ...2 variants send "time_limit" instead, which ArticleApiModel uses for
 * later pages. Multipart methods take a map from part name to RequestBody that callers such as
 * UpdateApiModel and SaveDraftApiModel build.
 */
package com.selrenix.article.api;

import com.app.base.bean.BaseResult;
import com.selrenix.article.bean.ArticleBean;
import com.selrenix.common.bean.BaseBean;
import com.selrenix.common.bean.TypeBean;
import com.selrenix.network.request.OkRequest;
import com.selrenix.network.request.RequestServer;

import java.util.ArrayList;
import java.util.Map;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PartMap;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface ArticleApi {

    /**
     * Returns a RequestServer bound to this interface through OkRequest; the caller chooses BODY,
     * so one entry point serves any response type.
     */
    static <BODY >RequestServer<ArticleApi, BODY> server(){
        return OkRequest.server(ArticleApi.class);
    }

    /**
     * Lists the articles of one topic, with the topic id in the path and the page number in the
     * query string.
     */
    @GET("v1/topic/list/{id}")
    Call<BaseResult<ArticleBean>> getSelectionArticle(
            @Path("id") int id, @Query("page") int page);

    /**
     * Two-int overload that sends its first argument as "order" and no "cid"; the three-argument
     * overload below adds the category.
     */
    @GET("v1/article/index")
    Call<BaseResult<ArticleBean>> getArticleList(
            @Query("order") int order, @Query("page") int page);

    /**
     * Same endpoint as above, but paged by the long "time_limit" instead of by page number.
     */
    @GET("v1/article/index")
    Call<BaseResult<ArticleBean>> getArticleList2(
            @Query("order") int order, @Query("time_limit") long timeLimit);

    /**
     *
     * @param cid 文章类别id
     * @param page 页码
     */
    @GET("v1/article/index")
    Call<BaseResult<ArticleBean>> getArticleList(
            @Query("cid") int cid, @Query("order") int order, @Query("page") int page);

    /**
     *
     * @param cid 文章类别id
     */
    @GET("v1/article/index")
    Call<BaseResult<ArticleBean>> getArticleList2(
            @Query("cid") int cid, @Query("order") int order, @Query("time_limit") long timeLimit);

    /**
     *
     * @param uid 用户的id
     * @param type 文章类别
     * @param page 页码
     */
    @GET("v1/user/create-info")
    Call<BaseResult<ArticleBean>> getCenterArticleList(
            @Query("uid") String uid, @Query("type") int type, @Query("page") int page);


    /**
     * 文章详情
     * @param aid 文章的id
     */
    @GET("v1/article/view/{id}")
    Call<ArticleBean> getDetail(@Path("id") int aid);

    /**
     * 草稿详情
     */
    @GET("v1/article/draft-view/{id}")
    Call<ArticleBean> getDraftDetail(@Path("id") int did);

    /**
     * 我创建的创作列表
     * @param page 页码
     */
    @GET("v1/user/create/1")
    Call<BaseResult<ArticleBean>> getMyCreate(@Query("page") int page);

    /**
     * 我的收藏列表
     * @param page 页码
     */
    @GET("v1/user/favourite/1")
    Call<BaseResult<ArticleBean>> getMyCollect(@Query("page") int page);

    /**
     * 文章搜索
     */
    @GET("v1/search/article")
    Call<BaseResult<ArticleBean>> searchArticle(@Query("keyword") String keyword, @Query("page") int page);


    /**
     * 创建创作
     */
    @Multipart
    @POST("v1/article/create")
    Call<BaseResult> createArticle(@PartMap Map<String, RequestBody> map);

    /**
     * Uses the same part-map format as createArticle; UpdateApiModel calls this one only when the
     * draft has a positive id and adds that id as a part.
     */
    @Multipart
    @POST("v1/article/update")
    Call<BaseResult> updateArticle(@PartMap Map<String, RequestBody> map);

    /**
     * Both tag lists decode directly into ArrayList<TypeBean>, with no BaseResult wrapper, unlike
     * the list endpoints.
     */
    @GET("v1/article/tag")
    Call<ArrayList<TypeBean>> getArticleTag();

    /**
     * The v2 editor tag list, which TagApiModel requests after isPublish() is called.
     */
    @GET("v2/article/editor-tag")
    Call<ArrayList<TypeBean>> getPublishArticleTag();

    /**
     * Unlike create and update, the draft-save response wraps a BaseBean payload, which
     * SaveDraftApiModel receives.
     */
    @Multipart
    @POST("v1/article/draft")
    Call<BaseResult<BaseBean>> saveArticleDraft(@PartMap Map<String, RequestBody> map);

}
