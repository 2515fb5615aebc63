/*
 * Coordinates one pull-to-refresh of a home screen: a refresh gesture starts three parallel
 * requests for products, experience data and banners, and each result is passed to an
 * OnLoadListener. Three flags record which requests have answered, whether they succeeded or
 * failed. The layout's refresh indicator is stopped only after all three report back. loadCache
 * runs the same three requests but leaves the flags and the indicator untouched.
 */
package com.selrenix.experience.persenter;

import com.app.base.bean.BaseResult;
import com.app.base.ui.BaseSmartRefreshLayout;
import com.app.base.utils.ToastUtils;
import com.selrenix.common.api.BannerApiModel;
import com.selrenix.common.bean.BannerBean;
import com.selrenix.experience.api.ExperienceApi;
import com.selrenix.experience.bean.ExperBean;
import com.selrenix.experience.bean.ProductBean;
import com.selrenix.network.base.BaseErrorFilter;
import com.selrenix.network.request.OkRequest;
import com.selrenix.network.request.OnErrorView;
import com.selrenix.network.request.OnResponseView;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class HomePresenter implements OnRefreshListener {

    /**
     * True from the start of onRefresh until onFinish sees all three requests done; it stops a
     * second refresh from starting requests while a round is still open.
     */
    private boolean isLoading = false;
    private boolean isLoadBanner = false;//是否加载banner
    private boolean isLoadProduct = false;//是否加载商品
    private boolean isLoadExper = false;//是否加载体验

    private HomePresenter.OnLoadListener onLoadListener;
    private BaseSmartRefreshLayout smartRefreshLayout;

    public interface OnLoadListener {

        void onLoadBanner(List<BannerBean> bean);

        void onLoadProduct(ArrayList<ProductBean> bean);

        void onLoadProductError(String message);

        void onLoadExper(BaseResult<ExperBean> bean);

        void onLoadExperError(String message);
    }

    /**
     * Turns load-more off and pull-to-refresh on, and registers this presenter as the refresh
     * listener, so every refresh gesture ends up in onRefresh.
     */
    public HomePresenter(HomePresenter.OnLoadListener onLoadListener, BaseSmartRefreshLayout smartRefreshLayout) {
        this.onLoadListener = onLoadListener;
        this.smartRefreshLayout = smartRefreshLayout;
        this.smartRefreshLayout.setEnableLoadMore(false);
        this.smartRefreshLayout.setEnableRefresh(true);
        this.smartRefreshLayout.setOnRefreshListener(this);
    }

    /**
     * Only asks the layout to refresh; loadData is private and is called only from onRefresh, so
     * requests start only when the layout calls back.
     */
    public void refreshData() {
        smartRefreshLayout.quietnessRefresh();
    }

    /**
     * Sends all three requests at once without waiting on each other. Every callback path, whether
     * success, HTTP error or thrown failure, sets its own flag and calls onFinish. This way the
     * refresh closes after the last reply, in any order.
     */
    private void loadData() {
        OkRequest.instance(ExperienceApi.class).homeProduct().enqueue(new Callback<ArrayList<ProductBean>>() {
            @Override
            public void onResponse(Call<ArrayList<ProductBean>> call, Response<ArrayList<ProductBean>> response) {
                if (response.isSuccessful()) {
                    onLoadListener.onLoadProduct(response.body());
                } else {
                    // A non-successful HTTP response is sent to the error callback, with a message
                    // built by BaseErrorFilter from the call and response.
                    onLoadListener.onLoadProductError(BaseErrorFilter.byNetErrorMessage(call, response));
                }
                // Set after both branches; if a path skipped this, onFinish could never see all
                // three flags and the indicator would keep spinning.
                isLoadProduct = true;
                onFinish();
            }

            @Override
            public void onFailure(Call<ArrayList<ProductBean>> call, Throwable t) {
                onLoadListener.onLoadProductError(BaseErrorFilter.byThrowableMessage(t));
                isLoadProduct = true;
                onFinish();
            }
        });
        OkRequest.instance(ExperienceApi.class).homeExperience().enqueue(new Callback<BaseResult<ExperBean>>() {
            @Override
            public void onResponse(Call<BaseResult<ExperBean>> call, Response<BaseResult<ExperBean>> response) {
                if (response.isSuccessful()) {
                    onLoadListener.onLoadExper(response.body());
                } else {
                    onLoadListener.onLoadExperError(BaseErrorFilter.byNetErrorMessage(call, response));
                }
                isLoadExper = true;
                onFinish();
            }

            @Override
            public void onFailure(Call<BaseResult<ExperBean>> call, Throwable t) {
                onLoadListener.onLoadExperError(BaseErrorFilter.byThrowableMessage(t));
                isLoadExper = true;
                onFinish();
            }
        });
        // Banner errors become a toast, not a listener call, because OnLoadListener has no banner
        // error method; the flag is still set so the round can finish.
        new BannerApiModel().setId(6).bindErrorView(new OnErrorView() {
            @Override
            public void onError(int errorCode, boolean isLoadMore, String errorMsg) {
                ToastUtils.showShort(errorMsg);
                isLoadBanner = true;
                onFinish();
            }
        }).bindView(new OnResponseView<List<BannerBean>>() {
            @Override
            public void onResponse(boolean isLoadMore, List<BannerBean> data) {
                onLoadListener.onLoadBanner(data);
                isLoadBanner = true;
                onFinish();
            }
        }).execute();
    }

    /**
     * Fires the same three requests as loadData but changes no flags and never calls onFinish, so
     * it cannot end a refresh. Product and experience results that are unsuccessful or fail are
     * dropped without notice. Returns this for chaining.
     */
    public HomePresenter loadCache() {
        OkRequest.instance(ExperienceApi.class).homeProduct().enqueue(new Callback<ArrayList<ProductBean>>() {
            @Override
            public void onResponse(Call<ArrayList<ProductBean>> call, Response<ArrayList<ProductBean>> response) {
                if (response.isSuccessful()) {
                    onLoadListener.onLoadProduct(response.body());
                }
            }

            @Override
            public void onFailure(Call<ArrayList<ProductBean>> call, Throwable t) {

            }
        });
        OkRequest.instance(ExperienceApi.class).homeExperience().enqueue(new Callback<BaseResult<ExperBean>>() {
            @Override
            public void onResponse(Call<BaseResult<ExperBean>> call, Response<BaseResult<ExperBean>> response) {
                if (response.isSuccessful()) {
                    onLoadListener.onLoadExper(response.body());
                }
            }

            @Override
            public void onFailure(Call<BaseResult<ExperBean>> call, Throwable t) {

            }
        });
        new BannerApiModel().setId(6).bindErrorView(new OnErrorView() {
            @Override
            public void onError(int errorCode, boolean isLoadMore, String errorMsg) {
                ToastUtils.showShort(errorMsg);
            }
        }).bindView(new OnResponseView<List<BannerBean>>() {
            @Override
            public void onResponse(boolean isLoadMore, List<BannerBean> data) {
                onLoadListener.onLoadBanner(data);
            }
        }).execute();
        return this;
    }

    /**
     * Runs after every reply and does nothing until all three flags are true. For example, with
     * product and banner done and experience still pending it returns at once; the experience
     * reply then finishes the refresh and clears isLoading.
     */
    private void onFinish() {
        if (isLoadExper && isLoadProduct && isLoadBanner) {
            smartRefreshLayout.finishRefresh();
            isLoading = false;
        }
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        if (isLoading) {
            refreshLayout.finishRefresh();
            return;
        }
        isLoading = true;
        isLoadExper = false;
        isLoadProduct = false;
        isLoadBanner = false;
        loadData();
    }

}
