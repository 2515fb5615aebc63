/*
 * Posts the deletion of one message by id. The id is a primitive field, so a request made without
 * setId sends 0.
 */
package com.selrenix.message.api;

import com.app.base.bean.BaseResult;
import com.selrenix.network.request.PostRequestServer;

import retrofit2.Call;

public class MessageDeleteModel extends PostRequestServer<MessageApi, BaseResult, MessageDeleteModel> {
    private int id;

    @Override
    protected Call<BaseResult> call(MessageApi server) {
        return server.deleteMessage(id);
    }

    public MessageDeleteModel setId(int id) {
        this.id = id;
        return this;
    }
}
