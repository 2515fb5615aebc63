/*
 * Pages through idle listings in one of four modes chosen by type: tagged browsing, keyword
 * search, the user's collection, or listings related to a product. The mode methods and setters
 * chain together and are read again on every page request.
 */
package com.selrenix.idle.api;

import com.app.base.bean.BaseResult;
import com.selrenix.common.bean.IdleBean;
import com.selrenix.network.request.RequestMoreDataServer;

import retrofit2.Call;

public class IdleListApiModel extends RequestMoreDataServer<IdleApi, BaseResult<IdleBean>, IdleListApiModel> {

    private int tag;
    private int lastId;
    private int type = 0;//0普通数据，1搜索,2收藏,3商品相关
    private String keyword;
    private int productId;

    @Override
    protected Call<BaseResult<IdleBean>> call(IdleApi serve, int page) {
        // The mode is checked first, so the search, collection and product modes ignore both tag
        // and lastId.
        if (type == 1) {
            return serve.searchIdle(keyword, page);
        } else if (type == 2) {
            return serve.getMyCollect(page);
        } else if(type ==3){
            return serve.getProductSaleList(productId, page);
        }
        // Cursor paging applies only after the first page and only when lastId is positive. For
        // example, lastId 120 on page 2 sends last_id 120 and no page number, while lastId 0 or
        // page 1 falls through to page-numbered getIdleList.
        if (lastId > 0 && page > 1) {
            return serve.getIdleList2(tag, lastId);
        }
        return serve.getIdleList(tag, page);
    }

    public IdleListApiModel setTag(int tag) {
        this.tag = tag;
        return this;
    }

    public IdleListApiModel setLastId(int lastId) {
        this.lastId = lastId;
        return this;
    }

    public IdleListApiModel search() {
        this.type = 1;
        return this;
    }

    public IdleListApiModel setKeyword(String keyword) {
        this.keyword = keyword;
        return this;
    }

    public IdleListApiModel myCollect() {
        type = 2;
        return this;
    }

    public IdleListApiModel product() {
        type = 3;
        return this;
    }

    public IdleListApiModel setProductId(int productId) {
        this.productId = productId;
        return this;
    }
}
