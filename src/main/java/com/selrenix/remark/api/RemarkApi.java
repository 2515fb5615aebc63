/*
 * Declares the Retrofit endpoints of the review module, each returning a Call that the request
 * classes execute. Paths are resolved against the base URL, and paging endpoints take a page query
 * that RequestMoreDataServer subclasses fill from their index. Several endpoints return String, so
 * callers parse the body themselves. Some paths are shared by methods that differ only in
 * parameters or declared type, such as product/search and user/review/{type}.
 */
package com.selrenix.remark.api;

import com.app.base.bean.BaseResult;
import com.selrenix.common.bean.IdleBean;
import com.selrenix.common.bean.ImagePath;
import com.selrenix.common.bean.TagsBean;
import com.selrenix.remark.bean.BrandInfo;
import com.selrenix.remark.bean.PriceBean;
import com.selrenix.remark.bean.ProductBean;
import com.selrenix.remark.bean.ProductDetailBean;
import com.selrenix.remark.bean.RemarkCenterBean;
import com.selrenix.remark.bean.RemarkHomeBean;
import com.selrenix.remark.bean.ReviewBean;
import com.selrenix.remark.bean.ReviewDetailBean;
import com.selrenix.remark.bean.ScoreBean;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

public interface RemarkApi {

    //获取产品详情
    @GET("v1/review/product/detail/{id}")
    Call<ProductDetailBean> getProductDetail(@Path("id") int id);

    /**
     * Returns the raw body as a String, so the caller does its own parsing of the parameter
     * detail.
     */
    @GET("v1/review/product/product-parameter-detail/{id}")
    Call<String> getProductParamsDetail(@Path("id") int id);

    // 全部价格 (GetPriceApi); the path follows the product endpoints beside it
    @GET("v1/review/product/price/{id}")
    Call<List<PriceBean>> getPriceList(@Path("id") int id);

    /**
     * Sale listings related to a product, paged inside a BaseResult of IdleBean; the method
     * parameter fills the product_id path segment.
     */
    @GET("v1/sale/related/{product_id}")
    Call<BaseResult<IdleBean> > getProductSaleList(@Path("product_id") int id);

    /**
     * 获取品牌列表
     */
    @GET("v1/review/product/brand_list")
    Call<ArrayList<BrandInfo>> getBrandList();

    /**
     * 按评分排序的产品列表
     */
    @GET("v1/review/product/search")
    Call<BaseResult<ProductBean>> scoreProduct(@Query("order") int order, @Query("page") int page);

    /**
     * 获取新上架列表
     */
    @GET("v1/review/new_products")
    Call<BaseResult<ProductBean>> getNewListedList(@Query("page") int page);

    /**
     * 未上架列表
     */
    @GET("v1/review/product_for_sale")
    Call<BaseResult<ProductBean>> getUnlistedList(@Query("page") int page);

    /**
     * Keyword search on a separate search path; ProductListApi uses this overload in its search
     * mode.
     */
    @GET("v1/search/product")
    Call<BaseResult<ProductBean>> searchProduct(@Query("keyword") String keyword, @Query("page") int page);

    /**
     * Same path as scoreProduct and searchBrand, with any filter pairs from the map added as query
     * parameters next to page.
     */
    @GET("v1/review/product/search")
    Call<BaseResult<ProductBean>> searchProduct(@QueryMap Map<String, String> receiver, @Query("page") int index);

    /**
     * 搜索品牌
     */
    @GET("v1/review/product/search")
    Call<BaseResult<ProductBean>> searchBrand(@Query("brand_id") String brand_id, @Query("page") int page);


    /**
     * 猜你喜欢
     */
    @GET("v1/review/product/guess_like")
    Call<BaseResult<ProductBean>> guessLikeProductList(@Query("page") int page);

    /**
     * 产品详情界面 喜欢的人也喜欢这些
     */
    @GET("v1/review/like/{id}")
    Call<List<ProductBean>> getLikeProductList(@Path("id") int id, @Query("page")int page);

    /**
     * 数码帖子的产品评分
     */
    @GET("v1/review/review/score_detail/product_id/{product_id}")
    Call<ScoreBean> getScoreDetail(@Path("product_id") int id);

    /**
     * 产品图片列表
     */
    @GET("v2/review/product/images/{id}/{type}")
    Call<BaseResult<ImagePath>> getImageList(@Path("id") int id, @Path("type") int type, @Query("page") int index);

    /**
     * Paged hot reviews wrapped in a BaseResult of ReviewBean.
     */
    @GET("v1/review/hot_review")
    Call<BaseResult<ReviewBean>> getHotRemark(@Query("page") int page);

    /**
     * RemarkHomeApi uses this for every page after the first.
     */
    @GET("v2/review/recommend")
    Call<RemarkHomeBean> getHomeHotRemark(@Query("page") int page);

    /**
     * 推荐的评论
     */
    @GET("v1/review/hot_review_list")
    Call<String> hotRemarkList(@Query("product_id") int id, @Query("have") int have);

    /**
     * 所有评论列表
     */
    @GET("v1/review/all_reviews/product_id/{product_id}/have/{have}")
    Call<String> allRemarkList(@Path("product_id") int id, @Path("have") int have, @Query("page") int index);

    /**
     * 个人中心测评
     */
    @GET("v1/user/review/{type}")
    Call<BaseResult<ReviewBean>> getCenterRemark(@Path("type") int type, @Query("page") int index);

    /**
     * 评论详情
     */
    @GET("v1/review/detail/{id}")
    Call<ReviewDetailBean> getDetailBean(@Path("id") int id);


    /**
     * Shares the user/review/{type} path with getCenterRemark but reads the body as products;
     * ProductListApi's center mode passes its index field as type.
     */
    @GET("v1/user/review/{type}")
    Call<BaseResult<ProductBean>> getCenterProduct(@Path("type") int type, @Query("page")int index);

    /**
     * 创建评论
     */

    @FormUrlEncoded
    @POST("v1/review/review/post_review")
    Call<BaseResult> createRemark(@FieldMap Map<String, String> map);

    /**
     * Edit counterpart of createRemark; PublishRemarkApi sends id here instead of product_id.
     */
    @FormUrlEncoded
    @POST("v1/review/review/edit")
    Call<BaseResult> updateRemark(@FieldMap Map<String, String> map);

    /**
     * 获取评论标签
     */
    @GET("v1/review/tag")
    Call<ArrayList<TagsBean>> getRemarkTagList(@Query("product_id") int id);

    /**
     * Same path as getDetailBean; RemarkDetailApi's BaseApi calls this one.
     */
    @GET("v1/review/detail/{id}")
    Call<ReviewDetailBean> getDetail(@Path("id") int aid);

    /**
     * The leading slash makes Retrofit resolve this path from the host root instead of appending
     * it to the base URL's path.
     */
    @GET("/v2/review/product/videos/{id}")
    Call<BaseResult<ImagePath>> getVideoList(@Path("id")int id, @Query("page") int page);

    /**
     * RemarkHomeApi requests only page 1 from this endpoint.
     */
    @GET("v2/review")
    Call<RemarkHomeBean> getRemarkHomeData(@Query("page") int page);

    /**
     * Takes the user id as a String query value along with a numeric type.
     */
    @GET("v1/user/create-info")
    Call<RemarkCenterBean> getUserCenterRemarkList(@Query("uid") String uid, @Query("type")int type);

}
