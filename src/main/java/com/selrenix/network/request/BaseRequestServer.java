/*
 * Runs one Retrofit request at a time for a subclass and passes its outcome to bound views.
 * execute checks judge and interceptExecute, then builds a Retrofit lazily through OkRequest with
 * this object as the body converter. It creates the API interface read from the subclass's generic
 * type, asks the subclass's call for a Call and enqueues it with this object as the callback.
 * onResponse and onFailure clear isLoading and netCall, then hand a body to result or a failure to
 * error, which reaches iErrorView only while isActive. onDetach drops the views and Retrofit
 * instances and cancels any pending call.
 */
package com.selrenix.network.request;

import android.content.Context;

import com.app.base.utils.LoginUtils;
import com.app.mvp.LifecycleState;
import com.selrenix.network.base.BaseErrorFilter;
import com.selrenix.network.converter.RetrofitConverter;
import com.google.gson.TypeAdapter;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * 带有返回值的server
 *
 * @param <API>  请求接口定义
 * @param <BODY> 请求返回数据
 */

public abstract class BaseRequestServer<API, BODY, T extends BaseRequestServer>
        extends LifecycleState
        implements RetrofitConverter<BODY>,
        Callback<BODY>{
    /**
     * 错误回调
     */
    protected OnErrorView iErrorView;
    /**
     * api定义
     */
    private Class<API> apiClass;
    /**
     * 是否正在请求
     */
    protected volatile boolean isLoading = false;
    /**
     * 网络请求
     */
    private volatile Call<BODY> netCall;
    /**
     * 成功回调
     */
    protected OnResponseView<BODY> iView;
    /**
     * Both instances are built lazily by newRetrofit and cacheRetrofit and cleared in onDetach, so
     * the next use builds them again.
     */
    private Retrofit retrofit;
    private Retrofit retrofitCache;

    /**
     * Built once per instance under this object's lock, with OnlyLocalCacheInterceptor added to
     * the standard client.
     */
    protected synchronized final Retrofit cacheRetrofit() {
        if (retrofitCache == null) {
            retrofitCache = OkRequest.cacheRetrofit(this);
        }
        return retrofitCache;
    }

    /**
     * isPost is read only on first use, so the client choice stays fixed until onDetach clears the
     * field.
     */
    protected synchronized final Retrofit newRetrofit() {
        if (retrofit == null) {
            if (isPost()) {
                retrofit = OkRequest.newPostRetrofit(this);
            } else {
                retrofit = OkRequest.newRetrofit(this);
            }
        }
        return retrofit;
    }

    /**
     * 开始请求
     *
     * @return 未登录或正在请求时为false
     */
    public final boolean execute() {
        // A refused request sends nothing, so calling execute again while a call is pending does
        // nothing.
        if (judge()) {
            return false;
        }
        // A subclass that handles the request itself reports success here, and isLoading and
        // netCall stay untouched.
        if (interceptExecute()) {
            return true;
        }
        // netCall is stored before enqueue so that onFailure can tell the current call from an
        // older one.
        Call<BODY> call = netCall = call(newRetrofit().create(getServiceApi()));
        isLoading = true;
        call.enqueue(this);
        return true;
    }

    /**
     * True means do not send: either login is required but not reported, or a call is still
     * loading.
     */
    protected final boolean judge() {
        if ((needLogin() && !LoginUtils.isHasLogin())
                || isLoading) {
            return true;
        }
        return false;
    }

    protected abstract Call<BODY> call(API apiClass);

    public final void cancel() {
        if (netCall != null) {
            // If the cancelled call's onFailure arrives after netCall has been cleared or
            // replaced, its comparison fails and the newer state is left as it is.
            netCall.cancel();
            isLoading = false;
            netCall = null;
        }
    }

    /**
     * The unchecked cast to T lets calls chain in the subclass's own type; the bound view shows
     * errors as toasts.
     */
    public final T bindErrorViewImpl(Context context) {
        this.iErrorView = new OnErrorViewImpl(context);
        return (T) this;
    }

    public final T bindErrorView(OnErrorView errorView) {
        this.iErrorView = errorView;
        return (T) this;
    }

    public final T bindView(OnResponseView<BODY> view) {
        this.iView = view;
        return (T) this;
    }

    @Override
    public BODY convert(TypeAdapter<?> adapter, String json) throws IOException {
        return fromJson(adapter, json);
    }

    protected final BODY fromJson(TypeAdapter<?> adapter, String json) throws IOException {
        // The cast is unchecked, so an adapter of the wrong type fails only where the value is
        // later used as BODY.
        return (BODY) adapter.fromJson(json);
    }

    @Override
    public final void onResponse(Call<BODY> call, Response<BODY> response) {
        // Any HTTP status ends loading. Non-2xx statuses go to error with the status code and a
        // message from BaseErrorFilter.
        isLoading = false;
        if (response.isSuccessful()) {
            result(response.body());
        } else {
            String msg = BaseErrorFilter.byNetErrorMessage(call, response);
            error(response.code(), false, msg);
        }
        netCall = null;
    }

    @Override
    public final void onFailure(Call<BODY> call, Throwable t) {
        // Only the call still stored in netCall may reset the shared flags, so a stale call cannot
        // clear a newer request's state.
        final boolean current = call == netCall;
        if (current) {
            isLoading = false;
        }
        String msg = BaseErrorFilter.byThrowableMessage(t);
        //过滤特定异常不需要提示
        if (!msg.contains("failed to")) {
            // -1 marks a transport failure, as opposed to the HTTP status that onResponse passes.
            error(-1, false, msg);
        }
        if (current) {
            netCall = null;
        }
    }

    protected void error(int code, boolean isFinish, String msg) {
        // An error is dropped when the host is no longer active or no error view is bound.
        if (isActive() && iErrorView != null) {
            iErrorView.onError(code, isFinish, msg);
        }
    }

    /**
     * Hook: returning true makes judge and byCache refuse to send while no login is reported.
     */
    protected boolean needLogin() {
        return false;
    }

    /**
     * Hook: read only when newRetrofit first builds its instance.
     */
    protected boolean isPost() {
        return false;
    }

    /**
     * Hook: returning true makes execute report success without sending anything.
     */
    protected boolean interceptExecute() {
        return false;
    }

    /**
     * Hook for a successful response; the body may be null when the response has none. The base
     * class does nothing.
     */
    protected void result(BODY body) {
    }

    @Override
    public void onDetach() {
        super.onDetach();
        iErrorView = null;
        iView = null;
        // Views are cleared before the cancel, so callbacks from the cancelled call reach no view.
        retrofit = null;
        retrofitCache = null;
        cancel();
        netCall = null;
    }

    protected Class<API> getServiceApi() {
        if (apiClass == null) {
            try {
                // Reads the first type argument of the direct superclass, or of the superclass one
                // level up when the direct one is not parameterized. For example, class A extends
                // PostRequestServer<MyApi, Body, A> gives MyApi. Any other shape ends in a
                // RuntimeException.
                Type superClass = getClass().getGenericSuperclass();
                if (superClass instanceof ParameterizedType) {
                    apiClass = (Class<API>) ((ParameterizedType) superClass).getActualTypeArguments()[0];
                } else {
                    apiClass = (Class<API>) ((ParameterizedType) ((Class<?>) superClass).getGenericSuperclass())
                            .getActualTypeArguments()[0];
                }
            } catch (Exception e) {
                e.printStackTrace();
                throw new RuntimeException(e);
            }
        }
        return apiClass;
    }

    protected RequestBody toRequestBody(Object o) {
        // String.valueOf turns a null argument into the text "null" instead of failing.
        return RequestBody.create(MediaType.parse("text/plain"),
                String.valueOf(o));
    }


}
