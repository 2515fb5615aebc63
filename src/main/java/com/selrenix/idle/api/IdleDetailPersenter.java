/*
 * Loads one idle item's detail as an IdleDetailBean through WebLoadDataPresenter. It supplies
 * IdleApi as the service type and the getIdleDetail call for the inherited aid.
 */
package com.selrenix.idle.api;

import com.selrenix.common.web.WebLoadDataPresenter;
import com.selrenix.idle.bean.IdleDetailBean;
import com.selrenix.network.mvp.LoadWebDataView;

import retrofit2.Call;

public class IdleDetailPersenter extends WebLoadDataPresenter<IdleDetailBean, IdleApi> {

    public IdleDetailPersenter(LoadWebDataView<IdleDetailBean> mView) {
        super(mView);
    }

    @Override
    protected Call<IdleDetailBean> createRetrofit(IdleApi service) {
        return service.getIdleDetail(aid);
    }

    @Override
    protected Class<IdleApi> createService() {
        return IdleApi.class;
    }
}
