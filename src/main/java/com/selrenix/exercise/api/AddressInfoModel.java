/*
 * Loads an AddressInfo record by issuing a GET through ExerciseApi.getAddressInfo.
 */
package com.selrenix.exercise.api;

import com.app.base.db.AddressInfo;
import com.selrenix.network.request.RequestDataServer;

import retrofit2.Call;

public class AddressInfoModel extends RequestDataServer<ExerciseApi,AddressInfo,AddressInfoModel> {


    @Override
    protected Call<AddressInfo> call(ExerciseApi exerciseApi) {
        return exerciseApi.getAddressInfo();
    }

}
