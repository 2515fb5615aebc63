/*
 * Pages through idle listings for a personal center. It either fetches the current user's listings
 * filtered by type, or another user's listings by user id. The chained setters must run before
 * loading, since call reads the fields again for every page.
 */
package com.selrenix.idle.api;

import com.app.base.bean.BaseResult;
import com.selrenix.idle.bean.IdleDetailBean;
import com.selrenix.network.request.RequestMoreDataServer;

import retrofit2.Call;

public class CenterIdleListModel extends RequestMoreDataServer<IdleApi, BaseResult<IdleDetailBean>, CenterIdleListModel> {
    private int type;
    private boolean isUserCenter = false;
    private String userId;

    @Override
    protected Call<BaseResult<IdleDetailBean>> call(IdleApi serve, int page) {
        // The userCenter flag takes precedence over everything else. In that mode the type field
        // is ignored and the fixed value 6 is sent instead.
        if (isUserCenter) {
            return serve.getUserCenterIdle(userId, 6, page);
        }
        return serve.getMyCenterIdle(type, page);
    }

    public CenterIdleListModel setType(int type) {
        this.type = type;
        return this;
    }

    public CenterIdleListModel setUserId(String uid) {
        this.userId = uid;
        return this;
    }

    public CenterIdleListModel userCenter() {
        this.isUserCenter = true;
        return this;
    }
}
