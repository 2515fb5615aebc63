/*
 * Sends a block or unblock request for one user. On a successful result it broadcasts an
 * AddBlackEvent on the default EventBus, carrying the blocked flag and the user id.
 */
package com.selrenix.common.api;

import com.app.base.bean.BaseResult;
import com.app.base.event.AddBlackEvent;
import com.selrenix.network.request.PostRequestServer;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;

public class BlackUserModel extends PostRequestServer<CommonApi, BaseResult, BlackUserModel> {
    private AddBlackEvent event = new AddBlackEvent();
    private boolean isBlack;
    private String userId;

    public BlackUserModel() {

    }

    @Override
    protected void result(BaseResult data) {
        super.result(data);
        EventBus.getDefault().post(event);
    }

    @Override
    protected Call<BaseResult> call(CommonApi api) {
        // The event is filled when the request is built, so the broadcast carries the values that
        // were sent; true posts to v1/user-relate/add-blacklist and false to del-blacklist.
        event.setBlack(isBlack);
        event.setUserId(userId);
        return api.blackUser(isBlack ? "add-blacklist" : "del-blacklist", userId);
    }

    public BlackUserModel setBlack(boolean black) {
        isBlack = black;
        return this;
    }

    public BlackUserModel setUserId(String userId) {
        this.userId = userId;
        return this;
    }
}
