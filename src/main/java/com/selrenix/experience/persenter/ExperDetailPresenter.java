/*
 * Loads one experience's detail as an ExperBean through WebLoadDataPresenter. It supplies
 * ExperienceApi as the service type and the experienceDetail call for the inherited aid.
 */
package com.selrenix.experience.persenter;

import com.selrenix.common.web.WebLoadDataPresenter;
import com.selrenix.experience.api.ExperienceApi;
import com.selrenix.experience.bean.ExperBean;
import com.selrenix.network.mvp.LoadWebDataView;

import retrofit2.Call;

public class ExperDetailPresenter extends WebLoadDataPresenter<ExperBean, ExperienceApi> {

    public ExperDetailPresenter(LoadWebDataView<ExperBean> mView) {
        super(mView);
    }

    @Override
    protected Call<ExperBean> createRetrofit(ExperienceApi service) {
        // aid is state held by the base presenter and is not set in this class.
        return service.experienceDetail(aid);
    }

    @Override
    protected Class<ExperienceApi> createService() {
        return ExperienceApi.class;
    }
}
