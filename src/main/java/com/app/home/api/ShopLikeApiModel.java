/*
 * Sends a like or unlike for one shop product: setId picks the product and isLike(true) chooses
 * the like endpoint. isLike defaults to false, so a model built without calling it sends an
 * unlike.
 */
package com.app.home.api;

import com.app.base.bean.BaseResult;
import com.selrenix.network.request.PostRequestServer;

import retrofit2.Call;

public class ShopLikeApiModel extends PostRequestServer<HomeApi,BaseResult,ShopLikeApiModel> {

    private boolean isLike = false;
    private int id;

    public ShopLikeApiModel isLike(boolean like) {
        isLike = like;
        return this;
    }

    public ShopLikeApiModel setId(int id) {
        this.id = id;
        return this;
    }

    @Override
    protected Call<BaseResult> call(HomeApi homeApi) {
        if(isLike){
            return homeApi.likeShop(id);
        } else {
            return homeApi.unlikeShop(id);
        }
    }
}
