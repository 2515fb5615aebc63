/*
 * Sends a report for an item identified by id and type, with optional text added through
 * setContent.
 */
package com.selrenix.common.api;

import android.text.TextUtils;

import com.app.base.bean.BaseResult;
import com.selrenix.network.request.RequestDataServer;

import retrofit2.Call;

public class ReportApiModel extends RequestDataServer<CommonApi, BaseResult, ReportApiModel> {

    private int id;
    private int type;
    private String content;

    public ReportApiModel(int id, int type) {
        this.id = id;
        this.type = type;
    }


    @Override
    protected Call<BaseResult> call(CommonApi api) {
        // Null or empty content selects the two-argument call, so blank text is never sent;
        // otherwise the overload with content is used.
        if (TextUtils.isEmpty(content)) {
            return api.reportCarousel(id, type);
        }
        return api.reportCarousel(id, type, content);
    }

    public ReportApiModel setContent(String content) {
        this.content = content;
        return this;
    }

    public ReportApiModel setId(int id) {
        this.id = id;
        return this;
    }

    public ReportApiModel setType(int type) {
        this.type = type;
        return this;
    }
}
