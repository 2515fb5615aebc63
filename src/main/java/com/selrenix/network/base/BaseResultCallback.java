/*
 * Retrofit callback for BaseResult responses that reports through hooks a subclass can override.
 * onSuccess runs when the HTTP call succeeds and the body reports success; otherwise
 * onFailure(String) runs, and by default it shows the text as a short toast. Transport errors and
 * unsuccessful statuses are turned into text by BaseErrorFilter. An optional value of type T is
 * carried for subclasses through getData.
 */
package com.selrenix.network.base;

import com.app.base.bean.BaseResult;
import com.app.base.utils.ToastUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class BaseResultCallback<T>  implements Callback<BaseResult> {

    private T data;

    public BaseResultCallback(T data) {
        this.data = data;
    }

    public BaseResultCallback() {
    }

    @Override
    public void onResponse(Call<BaseResult> call, Response<BaseResult> response) {
        if (response.isSuccessful()){
            if(response.body() != null && response.body().isSuccess()){
                onSuccess();
            }else {
                // Reached with a null body too, which reports an empty message.
                onFailure(response.body() != null ? response.body().getMessage() : "");
            }
            // Runs after either branch and toasts the server message; a null body makes this
            // throw, and the exception is caught.
            try {
                ToastUtils.showShort(response.body().getMessage());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }else {
            onFailure(BaseErrorFilter.byNetErrorMessage(call, response));
        }
    }

    @Override
    public void onFailure(Call<BaseResult> call, Throwable t) {
        try {
            onFailure(BaseErrorFilter.byThrowableMessage(t));
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public void onFailure(String error){
        try {
            ToastUtils.showShort(error);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public T getData(){
        return data;
    }

    public void onSuccess(){

    }
}
