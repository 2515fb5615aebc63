/*
 * Requests the paged home feed and coordinates it with a native feed ad model on pull-to-refresh.
 * On refresh, interceptExecute starts an ad load, convert drops removed entries, and result hands
 * the data to the ad model instead of delivering it; the model later calls onGdtResult, which
 * delivers it through the base class. Paging follows the time_limit value from setLastId.
 */
package com.app.home.api;

import com.app.base.bean.BaseResult;
import com.app.base.db.RemoveAdvert;
import com.app.home.bean.HomeBean;
import com.selrenix.common.sdk.AdNativeModel;
import com.selrenix.common.sdk.MobileAdSdk;
import com.selrenix.network.request.RequestMoreDataServer;
import com.google.gson.TypeAdapter;

import java.io.IOException;
import java.util.List;

import retrofit2.Call;

public class HomeIndexApiModel extends RequestMoreDataServer<HomeApi, BaseResult<HomeBean>, HomeIndexApiModel> implements MobileAdSdk.OnGdtResultListener<HomeBean> {

    private AdNativeModel<HomeBean> feedModel;

    //下拉刷新管理
    private Long time_limit;

    @Override
    public BaseResult<HomeBean> convert(TypeAdapter<?> adapter, String response) throws IOException {
        BaseResult<HomeBean> data = super.convert(adapter, response);
        if(isRefresh){
            //顺便把广告过滤出去
            List<HomeBean> homeBeanList = data.getItems();
            if(homeBeanList != null){
                for (int i = 0; i < homeBeanList.size(); i++) {
                    HomeBean homeBean = homeBeanList.get(i);
                    // Only on refresh, entries with cwid 14 whose id RemoveAdvert reports are
                    // removed in place; i steps back so the element shifted into slot i is still
                    // checked, e.g. removing index 0 of [A, B] sets i to -1 and the next pass
                    // checks B at 0.
                    if(homeBean.getCwid() == 14){
                        if(RemoveAdvert.checkAdvertRemove(homeBean.getId())){
                            homeBeanList.remove(i);
                            i--;
                        }
                    }
                }
            }
        }
        return data;
    }

    public HomeIndexApiModel setFeedModel(AdNativeModel<HomeBean> feedModel) {
        // Recycles the previous ad model, then registers this instance as the new model's callback
        // so onGdtResult receives the held data.
        if(this.feedModel != null){
            this.feedModel.recycler();
        }
        if(feedModel != null){
            feedModel.bindCallback(this);
        }
        this.feedModel = feedModel;
        return this;
    }

    @Override
    protected boolean interceptExecute() {
        //下拉刷新时，请求广告数据
        if(isRefresh && feedModel != null && feedModel.checkCanUpdateAd()){
            MobileAdSdk.loadFeedAd(feedModel);
        }
        return false;
    }

    @Override
    protected Call<BaseResult<HomeBean>> call(HomeApi api, int requestPage) {
        // requestPage is ignored; the time_limit cursor from setLastId is sent instead, and
        // Retrofit leaves a null value out of the query.
        return api.indexHome2(time_limit);
    }

    @Override
    protected void result(BaseResult<HomeBean> data) {
        if(isRefresh && feedModel != null && feedModel.isNeedCall()){
            feedModel.putDataResult(data);
        } else {
            super.result(data);
        }
    }

    @Override
    public void onGdtResult(BaseResult<HomeBean> data) {
        super.result(data);
    }

    public Long getLastId() {
        return time_limit;
    }

    public void setLastId(Long time_limit) {
        this.time_limit = time_limit;
    }
}
