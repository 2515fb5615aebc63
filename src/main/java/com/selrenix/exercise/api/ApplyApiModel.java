/*
 * Submits an activity application form, built from an AddressModel, as a POST through
 * ExerciseApi.apply.
 */
package com.selrenix.exercise.api;

import com.app.base.bean.BaseResult;
import com.app.base.utils.LoginUtils;
import com.selrenix.exercise.model.AddressModel;
import com.selrenix.network.request.PostRequestServer;

import retrofit2.Call;

public class ApplyApiModel extends PostRequestServer<ExerciseApi, BaseResult,ApplyApiModel> {


    private AddressModel model;

    @Override
    protected Call<BaseResult> call(ExerciseApi exerciseApi) {
        // setModel must be called first, or model is null and this throws. The user id comes from
        // LoginUtils rather than from the model.
        return exerciseApi.apply(model.getAid(),model.getName(),model.getMobile(),model.getProvince(),model.getCity(),model.getCountry(),
                LoginUtils.getInstance().getUserId(),model.getDetail(),model.getCode(),model.getQq());
    }

    public ApplyApiModel setModel(AddressModel model) {
        this.model = model;
        return this;
    }
}
