/*
 * Fetches the hot-discussion list and reports it to an IInterestHotView. startRequest enqueues a
 * Retrofit call with this presenter as its callback. onResponse then decides whether the view gets
 * items or a clear.
 */
package com.selrenix.interest.mvp.p;

import com.app.base.bean.BaseResult;
import com.selrenix.interest.api.InterestApi;
import com.selrenix.interest.bean.HotDiscussBean;
import com.selrenix.interest.mvp.v.IInterestHotView;
import com.selrenix.network.request.OkRequest;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class InterestHotPresenter implements Callback<BaseResult<HotDiscussBean>> {

    private final IInterestHotView interestHotView;

    public InterestHotPresenter(IInterestHotView interestHotView) {
        this.interestHotView = interestHotView;
    }

    public void startRequest() {
        Call<BaseResult<HotDiscussBean>> hotList = OkRequest
                .instance(InterestApi.class)
                .getHotList();
        hotList.enqueue(this);
    }

    @Override
    public void onResponse(Call<BaseResult<HotDiscussBean>> call, Response<BaseResult<HotDiscussBean>> response) {
        // A non-2xx HTTP status returns without telling the view, so the view keeps whatever it
        // was showing.
        if (!response.isSuccessful()) {
            return;
        }
        BaseResult<HotDiscussBean> body = response.body();
        if (body == null || body.getItems() == null) {
            interestHotView.onClearHot();
            return;
        }
        List<HotDiscussBean> items = body.getItems();
        interestHotView.onAddHot(items);
    }

    @Override
    public void onFailure(Call<BaseResult<HotDiscussBean>> call, Throwable t) {
    }
}
