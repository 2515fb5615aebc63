/*
 * Runs one Retrofit call, supplied through call(), either against a network Retrofit instance or a
 * cache Retrofit instance, and passes the outcome to bound views only while the lifecycle state is
 * active. The builder-style setters configure the call, the views and the login requirement;
 * call() must be set before request() or byCache(), because both invoke the stored method.
 * request() enqueues the stored Call with the shared callback, which clears the loading state and
 * then routes bodies to onResult and HTTP or transport errors to the error view. byCache() issues
 * its own call and reports only non-null bodies.
 */
package com.selrenix.network.request;

import android.content.Context;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import com.app.base.utils.LoginUtils;
import com.app.mvp.LifecycleState;
import com.selrenix.network.base.BaseErrorFilter;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RequestServer<API, BODY> extends LifecycleState  {
    protected OnErrorView iErrorView;
    protected OnResponseView<BODY> iView;
    /**
     * Set by request() and cleared by the callback or cancel(); while it is true, judge() blocks
     * new requests.
     */
    protected volatile boolean isLoading = false;
    private OnApiCall<API, BODY> method;
    private Call<BODY> netCall;
    private boolean needLogin = false;

    private Class<API> apiClass;

    public RequestServer(Class<API> apiClass) {
        this.apiClass = apiClass;
    }

    /**
     * Clearing netCall before dispatch makes the next request() build a new Call, since a Retrofit
     * Call can be enqueued only once. A non-2xx response such as 404 goes to onError with its HTTP
     * code and message.
     */
    private final Callback<BODY> callback = new Callback<BODY>() {
        @Override
        public void onResponse(Call<BODY> call, Response<BODY> response) {
            isLoading = false;
            netCall = null;
            if (response.isSuccessful()) {
                onResult(response.body());
            } else {
                onError(response.code(), response.message());
            }
        }
        @Override
        public void onFailure(Call<BODY> call, Throwable t) {
            isLoading = false;
            netCall = null;
            onThrowable(t);
        }
    };

    public final RequestServer<API, BODY> bindLifecycle(LifecycleOwner owner) {
        owner.getLifecycle().addObserver(this);
        return this;
    }

    public final RequestServer<API, BODY> bindLifecycle(Lifecycle lifecycle) {
        lifecycle.addObserver(this);
        return this;
    }

    public final RequestServer<API, BODY> bindErrorViewImpl(Context context) {
        this.iErrorView = new OnErrorViewImpl(context);
        return this;
    }
    protected final void onResult(BODY body) {
        if (isActive() && iView != null) {
            iView.onResponse(false, body);
        }
    }

    protected final void onError(int code, String msg) {
        if (isActive() && iErrorView != null) {
            iErrorView.onError(code, false, msg);
        }
    }

    protected final void onThrowable(Throwable throwable) {
        if (isActive() && iErrorView != null) {
            String msg = BaseErrorFilter.byThrowableMessage(throwable);
            // Throwable messages containing "failed to" are dropped; every other throwable reaches
            // the error view with code -1.
            if (msg.contains("failed to")) {
                //ignore
            } else {
                iErrorView.onError(-1, false, msg);
            }
        }
    }

    /**
     * Returns true when the request must be blocked: a login is required and the user is not
     * logged in, or a request is already in flight.
     */
    protected final boolean judge() {
        return ( needLogin && !LoginUtils.isHasLogin()) || isLoading;
    }

    @Override
    public void onDetach() {
        // Views are nulled before cancel(), so a late callback from the cancelled call finds no
        // view to notify.
        super.onDetach();
        iErrorView = null;
        iView = null;
        cancel();
        netCall = null;
        method = null;
        cacheApi = null;
        apiClass = null;
    }

    public final void cancel() {
        if (netCall != null) {
            netCall.cancel();
            isLoading = false;
            netCall = null;
        }
    }

    private volatile API netApi;
    private volatile API cacheApi;

    public final boolean request() {
        if (judge()) {
            return false;
        }
        // The network API proxy is created lazily on first request and then reused.
        if (netApi == null) {
            netApi = OkRequest.newRetrofit(null).create(apiClass);
        }
        if (netCall == null) {
            netCall = method.call(netApi);
        }
        isLoading = true;
        netCall.enqueue(callback);
        return true;
    }

    /**
     * cacheApi is created before the judge() check, so it is built even when the call is then
     * skipped; this path never sets isLoading and can run alongside request().
     */
    public final RequestServer<API, BODY> byCache() {
        if (cacheApi == null) {
            cacheApi = OkRequest.cacheRetrofit(null).create(apiClass);
        }
        if (judge()) {
            return this;
        }
        method.call(cacheApi).enqueue(new Callback<BODY>() {
            @Override
            public void onResponse(Call<BODY> call, Response<BODY> response) {
                BODY body = response.body();
                if (body != null) {
                    onResult(body);
                }
            }
            @Override
            public void onFailure(Call<BODY> call, Throwable t) {

            }
        });
        return this;
    }

    public RequestServer<API, BODY> bindErrorView(OnErrorView view) {
        this.iErrorView = view;
        return this;
    }

    public RequestServer<API, BODY> bindView(OnResponseView<BODY> view) {
        this.iView = view;
        return this;
    }

    public RequestServer<API, BODY> call(OnApiCall<API, BODY> method){
        this.method = method;
        return this;
    }

    /**
     * Makes judge() also require LoginUtils.isHasLogin() before any request or cache call runs.
     */
    public final RequestServer<API, BODY> needLogin() {
        this.needLogin = true;
        return this;
    }

    public final RequestServer<API, BODY> notNeedLogin() {
        this.needLogin = false;
        return this;
    }
}
