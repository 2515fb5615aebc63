/*
 * Fetches the center home data as one unpaged request.
 */
package com.selrenix.center.api;

import com.selrenix.center.bean.CenterHomeBean;
import com.selrenix.network.request.RequestDataServer;

import retrofit2.Call;

public class HomeInfoModel extends RequestDataServer<CenterApi, CenterHomeBean, HomeInfoModel> {

    /**
     * Reports true from needLogin, which no other request in these files overrides.
     */
    @Override
    protected boolean needLogin() {
        return true;
    }

    @Override
    protected Call<CenterHomeBean> call(CenterApi server) {
        return server.getHomeInfo();
    }
}
