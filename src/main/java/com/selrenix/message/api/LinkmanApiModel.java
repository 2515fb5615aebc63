/*
 * Paged request model for the followed-contacts list. The page number given to call goes straight
 * into the page query.
 */
package com.selrenix.message.api;

import com.app.base.bean.BaseResult;
import com.selrenix.message.bean.LinkmanBean;
import com.selrenix.network.request.RequestMoreDataServer;

import retrofit2.Call;

/**
 * 关注联系人列表
 */
public class LinkmanApiModel extends RequestMoreDataServer<MessageApi, BaseResult<LinkmanBean>, LinkmanApiModel> {

    @Override
    protected Call<BaseResult<LinkmanBean>> call(MessageApi server, int page) {
        return server.getLinkman(page);
    }
}
