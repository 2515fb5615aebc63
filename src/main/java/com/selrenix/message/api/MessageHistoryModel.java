/*
 * Paged chat-history request for one peer that switches to a different query form after the first
 * page.
 */
package com.selrenix.message.api;

import com.app.base.bean.BaseResult;
import com.selrenix.message.bean.ChatRecord;
import com.selrenix.network.request.RequestMoreDataServer;

import retrofit2.Call;

public class MessageHistoryModel extends RequestMoreDataServer<MessageApi, BaseResult<ChatRecord>, MessageHistoryModel> {
    private String uid;
    private long time;

    @Override
    protected Call<BaseResult<ChatRecord>> call(MessageApi server, int page) {
        // Page 1 asks by page number. Every later page ignores the page value and asks by the
        // created_at time from setTime, so setTime must be called before page 2; otherwise the
        // request sends 0.
        if (page == 1) {
            return server.getMessageList(uid, page);
        } else {
            return server.getMessageList2(uid, time);
        }
    }

    public MessageHistoryModel setTime(long time) {
        this.time = time;
        return this;
    }

    public MessageHistoryModel setUid(String uid) {
        this.uid = uid;
        return this;
    }
}
