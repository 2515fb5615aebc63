/*
 * Fetches the list of listing tags in one request with no parameters. The response is a bare list,
 * not a BaseResult.
 */
package com.selrenix.idle.api;

import com.selrenix.common.bean.TypeBean;
import com.selrenix.network.request.RequestDataServer;

import java.util.List;

import retrofit2.Call;

public class IdleTagApiModel extends RequestDataServer<IdleApi, List<TypeBean>, IdleTagApiModel> {
    @Override
    protected Call<List<TypeBean>> call(IdleApi serve) {
        return serve.getIdleTag();
    }
}
