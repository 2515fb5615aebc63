/*
 * Fetches one topic's details by id. Call setId first, because an unset id stays 0 and is sent as
 * such.
 */
package com.selsario.digit.api;

import com.selrenix.common.bean.HandpickInfo;
import com.selrenix.network.request.RequestDataServer;

import retrofit2.Call;

public class HandpickInfoModel extends RequestDataServer<MainApi, HandpickInfo, HandpickInfoModel> {
    private int id;

    @Override
    protected Call<HandpickInfo> call(MainApi mainApi) {
        return mainApi.getHandpickInfo(id);
    }

    public HandpickInfoModel setId(int id) {
        this.id = id;
        return this;
    }
}
