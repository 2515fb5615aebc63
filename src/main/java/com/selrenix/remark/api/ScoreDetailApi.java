/*
 * Fetches the ScoreBean for one id through RemarkApi.getScoreDetail; call setId before the
 * request, because an unset id is sent as 0.
 */
package com.selrenix.remark.api;

import com.selrenix.network.request.RequestDataServer;
import com.selrenix.remark.bean.ScoreBean;

import retrofit2.Call;

public class ScoreDetailApi extends RequestDataServer<RemarkApi, ScoreBean, ScoreDetailApi> {

    private int  id;

    @Override
    protected Call<ScoreBean> call(RemarkApi remarkApi) {
        return remarkApi.getScoreDetail(id);
    }

    public ScoreDetailApi setId(int id) {
        this.id = id;
        return this;
    }
}
