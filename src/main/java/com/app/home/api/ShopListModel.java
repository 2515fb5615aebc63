/*
 * Loads the paged shop list, or the favourite list once myLike() is called; call passes the
 * requested page to the chosen endpoint. myLike only sets type to 1, and nothing resets it to 0.
 */
package com.app.home.api;

import com.app.base.bean.BaseResult;
import com.app.home.bean.ShopBean;
import com.selrenix.network.request.RequestMoreDataServer;

import retrofit2.Call;

public class ShopListModel extends RequestMoreDataServer<HomeApi, BaseResult<ShopBean>, ShopListModel>{

    // 0 商城里列表 1 喜欢列表
    private int type = 0;


    @Override
    protected Call<BaseResult<ShopBean>> call(HomeApi api, int requestPage) {
        if(type == 1){
            return api.getLikeShopList(requestPage);
        } else {
            return api.getShopList(requestPage);
        }
    }

    public ShopListModel myLike(){
        type = 1;
        return this;
    }


}
