/*
 * Loads one product's detail bean from getProductDetail, using the aid set through setAid as the
 * path id; aid is protected, so subclasses can also set it directly.
 */
package com.selrenix.remark.api;

import com.selrenix.network.request.RequestDataServer;
import com.selrenix.remark.bean.ProductDetailBean;

import retrofit2.Call;

/**
 * 数码详情接口
 */

public class ProductDetailApi extends RequestDataServer<RemarkApi, ProductDetailBean,ProductDetailApi> {

    protected int aid;

    public ProductDetailApi setAid(int aid){
        this.aid = aid;
        return this;
    }

    @Override
    protected Call<ProductDetailBean> call(RemarkApi remarkApi) {
        return remarkApi.getProductDetail(aid);
    }


}
