/*
 * Request builder that fetches one ChoicenessInfo by numeric id through CommonApi. setId must run
 * before the request is made, because call reads the id when it builds the Retrofit call.
 */
package com.selrenix.common.api;

import com.selrenix.common.bean.ChoicenessInfo;
import com.selrenix.network.request.RequestDataServer;

import retrofit2.Call;

public class ChoicenessInfoModel extends RequestDataServer<CommonApi, ChoicenessInfo, ChoicenessInfoModel> {

    private int id;

    public ChoicenessInfoModel setId(int id) {
        this.id = id;
        return this;
    }

    @Override
    protected Call<ChoicenessInfo> call(CommonApi commonApi) {
        return commonApi.getChoicenessInfo(id);
    }
}
