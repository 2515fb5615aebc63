/*
 * Request model for the aggregated home message data. It takes no parameters and answers true to
 * needLogin.
 */
package com.selrenix.message.api;

import com.selrenix.message.bean.NetMessageBean;
import com.selrenix.network.request.RequestDataServer;

import retrofit2.Call;

/**
 * 首页消息
 */
public class ChatListHomeApiModel extends RequestDataServer<MessageApi, NetMessageBean, ChatListHomeApiModel> {

    @Override
    protected Call<NetMessageBean> call(MessageApi server) {
        return server.getHomeMessage();
    }

    @Override
    protected boolean needLogin() {
        return true;
    }
}
