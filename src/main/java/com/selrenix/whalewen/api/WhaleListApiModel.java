/*
 * Builds paged requests for whale news in one of five modes. The mode setters and the parameter
 * setters only store values. call(api, page) picks the endpoint at request time from the last mode
 * set, with the page number supplied by the paging base class.
 */
package com.selrenix.whalewen.api;

import com.app.base.bean.BaseResult;
import com.selrenix.network.SelrenixType;
import com.selrenix.network.request.RequestMoreDataServer;
import com.selrenix.whalewen.bean.WhaleBean;

import retrofit2.Call;

/**
 * Paged whale news: by tag (setCid; 0 for all), or after all(), userCenter(), myCollect() or search() the list
 * that mode names.
 */
public class WhaleListApiModel extends RequestMoreDataServer<WhaleWenApi, BaseResult<WhaleBean>, WhaleListApiModel> {
    private static final int TAG = 0, ALL = 1, CENTER = 2, COLLECT = 3, SEARCH = 4;

    /**
     * Starts in TAG mode. Nothing here resets the mode, so once set it stays for every later
     * request.
     */
    private int type = TAG;
    private int cid;
    private String userId;
    private String keyword;

    public WhaleListApiModel setCid(int cid) {
        this.cid = cid;
        return this;
    }

    public WhaleListApiModel setUserId(String userId) {
        this.userId = userId;
        return this;
    }

    public WhaleListApiModel setKeyword(String keyword) {
        this.keyword = keyword;
        return this;
    }

    public WhaleListApiModel all() {
        type = ALL;
        return this;
    }

    public WhaleListApiModel userCenter() {
        type = CENTER;
        return this;
    }

    public WhaleListApiModel myCollect() {
        type = COLLECT;
        return this;
    }

    public WhaleListApiModel search() {
        type = SEARCH;
        return this;
    }

    @Override
    protected Call<BaseResult<WhaleBean>> call(WhaleWenApi api, int page) {
        switch (type) {
            case ALL:
                // ALL sends cate_id 0, which matches TAG mode with cid left at 0.
                return api.getWhaleList(0, page);
            case CENTER:
                // The whale news content type keeps the user's other kinds of creations out.
                // userId is null if setUserId was never called.
                return api.getCenterWhaleList(userId, SelrenixType.WHALE_NEWS.getType(), page);
            case COLLECT:
                return api.getMyCollect(page);
            case SEARCH:
                return api.searchWhale(keyword, page);
            default:
                // TAG and any other value land here.
                return api.getWhaleList(cid, page);
        }
    }
}
