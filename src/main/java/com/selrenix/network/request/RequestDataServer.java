/*
 * Runs a single-page request tied to an optional pull-to-refresh layout. bindRefreshView turns off
 * load-more and routes the layout's refresh gesture to onRefresh, which calls execute unless judge
 * refuses. result and error then end the refresh animation. byCache and syncByCache send the same
 * call through the cache Retrofit, and convert posts the raw JSON to an optional listener before
 * parsing.
 */
package com.selrenix.network.request;

import com.app.base.ui.BaseSmartRefreshLayout;
import com.app.base.utils.LoginUtils;
import com.app.tool.Tools;
import com.google.gson.TypeAdapter;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.io.IOException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 带有刷新控制的网络请求
 *
 * @param <DATA> 请求返回的数据
 */

public abstract class RequestDataServer<API, DATA, T extends RequestDataServer>
        extends BaseRequestServer<API, DATA, T>
        implements OnRefreshListener {

    protected BaseSmartRefreshLayout refreshLayout;
    protected OnResponseJsonView onResponseJsonView;
    protected OnRefreshListener onRefreshListener;


    /**
     * The layout's first-refresh flag is set to false here and set to true in result, when a
     * network result arrives.
     */
    public final T bindRefreshView(BaseSmartRefreshLayout refreshLayout) {
        this.refreshLayout = refreshLayout;
        if (refreshLayout != null) {
            refreshLayout.setEnableLoadMore(false);
            refreshLayout.setFirstRefreshComplete(false);
            refreshLayout.setOnRefreshListener(this);
        }
        return (T) this;
    }


    /**
     * With a layout bound, autoRefresh starts the layout's refresh gesture and onRefresh does the
     * sending. Without a layout, execute runs directly and its return value is ignored.
     */
    public final T refresh() {
        if (refreshLayout != null) {
            refreshLayout.autoRefresh();
        } else {
            execute();
        }
        return (T) this;
    }

    /**
     * 返回第一次的缓存内容
     *
     * @return this
     */
    public final T byCache() {
        // Post requests skip the cache read, and so do login-gated requests when no login is
        // reported; neither case tells any view.
        if (isPost()) {
            return (T) this;
        }
        if (needLogin() && !LoginUtils.isHasLogin()) {
            return (T) this;
        }
        // This call uses neither isLoading nor netCall, so it can run beside a network request and
        // cancel does not stop it.
        Call<DATA> call = call(cacheRetrofit().create(getServiceApi()));
        call.enqueue(new Callback<DATA>() {
            @Override
            public void onResponse(Call<DATA> call, Response<DATA> response) {
                // Only a non-null body is passed on; failures and empty bodies are ignored without
                // notice.
                DATA body = response.body();
                if (body != null) {
                    onResponseResult(true, body);
                }
            }

            @Override
            public void onFailure(Call<DATA> call, Throwable t) {

            }
        });
        return (T) this;
    }

    /**
     * Blocks the calling thread and returns null on IOException. Unlike byCache, it checks neither
     * login nor isPost.
     */
    public final Response<DATA> syncByCache() {
        Call<DATA> call = call(cacheRetrofit().create(getServiceApi()));
        try {
            return call.execute();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    protected void result(DATA data) {
        if (refreshLayout != null) {
            refreshLayout.setFirstRefreshComplete(true);
        }
        onResponseResult(false, data);
        finishRefresh();
    }

    /**
     * Used by both network results and byCache; it tells iView only while the host is active and a
     * view is bound.
     */
    protected void onResponseResult(boolean cache, DATA data) {
        if (isActive() && iView != null) {
            iView.onResponse(false, data);
        }

    }

    @Override
    protected void error(int code, boolean isFinish, String msg) {
        // The refresh animation ends on every error, after the error view has been told.
        super.error(code, isFinish, msg);
        finishRefresh();
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        if (!isActive()) {
            return;
        }
        if (onRefreshListener != null) {
            onRefreshListener.onRefresh(refreshLayout);
        }

        // A refused refresh still ends the animation, so the layout does not keep spinning.
        if (judge()) {
            finishRefresh();
            return;
        }
        execute();
    }

    @Override
    public DATA convert(TypeAdapter<?> adapter, String json) throws IOException {
        // The listener is checked again inside the posted task because the host may detach before
        // the task runs. Parsing continues either way.
        if (isActive()) {
            if (onResponseJsonView != null) {
                Tools.Handlers.post(() -> {
                    if (isActive() && onResponseJsonView != null) {
                        onResponseJsonView.onResponseJson(json);
                    }
                });
            }
        }
        return super.convert(adapter, json);

    }

    @Override
    public void onDetach() {
        super.onDetach();
        refreshLayout = null;
    }

    /**
     * Does nothing once the host is inactive or when no layout is bound.
     */
    protected final void finishRefresh() {
        if (isActive()) {
            if (refreshLayout != null) {
                refreshLayout.finishRefresh();
            }
        }
    }

    public final T bindRefreshListener(OnRefreshListener onRefreshListener) {
        this.onRefreshListener = onRefreshListener;
        return (T) this;
    }

    public final T bindResponseJsonView(OnResponseJsonView listener) {
        this.onResponseJsonView = listener;
        return (T) this;
    }

}
