/*
 * Loads one experience report's detail through an inner request object, while the outer class
 * gives its base class the H5 page name and a type value. setId and bindView forward the id and
 * the response view to that inner request. The inner request ends the refresh state after every
 * success or error.
 */
package com.selrenix.experience.api;

import com.selrenix.common.api.BaseH5ApiMode;
import com.selrenix.experience.bean.ExperBean;
import com.selrenix.network.request.OnResponseView;
import com.selrenix.network.request.RequestDataServer;

import retrofit2.Call;

public class ExperienceDetailModel extends BaseH5ApiMode<ExperienceDetailModel.Api, ExperienceDetailModel> {


    @Override
    protected ExperienceDetailModel.Api createModel() {
        return new Api();
    }

    @Override
    public ExperienceDetailModel setId(int id) {
        // Copied into the inner request before super.setId so the detail call uses the same id.
        apiModel.aid = id;
        return super.setId(id);
    }

    public ExperienceDetailModel bindView(OnResponseView<ExperBean> view) {
        apiModel.bindView(view);
        return this;
    }


    public class Api extends RequestDataServer<ExperienceApi, ExperBean, Api> {

        private int aid;

        @Override
        protected Call<ExperBean> call(ExperienceApi api) {
            return api.experienceDetail(aid);
        }

        @Override
        protected void result(ExperBean experBean) {
            super.result(experBean);
            finishRefreshSelf();
        }

        @Override
        protected void error(int code, boolean onError, String errorMessage) {
            super.error(code, onError, errorMessage);
            finishRefreshSelf();
        }
    }

    @Override
    public int apiType() {
        return 3;
    }

    @Override
    public String h5Name() {
        return "test-experience-report-detail";
    }
}
