/*
 * Fetches one shop product's detail for the id given to setAid, which defaults to 0; the response
 * is a bare ShopDetailBean rather than a BaseResult.
 */
package com.app.home.api;

import com.app.home.bean.ShopDetailBean;
import com.selrenix.network.request.RequestDataServer;

import retrofit2.Call;

public class ShopDetailModel extends RequestDataServer<HomeApi,ShopDetailBean,ShopDetailModel> {

    private int aid;

    public ShopDetailModel setAid(int aid) {
        this.aid = aid;
        return this;
    }

    @Override
    protected Call<ShopDetailBean> call(HomeApi homeApi) {
        return homeApi.getShopDetail(aid);
    }
}
