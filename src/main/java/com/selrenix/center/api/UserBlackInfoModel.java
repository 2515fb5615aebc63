/*
 * Loads one page of the black list, passing the page number unchanged to blackList with no other
 * arguments.
 */
package com.selrenix.center.api;

import com.app.base.bean.BaseResult;
import com.selrenix.center.bean.BlackBean;
import com.selrenix.network.request.RequestMoreDataServer;

import retrofit2.Call;

public class UserBlackInfoModel extends RequestMoreDataServer<CenterApi, BaseResult<BlackBean>, UserBlackInfoModel> {

    @Override
    protected Call<BaseResult<BlackBean>> call(CenterApi server, int page) {

        return server.blackList(page);
    }
}
