/*
 * Deletes one draft by id, choosing the endpoint from a flag set through chained setters.
 */
package com.selrenix.center.api;

import com.app.base.bean.BaseResult;
import com.selrenix.network.request.PostRequestServer;

import retrofit2.Call;

public class DeleteDraftModel extends PostRequestServer<CenterApi, BaseResult, DeleteDraftModel>{
    private int id;
    private boolean isReport;
    @Override
    protected Call<BaseResult> call(CenterApi server) {
        // isReport defaults to false, so without setReport(true) the id goes to the article draft
        // endpoint; an unset id sends 0.
        if(isReport){
            return server.deleteReportDraft(id);
        }else{
            return server.deleteArticleDraft(id);
        }

    }

    public DeleteDraftModel setId(int id) {
        this.id = id;
        return this;
    }

    public DeleteDraftModel setReport(boolean report) {
        isReport = report;
        return this;
    }
}
