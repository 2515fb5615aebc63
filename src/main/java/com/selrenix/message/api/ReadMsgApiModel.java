/*
 * Marks the private messages from the user given by setUid as read. setUid must be called first,
 * because call reads the field directly.
 */
package com.selrenix.message.api;

import com.app.base.bean.BaseResult;
import com.selrenix.network.request.PostRequestServer;

import retrofit2.Call;

public class ReadMsgApiModel extends PostRequestServer<MessageApi, BaseResult, ReadMsgApiModel> {

    private String uid;

    @Override
    protected Call<BaseResult> call(MessageApi server) {
        return server.messageRead(uid);
    }

    public ReadMsgApiModel setUid(String uid) {
        this.uid = uid;
        return this;
    }
}
