/*
 * Requests address data from CommonApi and returns it as an AddressBean through the
 * RequestDataServer base.
 */
package com.selrenix.common.api;

import com.app.base.bean.AddressBean;
import com.selrenix.network.request.RequestDataServer;

import retrofit2.Call;

public class GetAddressModel extends RequestDataServer<CommonApi, AddressBean, GetAddressModel> {
    @Override
    protected Call<AddressBean> call(CommonApi api) {
        return api.getAddress();
    }
}
