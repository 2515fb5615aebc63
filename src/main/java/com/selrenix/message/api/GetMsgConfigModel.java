/*
 * Request model that fetches the message settings from the conf endpoint. It takes no parameters
 * and answers true to needLogin.
 */
package com.selrenix.message.api;

import com.selrenix.message.bean.MessageConf;
import com.selrenix.network.request.RequestDataServer;

import retrofit2.Call;

public class GetMsgConfigModel extends RequestDataServer<MessageApi, MessageConf, GetMsgConfigModel> {


    @Override
    protected Call<MessageConf> call(MessageApi server) {
        return server.getMessageConf();
    }

    @Override
    protected boolean needLogin() {
        return true;
    }
}
