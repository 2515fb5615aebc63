/*
 * Sends a report built from a ReportModel, which must be set through setModel before execution.
 */
package com.selrenix.common.api;

import com.app.base.bean.BaseResult;
import com.selrenix.common.report.ReportModel;
import com.selrenix.network.request.PostRequestServer;

import retrofit2.Call;

public class ReportTipApiModel extends PostRequestServer<CommonApi, BaseResult, ReportTipApiModel> {

    private ReportModel model;

    @Override
    protected Call<BaseResult> call(CommonApi api) {
        // A user report is checked first; otherwise article reports and everything else, sent as
        // comment reports, are both keyed by the api type and aid.
        if(model.isReportUser()){
            return api.reportUser(model.getType(),model.getUserId(), model.getContent());
        }

        if(model.isReportArticle()){
            return api.report(model.getApiType(), model.getType(), model.getAid(), model.getContent());
        }else {
            return api.reportComment(model.getApiType(), model.getType(), model.getAid(), model.getContent());
        }
    }

    public ReportTipApiModel setModel(ReportModel model) {
        this.model = model;
        return this;
    }
}
