/*
 * A request with no parameters. The base server class runs the call below and passes the tag list
 * to whatever view is bound.
 */
package com.selrenix.whalewen.api;

import com.selrenix.common.bean.TypeBean;
import com.selrenix.network.request.RequestDataServer;

import java.util.ArrayList;

import retrofit2.Call;

/**
 * The whale news tags, shown as the tabs of the whale home.
 */
public class NewTagApiModel extends RequestDataServer<WhaleWenApi, ArrayList<TypeBean>, NewTagApiModel> {

    @Override
    protected Call<ArrayList<TypeBean>> call(WhaleWenApi api) {
        return api.getNewsTag();
    }
}
