/*
 * Loads one page of drafts, with a flag that chooses between report drafts and article drafts
 * before the request runs.
 */
package com.selrenix.center.api;

import com.app.base.bean.BaseResult;
import com.selrenix.center.bean.DraftBean;
import com.selrenix.network.request.RequestMoreDataServer;

import retrofit2.Call;

public class GetDraftModel extends RequestMoreDataServer<CenterApi, BaseResult<DraftBean>, GetDraftModel> {

    /**
     * Defaults to false, so article drafts are fetched unless setReport(true) is called first.
     */
    private boolean isReport = false;

    @Override
    protected Call<BaseResult<DraftBean>> call(CenterApi server, int page) {
        return isReport ? server.getReportDraft(page) : server.getArticleDraft(page);
    }

    public GetDraftModel setReport(boolean report) {
        isReport = report;
        return this;
    }
}
