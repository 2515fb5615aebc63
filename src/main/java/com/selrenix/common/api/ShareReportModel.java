/*
 * Reports a share event to CommonApi with the platform, content id and content type fixed at
 * construction; there are no setters, so each share needs a new instance.
 */
package com.selrenix.common.api;

import com.app.base.bean.BaseResult;
import com.selrenix.network.request.RequestDataServer;

import retrofit2.Call;

public class ShareReportModel extends RequestDataServer<CommonApi, BaseResult, ShareReportModel> {

    private int platform;
    private int aid;
    private int contentType;

    public ShareReportModel(int platform, int aid, int contentType) {
        this.platform = platform;
        this.aid = aid;
        this.contentType = contentType;
    }

    @Override
    protected Call<BaseResult> call(CommonApi api) {
        return api.shareReport(platform, aid, contentType);
    }
}
