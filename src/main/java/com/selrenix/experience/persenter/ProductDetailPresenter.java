/*
 * Loads one product's detail as a ProductBean through WebLoadDataPresenter. It supplies
 * ExperienceApi as the service type and the productDetail call for the inherited aid.
 */
package com.selrenix.experience.persenter;

import com.selrenix.common.web.WebLoadDataPresenter;
import com.selrenix.experience.api.ExperienceApi;
import com.selrenix.experience.bean.ProductBean;
import com.selrenix.network.mvp.LoadWebDataView;

import retrofit2.Call;

public class ProductDetailPresenter extends WebLoadDataPresenter<ProductBean, ExperienceApi> {

    public ProductDetailPresenter(LoadWebDataView<ProductBean> mView) {
        super(mView);
    }

    @Override
    protected Call<ProductBean> createRetrofit(ExperienceApi service) {
        // aid is state held by the base presenter and is not set in this class.
        return service.productDetail(aid);
    }

    @Override
    protected Class<ExperienceApi> createService() {
        return ExperienceApi.class;
    }
}
