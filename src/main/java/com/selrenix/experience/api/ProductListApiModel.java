/*
 * Builds paged product list requests, switching between a category list, collected products and
 * keyword search according to a mode field.
 */
package com.selrenix.experience.api;

import com.app.base.bean.BaseResult;
import com.selrenix.experience.bean.ProductBean;
import com.selrenix.network.request.RequestMoreDataServer;

import retrofit2.Call;

public class ProductListApiModel extends RequestMoreDataServer<ExperienceApi, BaseResult<ProductBean>, ProductListApiModel> {
    /**
     * 0 selects the category list by position, 1 collected products and 2 search; myCollect and
     * search set it, and the last call wins.
     */
    private int type = 0;
    private int position;
    private String keyword;

    @Override
    protected Call<BaseResult<ProductBean>> call(ExperienceApi api, int page) {
        if (type == 1) {
            return api.myCollectProduct(page);
        }else if(type==2){
            // Search mode needs setKeyword first; position is ignored here.
            return api.searchExperience(keyword,page);
        }
        return api.productList(position, page);
    }

    public ProductListApiModel setPosition(int position) {
        this.position = position;
        return this;
    }

    public ProductListApiModel myCollect() {
        this.type = 1;
        return this;
    }

    public ProductListApiModel search() {
        this.type = 2;
        return this;
    }

    public ProductListApiModel setKeyword(String keyword) {
        this.keyword = keyword;
        return this;
    }

}
