/*
 * Request model with no parameters; its call fetches the chat user info from the get-user
 * endpoint.
 */
package com.selrenix.message.api;

import com.selrenix.message.bean.ChatInfo;
import com.selrenix.network.request.RequestDataServer;

import retrofit2.Call;

public class ChatInfoApiModel extends RequestDataServer<MessageApi, ChatInfo, ChatInfoApiModel> {
    @Override
    protected Call<ChatInfo> call(MessageApi server) {
        return server.getChatInfo();
    }
}
