/*
 * Generic Retrofit callback with empty hooks to override. A successful response calls
 * onSuccess(body) when the body is non-null and then always onSuccess(). An error status calls
 * onNetError with the code and the BaseErrorFilter text, then onError(). A thrown failure calls
 * onError(String) unless the text contains "failed to", then onError().
 */
package com.selrenix.network.base;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class OkHttpResultCallback<T>  implements Callback<T> {
    @Override
    public void onResponse(Call<T> call, Response<T> response) {
        if(response.isSuccessful()){
            T body = response.body();
            if (body != null){
                onSuccess(body);
            }
            onSuccess();
        }else {
            String error = BaseErrorFilter.byNetErrorMessage(call, response);
            onNetError(response.code(), error);
            onError();
        }
    }

    @Override
    public void onFailure(Call<T> call, Throwable t) {
        String error = BaseErrorFilter.byThrowableMessage(t);
        if(!error.contains("failed to")) {
            onError(error);
        }
        onError();
    }

    public void onError(){

    }

    public void onError(String error){
    }

    public void onSuccess(T body){

    }
    public void onSuccess(){

    }

    public void onNetError(int code,String error){

    }
}
