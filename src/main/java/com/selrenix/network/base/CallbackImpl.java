/*
 * A Callback<BaseResult> whose two methods do nothing, so passing it drops both the response and
 * any failure.
 */
package com.selrenix.network.base;

import com.app.base.bean.BaseResult;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CallbackImpl implements Callback<BaseResult>  {
    @Override
    public void onResponse(Call<BaseResult> call, Response<BaseResult> response) {

    }

    @Override
    public void onFailure(Call<BaseResult> call, Throwable t) {

    }
}
