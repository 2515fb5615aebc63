/*
 * Posts a claim address's name and mobile as form fields, picking the update endpoint when the
 * model reports an update and the create endpoint otherwise.
 */
package com.selrenix.experience.api;

import com.app.base.bean.BaseResult;
import com.selrenix.experience.model.AddressModel;
import com.selrenix.network.request.PostRequestServer;

import retrofit2.Call;

public class AddressApiModel extends PostRequestServer<ExperienceApi, BaseResult, AddressApiModel> {
    private AddressModel model;

    @Override
    protected Call<BaseResult> call(ExperienceApi api) {
        if (model.isUpdate()) {
            return api.updatePath(model.getName(), model.getMobile());
        }
        return api.createPath(model.getName(), model.getMobile());
    }

    /**
     * Holds the model that call reads at request time, so set it before the request runs.
     */
    public AddressApiModel setAddressModel(AddressModel model) {
        this.model = model;
        return this;
    }
}
