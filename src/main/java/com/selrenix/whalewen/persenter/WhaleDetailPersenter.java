/*
 * Loads the detail of one WhaleBean through the WhaleWenApi Retrofit service. The base presenter
 * gets the service type from createService and the call from createRetrofit, which passes the
 * inherited aid field to getDetail.
 */
package com.selrenix.whalewen.persenter;

import com.selrenix.common.web.WebLoadDataPresenter;
import com.selrenix.network.mvp.LoadWebDataView;
import com.selrenix.whalewen.api.WhaleWenApi;
import com.selrenix.whalewen.bean.WhaleBean;

import retrofit2.Call;

public class WhaleDetailPersenter extends WebLoadDataPresenter<WhaleBean, WhaleWenApi> {

    @Override
    protected Class<WhaleWenApi> createService() {
        return WhaleWenApi.class;
    }

    public WhaleDetailPersenter(LoadWebDataView<WhaleBean> view) {
        super(view);
    }

    @Override
    protected Call<WhaleBean> createRetrofit(WhaleWenApi wp) {
        return wp.getDetail(aid);
    }
}
