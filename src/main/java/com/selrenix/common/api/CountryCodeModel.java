/*
 * Fetches the country-code list as a BaseResult; the RequestDataServer base runs the request, and
 * this class only chooses the CommonApi call.
 */
package com.selrenix.common.api;

import com.app.base.bean.BaseResult;
import com.selrenix.common.country.CountryCode;
import com.selrenix.network.request.RequestDataServer;

import retrofit2.Call;

public class CountryCodeModel extends RequestDataServer<CommonApi, BaseResult<CountryCode>, CountryCodeModel> {

    @Override
    protected Call<BaseResult<CountryCode>> call(CommonApi api) {
        return api.getCountryCode();
    }
}
