/*
 * Request model with no parameters that loads the chat session list as a BaseResult of ChatRecord.
 */
package com.selrenix.message.api;

import com.app.base.bean.BaseResult;
import com.selrenix.message.bean.ChatRecord;
import com.selrenix.network.request.RequestDataServer;

import retrofit2.Call;

public class MessageSessionApiModel extends RequestDataServer<MessageApi, BaseResult<ChatRecord>, MessageSessionApiModel> {

    @Override
    protected Call<BaseResult<ChatRecord>> call(MessageApi server) {
        return server.getMessageSession();
    }
}
