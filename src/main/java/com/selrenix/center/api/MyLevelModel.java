/*
 * Fetches the level data as one unpaged call, which returns a GradeBean directly instead of a
 * BaseResult wrapper.
 */
package com.selrenix.center.api;

import com.app.base.bean.GradeBean;
import com.selrenix.network.request.RequestDataServer;

import retrofit2.Call;

public class MyLevelModel extends RequestDataServer<CenterApi, GradeBean, MyLevelModel> {

    @Override
    protected Call<GradeBean> call(CenterApi server) {
        return server.getMyLevel();
    }
}
