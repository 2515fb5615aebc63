/*
 * Fetches the home creation tip with a single request that takes no parameters.
 */
package com.selsario.digit.api;

import com.selrenix.network.request.RequestDataServer;
import com.selsario.digit.bean.HomeCreateTipBean;

import retrofit2.Call;

public class HomeCreateTipModel extends RequestDataServer<MainApi, HomeCreateTipBean, HomeCreateTipModel> {
    @Override
    protected Call<HomeCreateTipBean> call(MainApi mainApi) {
        return mainApi.getHomeCreateTip();
    }
}
