/*
 * Searches authors page by page, sending the stored keyword with each page number.
 */
package com.selrenix.center.api;

import com.app.base.bean.AuthorInfo;
import com.app.base.bean.BaseResult;
import com.selrenix.network.request.RequestMoreDataServer;

import retrofit2.Call;

public class SearchUserModel extends RequestMoreDataServer<CenterApi, BaseResult<AuthorInfo>, SearchUserModel> {

    /**
     * Set through setKeyword before execution; the same keyword is reused for every page
     * requested.
     */
    private String keyword;

    @Override
    protected Call<BaseResult<AuthorInfo>> call(CenterApi server, int page) {
        return server.searchAuthor(keyword, page);
    }

    public SearchUserModel setKeyword(String keyword) {
        this.keyword = keyword;
        return this;
    }

}
