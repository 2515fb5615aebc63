/*
 * Presenter that, besides delivering parsed data, forwards each raw JSON response to the view. It
 * overrides both load methods to build the service with an HttpSourceInterceptorListener, which
 * the response converter calls with the body text before parsing. The cast to LoadWebDataView
 * relies on the constructor accepting only that view type. Parsed network results still go through
 * the inherited onResponse and onFailure.
 */
package com.selrenix.network.mvp;

import com.app.base.utils.LoginUtils;
import com.selrenix.network.RetrofitUtils;
import com.selrenix.network.interceptor.HttpSourceInterceptorListener;

import retrofit2.Response;

public abstract class SuperLoadJsonDataPresenter<T, C> extends SuperLoadDataPresenter<T, C> {
    public SuperLoadJsonDataPresenter(LoadWebDataView<T> loadDataView) {
        super(loadDataView);
    }

    @Override
    public SuperLoadDataPresenter<T, C> loadData() {
        if (isNeedLogin && !LoginUtils.isHasLogin()) {
            return this;
        }
        // Does not call super, so the network request is built by newCreate with the listener
        // instead of RetrofitUtils.instance.
        createRetrofit(RetrofitUtils.newCreate(createService(), new HttpSourceInterceptorListener() {
                    @Override
                    public void onResponse(final String string) {
                        if (loadDataView != null) {
                            ((LoadWebDataView<T>) loadDataView).responseJson(string);
                        }
                    }
                }))
                .enqueue(this);
        return this;
    }

    @Override
    public SuperLoadDataPresenter<T, C> loadCache() {
        if (isNeedLogin && !LoginUtils.isHasLogin()) {
            return this;
        }
        createRetrofit(RetrofitUtils.newLocalCache(createService(), new HttpSourceInterceptorListener() {
            @Override
            public void onResponse(String string) {
                if (loadDataView != null) {
                    ((LoadWebDataView<T>) loadDataView).responseJson(string);
                }
            }
        })).enqueue(new CacheCallback<T>() {
            @Override
            public void onSuccessResponse(Response<T> response) {
                // Unlike the base class, only a successful cache response is passed on to the
                // view.
                if (response.isSuccessful()) {
                    loadDataView.onLoadResult(true, response.body());
                }
            }
        });
        return this;
    }
}
