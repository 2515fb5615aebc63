/*
 * Reports an advert close by form-posting to v2/advertise/close, sending json as content, type as
 * position and number as number.
 */
package com.selrenix.common.api;

import com.app.base.bean.BaseResult;
import com.selrenix.network.request.PostRequestServer;

import retrofit2.Call;

public class CommitAdApiModel extends PostRequestServer<CommonApi, BaseResult, CommitAdApiModel> {
    private int number, type;
    private String json;

    public CommitAdApiModel() {

    }

    @Override
    protected Call<BaseResult> call(CommonApi api) {
        // The argument order follows the interface, so the type setter's value lands in the
        // position field.
        return api.commitAdClose(json, type, number);
    }

    public CommitAdApiModel setJson(String json) {
        this.json = json;
        return this;
    }

    public CommitAdApiModel setNumber(int number) {
        this.number = number;
        return this;
    }

    public CommitAdApiModel setType(int type) {
        this.type = type;
        return this;
    }
}
