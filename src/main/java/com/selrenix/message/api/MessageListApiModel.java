/*
 * Paged request model for the comment list or the like list, chosen by an internal type flag.
 */
package com.selrenix.message.api;

import com.app.base.bean.BaseResult;
import com.selrenix.message.bean.MessageBean;
import com.selrenix.network.request.RequestMoreDataServer;

import retrofit2.Call;

/**
 * 消息列表
 */
public class MessageListApiModel extends RequestMoreDataServer<MessageApi, BaseResult<MessageBean>, MessageListApiModel> {

    private int tag = 1;
    private int type = 0;

    @Override
    protected Call<BaseResult<MessageBean>> call(MessageApi server, int page) {
        // type starts at 0, which selects the comment list with tag (default 1). zan() sets type
        // to 1, after which the like list is used and tag is ignored. Nothing here sets type back.
        if (type == 1) {
            return server.getLikeList(page);
        } else {
            return server.getCommentList(tag, page);
        }
    }

    public MessageListApiModel setTag(int tag) {
        this.tag = tag;
        return this;
    }

    public MessageListApiModel zan() {
        this.type = 1;
        return this;
    }
}
