/*
 * Sends like, favourite and delete requests for one piece of content, identified by the id and
 * numeric type fixed at construction, and reports each outcome back through a small callback
 * interface. Like and favourite each build a map of plain-text parts and add a "del" part when the
 * current state is already set, so one endpoint both adds and removes. Failures show a short
 * toast. Delete picks its endpoint from the type.
 */
package com.selrenix.common.api;

import com.app.base.bean.BaseResult;
import com.app.base.utils.ToastUtils;
import com.selrenix.network.SelrenixType;
import com.selrenix.network.base.BaseErrorFilter;
import com.selrenix.network.base.BaseResultCallback;
import com.selrenix.network.request.OkRequest;

import java.util.HashMap;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Response;

public class CommonPresenter {

    private int id;
    private int apiType;

    public CommonPresenter(int id,int apiType) {
        this.id = id;
        this.apiType = apiType;
    }

    public CommonPresenter(int id, SelrenixType type) {
        this.id = id;
        // Stores the enum's numeric code, so both constructors leave the same state.
        this.apiType = type.getType();
    }

    /**
     * like is the state before the tap: true sends a removal.
     */
    public void like(final boolean like,ContentPresenterLikeCallback callback){
        BaseResultCallback v = new BaseResultCallback<ContentPresenterLikeCallback>(callback) {
            @Override
            public void onFailure(String message) {
                getData().like(like, true);
                ToastUtils.showShort(message);
            }

            @Override
            public void onResponse(Call<BaseResult> call, Response<BaseResult> response) {
                // A non-2xx status or an empty body is routed through onFailure with a message
                // from BaseErrorFilter, so the callback still hears back.
                if (!(response.isSuccessful() && response.body() != null)) {
                    onFailure(BaseErrorFilter.byNetErrorMessage(call, response));
                    return;
                }

                if (response.body().isSuccess()) {
                    // Success flips the state, so liked true becomes false, and the second flag is
                    // false.
                    getData().like(!like, false);
                } else {
                    getData().like(like, true);
                    ToastUtils.showShort(response.body().getMessage());
                }
            }
        };

        HashMap<String, RequestBody> map = new HashMap<>();
        map.put("id", toRequestBody(id));
        map.put("type", toRequestBody(apiType));
        // Adding "del" only when already liked turns the request into an unlike.
        if (like) {
            map.put("del",toRequestBody("del"));
        }
        OkRequest.instance(CommonApi.class).likeContent(map).enqueue(v);

    }

    private RequestBody toRequestBody(String value) {
        return RequestBody.create(MediaType.parse("text/plain"), value);
    }

    private RequestBody toRequestBody(int value) {
        return RequestBody.create(MediaType.parse("text/plain"), String.valueOf(value));
    }

    public void favourite(final boolean favorite, ContentPresenterFavouriteCallback callback){
        BaseResultCallback v = new BaseResultCallback<ContentPresenterFavouriteCallback>(callback) {
            @Override
            public void onSuccess() {
                if(getData() != null){
                    // The callback gets true on success and false on failure, not the new
                    // favourite state.
                    getData().favorite(true);
                }
            }

            @Override
            public void onFailure(String message) {
                ToastUtils.showShort(message);
                if(getData() != null){
                    getData().favorite(false);
                }
            }
        };

        HashMap<String, RequestBody> map = new HashMap<>();
        map.put("id", toRequestBody(id));
        map.put("type", toRequestBody(apiType));
        // Same toggle as like: a true favorite sends "del".
        if (favorite) {
            map.put("del",toRequestBody("del"));
        }

        OkRequest.instance(CommonApi.class).favourite(map).enqueue(v);
    }

    public void delete(ContentPresenterDeleteCallback callback){
        BaseResultCallback v = new BaseResultCallback<ContentPresenterDeleteCallback>(callback) {
            @Override
            public void onSuccess() {
                getData().delete();
            }

            @Override
            public void onFailure(String message) {
                ToastUtils.showShort(message);
            }
        };

        // 6: 点评, 4: 动态
        if (apiType == 6) {
            OkRequest.instance(CommonApi.class).deleteRemark(id).enqueue(v);
        } else if (apiType == 4) {
            OkRequest.instance(CommonApi.class).deleteFeeds(id).enqueue(v);
        } else {
            // Any other type is turned into a path segment by SelrenixType.getTypePath and sent to
            // the generic delete endpoint.
            OkRequest.instance(CommonApi.class).deleteContent(SelrenixType.getTypePath(apiType), id).enqueue(v);
        }
    }


    public interface ContentPresenterLikeCallback {

        //loading: 为true时表示请求失败,like保持原状态
        void like(boolean like, boolean loading);
    }

    public interface ContentPresenterFavouriteCallback{
        void favorite(boolean favorite);
    }

    public interface ContentPresenterDeleteCallback {
        void delete();
    }

    /**
     * Combines all three callbacks so one view can be passed to like, favourite and delete.
     */
    public interface ContentPresenterCallback extends ContentPresenterLikeCallback
                ,ContentPresenterFavouriteCallback,ContentPresenterDeleteCallback {

    }
}
