/*
 * Pages through picture search results, sending the keyword from setKeyword with each page number.
 * The keyword is null until that setter is called.
 */
package com.selrenix.whaleimage.api;

import com.app.base.bean.BaseResult;
import com.selrenix.common.bean.SearchBean;
import com.selrenix.network.request.RequestMoreDataServer;

import retrofit2.Call;

/**
 * 搜索
 * */
public class PictureSearchApi extends RequestMoreDataServer<ImageApi, BaseResult<SearchBean>, PictureSearchApi> {

    private String keyword;

    @Override
    protected Call<BaseResult<SearchBean>> call(ImageApi api, int page) {
        return api.searchWhale(keyword, page);
    }

    public PictureSearchApi setKeyword(String keyword) {
        this.keyword = keyword;
        return this;
    }
}
