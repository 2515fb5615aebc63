/*
 * Loads one product's detail through an inner request object, while the outer class gives its base
 * class the H5 page name and a type value. The id and the response view are forwarded to that
 * inner request, which ends the refresh state after a result or an error.
 */
package com.selrenix.experience.api;

import com.selrenix.common.api.BaseH5ApiMode;
import com.selrenix.experience.bean.ProductBean;
import com.selrenix.network.request.OnResponseView;
import com.selrenix.network.request.RequestDataServer;

import retrofit2.Call;

public class ProductDetailModel extends BaseH5ApiMode<ProductDetailModel.Api, ProductDetailModel> {

    @Override
    protected Api createModel() {
        return new Api();
    }

    @Override
    public ProductDetailModel setId(int id) {
        // Set on the inner request before super.setId so productDetail receives the same id.
        apiModel.aid = id;
        return super.setId(id);
    }

    public ProductDetailModel bindView(OnResponseView<ProductBean> view) {
        apiModel.bindView(view);
        return this;
    }

    public class Api extends RequestDataServer<ExperienceApi, ProductBean, Api> {

        private int aid;

        @Override
        protected Call<ProductBean> call(ExperienceApi api) {
            return api.productDetail(aid);
        }


        /**
         * Refresh ends on success and on error alike.
         */
        @Override
        protected void result(ProductBean productBean) {
            super.result(productBean);
            finishRefreshSelf();
        }

        @Override
        protected void error(int code, boolean onError, String errorMessage) {
            super.error(code, onError, errorMessage);
            finishRefreshSelf();
        }
    }

    @Override
    public int apiType() {
        return 2;
    }

    @Override
    public String h5Name() {
        return "test-product-detail";
    }
}
