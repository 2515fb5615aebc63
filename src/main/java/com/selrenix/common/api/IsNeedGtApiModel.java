/*
 * Asks whether a captcha is needed for an identifier; the server answers with a Boolean.
 */
package com.selrenix.common.api;

import android.text.TextUtils;

import com.selrenix.network.request.PostRequestServer;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;

public class IsNeedGtApiModel extends PostRequestServer<CommonApi, Boolean, IsNeedGtApiModel> {

    private String data;

    @Override
    protected Call<Boolean> call(CommonApi api) {
        Map<String, String> map = new HashMap<>();
        // With no identifier the map stays empty and the request carries no fields.
        if (!TextUtils.isEmpty(data)) {
            map.put("identifier", data);
        }
        return api.isGeetest(map);
    }


    public IsNeedGtApiModel setData(String data) {
        this.data = data;
        return this;
    }
}
