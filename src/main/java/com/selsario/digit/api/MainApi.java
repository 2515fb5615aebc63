/*
 * Declares the Retrofit GET endpoints for search and topic data, and server() builds a request
 * server for this interface through OkRequest. Paged calls take the page as a query parameter,
 * while topic ids go into the URL path.
 */
package com.selsario.digit.api;

import com.app.base.bean.BaseResult;
import com.app.home.bean.HomeBean;
import com.selrenix.common.bean.HandpickInfo;
import com.selrenix.common.bean.SearchModel;
import com.selrenix.network.request.OkRequest;
import com.selrenix.network.request.RequestServer;
import com.selsario.digit.bean.HandpickBean;
import com.selsario.digit.bean.HomeCreateTipBean;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface MainApi {

    static <BODY> RequestServer<MainApi, BODY> server() {
        return OkRequest.server(MainApi.class);
    }

    @GET("v2/search/digest")
    Call<List<HomeBean>> digestSearch(@Query("keyword") String name, @Query("page") int page);

    @GET("v2/search/hot")
    Call<List<HomeBean>> hotSearch(@Query("keyword") String name, @Query("page") int page);

    @GET("v2/search")
    Call<List<SearchModel>> synthesizeSearch(@Query("keyword") String name);

    /**
     * Id 5 and page 2 produce v1/topic/list/5?page=2.
     */
    @GET("v1/topic/list/{id}")
    Call<BaseResult<HandpickBean>> getHandpickList(@Path("id") int id, @Query("page") int page);

    @GET("v1/topic/info/{id}")
    Call<HandpickInfo> getHandpickInfo(@Path("id") int id);

    @GET("v1/operation/creation")
    Call<HomeCreateTipBean> getHomeCreateTip();
}
