/*
 * Builds a paged product search whose filters are collected by chained setters and turned into a
 * query map on every call. Only filters that are set are sent: text fields when non-empty, int
 * fields when above zero.
 */
package com.selrenix.remark.api;

import android.text.TextUtils;

import com.app.base.bean.BaseResult;
import com.selrenix.network.request.RequestMoreDataServer;
import com.selrenix.remark.bean.ProductBean;

import java.util.HashMap;

import retrofit2.Call;

public class SearchProductApi extends RequestMoreDataServer<RemarkApi, BaseResult<ProductBean>, SearchProductApi> {
    private String  keyword;
    private String  brand_id;
    private int     screen_id;
    private int     tag_id;
    private int     order;

    @Override
    protected Call<BaseResult<ProductBean>> call(RemarkApi remarkApi, int page) {
        // The map is rebuilt from the current fields for each page, so changing a filter between
        // pages changes later requests. For example, keyword "x" with order 2 and nothing else
        // sends only those two keys.
        HashMap<String, String> map = new HashMap<>();
        if (!TextUtils.isEmpty(brand_id)) {
            // brand_id is already a String, so String.valueOf passes it through unchanged.
            map.put("brand_id", String.valueOf(brand_id));
        }
        if (screen_id > 0) {
            map.put("screen_id", String.valueOf(screen_id));
        }
        if (tag_id > 0) {
            map.put("tag_id", String.valueOf(tag_id));
        }
        if (order > 0) {
            map.put("order", String.valueOf(order));
        }
        if (!TextUtils.isEmpty(keyword)) {
            map.put("keyword", keyword);
        }

        return remarkApi.searchProduct(map, page);
    }
    public SearchProductApi setBrand_id(String brand_id) {
        this.brand_id = brand_id;
        return this;
    }
    public SearchProductApi setKeyword(String keyword) {
        this.keyword = keyword;
        return this;
    }
    public SearchProductApi setOrder(int order) {
        this.order = order;
        return this;
    }
    public SearchProductApi setScreen_id(int screen_id) {
        this.screen_id = screen_id;
        return this;
    }
    public SearchProductApi setTag_id(int tag_id) {
        this.tag_id = tag_id;
        return this;
    }

}
