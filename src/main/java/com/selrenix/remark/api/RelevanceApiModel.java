/*
 * Pages products for a brand filter, switching between a score-ordered list of every product and a
 * per-brand search. loadData picks the mode from a BrandInfo, cancels the pending request and then
 * refreshes from the first page. In the all mode, result adjusts where the optional default
 * product appears before handing the page to the base class.
 */
package com.selrenix.remark.api;

import com.app.base.bean.BaseResult;
import com.app.tool.Comparator;
import com.app.tool.Tools;
import com.selrenix.network.request.RequestMoreDataServer;
import com.selrenix.remark.bean.BrandInfo;
import com.selrenix.remark.bean.ProductBean;
import com.scwang.smart.refresh.layout.api.RefreshLayout;

import java.util.List;

import retrofit2.Call;

public class RelevanceApiModel extends RequestMoreDataServer<RemarkApi, BaseResult<ProductBean>, RelevanceApiModel> {

    private ProductBean defaultBean;
    private String brand_id;
    private boolean isAll;

    public void loadData(BrandInfo brandInfo) {
        // An id of 0 or below selects the all mode. Otherwise the brand's title is what gets sent
        // as the brand_id query value.
        if (brandInfo.getId() <= 0){
            isAll = true;
        }else {
            isAll = false;
            brand_id = brandInfo.getBrand_title();
        }
        cancel();
        refresh();
    }

    @Override
    protected void result(BaseResult<ProductBean> result) {
        // In the all view the default product is removed from wherever it appears and pinned at
        // index 0. Removal happens on every page; it is inserted only on the first page.
        if (isAll && defaultBean != null){
            List<ProductBean> items = result.getItems();
            Tools.Lists.delete(items, new Comparator<ProductBean>() {
                @Override
                public boolean compare(ProductBean obj) {
                    return defaultBean.getId() == obj.getId();
                }
            });
            if (isRefresh) {
                items.add(0,defaultBean);
            }
            result.setItems(items);
        }
        super.result(result);
    }

    @Override
    protected Call<BaseResult<ProductBean>> call(RemarkApi remarkApi, int index) {
        if (isAll) {
            // Order 3 is passed as is to the score-ordered search endpoint.
            return remarkApi.scoreProduct(3, index);
        }
        return remarkApi.searchBrand(brand_id, index);

    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        super.onLoadMore(refreshLayout);
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        super.onRefresh(refreshLayout);
    }

    public RelevanceApiModel setDefaultBean(ProductBean productBean){
        this.defaultBean = productBean;
        return this;
    }
}
