/*
 * Base presenter that runs one Retrofit call for a view, either over the network or from the local
 * cache, and passes the outcome to a LoadDataView. Subclasses supply the service interface through
 * createService and the call through createRetrofit. loadData queues the call with this presenter
 * as the callback, so onResponse and onFailure do the network result handling. loadCache uses a
 * separate CacheCallback and marks its result as local.
 */
package com.selrenix.network.mvp;

import com.app.base.utils.LoginUtils;
import com.selrenix.network.RetrofitUtils;
import com.selrenix.network.base.BaseErrorFilter;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * loadDataView: 实现此接口View层，加载数据时，更新view
 */
public abstract class SuperLoadDataPresenter<T, C> implements Callback<T> {
    protected LoadDataView<T> loadDataView;
    /**
     * Set only by a successful network response; cache results never change it.
     */
    protected boolean isCompleteFirstLoadFromNetwork;
    /**
     * When true and no user is logged in, loadData and loadCache return without making a request
     * or calling the view.
     */
    protected boolean isNeedLogin = false;

    public SuperLoadDataPresenter(LoadDataView<T> loadDataView) {
        this.loadDataView = loadDataView;
        this.isCompleteFirstLoadFromNetwork = false;
    }

    public SuperLoadDataPresenter<T, C> needLogin(boolean login) {
        this.isNeedLogin = login;
        return this;
    }

    /**
     * 从数据服务中创建retrofit对象
     *
     * @return Call实现类
     */
    protected abstract Call<T> createRetrofit(C control);

    protected abstract Class<C> createService();

    /**
     * 从网络加载数据
     */
    public SuperLoadDataPresenter<T, C> loadData() {
        if (isNeedLogin && !LoginUtils.isHasLogin()) {
            return this;
        }
        // RetrofitUtils builds the service proxy from the interface class, and the subclass turns
        // it into a Call.
        createRetrofit(RetrofitUtils.instance(createService())).enqueue(this);
        return this;
    }

    /**
     * 从本地缓存加载数据
     */
    public SuperLoadDataPresenter<T, C> loadCache() {
        if (isNeedLogin && !LoginUtils.isHasLogin()) {
            return this;
        }
        createRetrofit(RetrofitUtils.newLocalCache(createService())).enqueue(new CacheCallback<T>() {
            @Override
            public void onSuccessResponse(Response<T> response) {
                if (loadDataView != null) {
                    loadDataView.onLoadResult(true, response.body());
                }
            }
        });
        return this;
    }

    public boolean isCompleteFirstLoadFromNetwork() {
        return isCompleteFirstLoadFromNetwork;
    }

    @Override
    public void onResponse(Call<T> call, Response<T> response) {
        // A 2xx response with a null body marks the first network load complete but does not call
        // the view.
        if (response.isSuccessful()) {
            isCompleteFirstLoadFromNetwork = true;
            T data = response.body();
            if (data != null && loadDataView != null) {
                loadDataView.onLoadResult(false, data);
            }
        } else {
            if (loadDataView != null) {
                // Non-2xx status codes go to onNetError with the status code and a message built
                // from the call and response.
                loadDataView.onNetError(response.code(), BaseErrorFilter.byNetErrorMessage(call, response));
            }
        }
    }


    @Override
    public void onFailure(Call<T> call, Throwable t) {
        String msg = BaseErrorFilter.byThrowableMessage(t);
        // Failures whose message contains "failed to" are dropped without telling the view.
        if (msg.contains("failed to")) {
            return;
        }
        if (loadDataView != null) {
            loadDataView.onError(msg);
        }
    }
}
