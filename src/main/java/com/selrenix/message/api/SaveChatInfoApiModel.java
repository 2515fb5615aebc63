/*
 * Saves one chat message through saveChat. Setters fill the peer uid, content, message id and
 * time; the message type defaults to "text".
 */
package com.selrenix.message.api;

import com.app.base.bean.BaseResult;
import com.selrenix.network.request.PostRequestServer;

import retrofit2.Call;

public class SaveChatInfoApiModel extends PostRequestServer<MessageApi, BaseResult, SaveChatInfoApiModel> {
    private String content;
    private String uid;
    private String messageType = "text";
    private String messageId;
    private long time;

    @Override
    protected Call<BaseResult> call(MessageApi server) {
        // call reads all five fields as they stand, so uid, content, id and time should be set
        // before the request. An unset time is sent as 0.
        return server.saveChat(uid, content, messageType, messageId, time);
    }

    public SaveChatInfoApiModel setContent(String content) {
        this.content = content;
        return this;
    }

    public SaveChatInfoApiModel setMessageId(String messageId) {
        this.messageId = messageId;
        return this;
    }

    public SaveChatInfoApiModel setMessageType(String messageType) {
        this.messageType = messageType;
        return this;
    }

    public SaveChatInfoApiModel setTime(long time) {
        this.time = time;
        return this;
    }

    public SaveChatInfoApiModel setUid(String uid) {
        this.uid = uid;
        return this;
    }
}
