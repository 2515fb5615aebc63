/*
 * Posts a message text to the message-verify endpoint. Call setMessage before the request, since
 * call reads the field as it stands.
 */
package com.selrenix.message.api;

import com.app.base.bean.BaseResult;
import com.selrenix.network.request.PostRequestServer;

import retrofit2.Call;

public class CheckMessageApiModel extends PostRequestServer<MessageApi, BaseResult, CheckMessageApiModel> {
    private String message;

    @Override
    protected Call<BaseResult> call(MessageApi server) {
        return server.checkMessage(message);
    }

    public CheckMessageApiModel setMessage(String message) {
        this.message = message;
        return this;
    }
}
