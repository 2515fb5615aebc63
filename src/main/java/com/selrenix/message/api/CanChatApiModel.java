/*
 * Request model that asks whether the user given by setUid may be messaged. setUid must be called
 * before the request, because call puts that uid in the can-send path.
 */
package com.selrenix.message.api;

import com.app.base.bean.BaseResult;
import com.app.base.bean.OtherResult;
import com.selrenix.network.request.RequestDataServer;

import retrofit2.Call;

public class CanChatApiModel extends RequestDataServer<MessageApi, BaseResult<OtherResult>, CanChatApiModel> {

    private String uid;

    @Override
    protected Call<BaseResult<OtherResult>> call(MessageApi server) {
        return server.isCanChat(uid);
    }

    public CanChatApiModel setUid(String uid) {
        this.uid = uid;
        return this;
    }
}
