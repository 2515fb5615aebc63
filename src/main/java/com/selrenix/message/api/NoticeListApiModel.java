/*
 * Paged request model for system notices; the page given to call is sent unchanged as the page
 * query.
 */
package com.selrenix.message.api;

import com.app.base.bean.BaseResult;
import com.selrenix.message.bean.SystemNotifyBean;
import com.selrenix.network.request.RequestMoreDataServer;

import retrofit2.Call;

public class NoticeListApiModel extends RequestMoreDataServer<MessageApi, BaseResult<SystemNotifyBean>, NoticeListApiModel> {
    @Override
    protected Call<BaseResult<SystemNotifyBean>> call(MessageApi server, int page) {
        return server.getNoticeList(page);
    }
}
