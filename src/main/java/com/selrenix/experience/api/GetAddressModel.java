/*
 * Fetches the saved claim address as an AddressInfo; the request takes no parameters.
 */
package com.selrenix.experience.api;

import com.app.base.db.AddressInfo;
import com.selrenix.network.request.RequestDataServer;

import retrofit2.Call;

public class GetAddressModel extends RequestDataServer<ExperienceApi, AddressInfo, GetAddressModel> {

    @Override
    protected Call<AddressInfo> call(ExperienceApi api) {
        return api.getAddress();
    }

}
