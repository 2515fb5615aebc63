/*
 * Fetches an upload token string from CommonApi.
 */
package com.selrenix.common.api;

import com.selrenix.network.request.RequestDataServer;

import retrofit2.Call;

public class GetQiniuTokenApiModel extends RequestDataServer<CommonApi, String, GetQiniuTokenApiModel> {

    @Override
    protected void onResponseResult(boolean isSuccessful, String result) {
        // Removes every double quote, so a body received as "abc" is passed on as abc.
        super.onResponseResult(isSuccessful, result.replace("\"",""));
    }

    @Override
    protected Call<String> call(CommonApi api) {
        return api.getQiniuToken();
    }
}
