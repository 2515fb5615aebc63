/*
 * Asks the server whether a Geetest check is needed and, if it is, runs it, reporting through
 * IsNeedGtListener and CancelGtListener. The constructor builds a progress dialog and a Gt3Helper
 * with this object as its listener. init(isLogin) picks the "login" or "sms" type, and
 * subscribe(data) runs IsNeedGtApiModel with this object as view and error view. onResponse either
 * reports onGt(false, null) or starts Gt3Helper, which calls back startRequestAPI1 to load API1
 * data by type through InitGtCodeModel. A verified result is parsed into GtResult, cancel and
 * failure go to CancelGtListener, and onDetach tears everything down.
 */
package com.selrenix.common.gt;

import android.content.Context;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import com.app.dialoglib.RxProgressDialog;
import com.app.lib.gson.GsonUtils;
import com.app.lifedata.LifecycleData;
import com.selrenix.common.api.InitGtCodeModel;
import com.selrenix.common.api.IsNeedGtApiModel;
import com.selrenix.common.bean.GtResult;
import com.selrenix.network.request.OnErrorView;
import com.selrenix.network.request.OnResponseView;

public class IsNeedGt implements LifecycleData, IGtListener, OnResponseView<Boolean>, OnErrorView {
    private final RxProgressDialog progressDialog;
    private IsNeedGtApiModel isNeedGtApiModel;
    private InitGtCodeModel initGtCodeModel;

    private Gt3Helper gt3Helper;
    private String type = "sms";
    private String tipMessage = "正在加载中";
    private boolean isNeedProgress = true;
    private CancelGtListener cancelGtListener;
    private IsNeedGtListener needGtListener;

    public IsNeedGt(Context context) {
        progressDialog = new RxProgressDialog(context)
                .style2();
        if (gt3Helper == null) {
            gt3Helper = Gt3Helper.with(context)
                    .listener(this)
                    .build();
        }
    }

    public IsNeedGt init(boolean isLogin) {
        if (isLogin) {
            type = "login";
        } else {
            type = "sms";
        }
        isNeedGtApiModel = new IsNeedGtApiModel();
        return this;
    }

    public void subscribe(String data) {
        if (isNeedProgress) {
            progressDialog.message(tipMessage)
                    .cancelable(false)
                    .show();
        }
        // The model is created lazily so subscribe works without init or after destroy; type then
        // keeps its previous value, "sms" by default.
        if (this.isNeedGtApiModel == null) {
            this.isNeedGtApiModel = new IsNeedGtApiModel();
        }
        isNeedGtApiModel.setData(data)
                .bindView(this)
                .bindErrorView(this)
                .execute();
    }

    @Override
    public void startRequestAPI1(IGtParams iGtParams) {
        if (this.initGtCodeModel == null) {
            this.initGtCodeModel = new InitGtCodeModel();
        }
        this.initGtCodeModel
                .setType(type)
                .bindErrorView((code, isCache, error) -> {
                    // On a failed request Gt3Helper still receives a call, with null, and goes on
                    // to getGeetest without API1 data.
                    iGtParams.requestAPI1(null);
                })
                .bindView((isCache, json) -> {
                    iGtParams.requestAPI1(json);
                })
                .execute();
    }

    @Override
    public void onSuccess(String data) {
        onDismissDialog();
        // The captcha's verified data is parsed into GtResult before onGt(true, ...) is reported.
        GtResult gt = GsonUtils.get(data, GtResult.class);
        if (needGtListener != null) {
            needGtListener.onGt(true, gt);
        }
    }

    @Override
    public void onGtReady() {
        onDismissDialog();
    }

    @Override
    public void onCancelGt() {
        onDismissDialog();
        if (cancelGtListener != null) {
            // This is true unless init(true) set the login type.
            cancelGtListener.cancel("sms".equals(type));
        }
    }

    @Override
    public void onGtError() {
        onDismissDialog();
        if (cancelGtListener != null) {
            cancelGtListener.cancel("sms".equals(type));
        }
    }

    protected void onDismissDialog() {
        this.progressDialog.dismiss();
    }

    /**
     * Detaches both request models and drops the helper and the main listener. Afterwards
     * onResponse takes the not-needed path and onError finds no listener, so nothing is reported.
     */
    protected void destroy() {
        if (this.gt3Helper != null) {
            this.gt3Helper.onDestroy();
        }
        if (this.isNeedGtApiModel != null) {
            this.isNeedGtApiModel.onDetach();
        }
        if (this.initGtCodeModel != null) {
            this.initGtCodeModel.onDetach();
        }
        this.progressDialog.dismiss();
        this.gt3Helper = null;
        this.isNeedGtApiModel = null;
        this.initGtCodeModel = null;
        this.needGtListener = null;
    }

    @Override
    public void onStateChanged(LifecycleOwner lifecycleOwner, Lifecycle.Event event) {

    }

    @Override
    public void onResponse(boolean isCache, Boolean isNeed) {
        // A false answer, or a destroyed helper, is reported like a failed check: onError
        // dismisses the progress and calls onGt(false, null).
        if (gt3Helper == null || !isNeed) {
            // 不需要极验时按未验证回调
            onError(-1, isCache, "");
            return;
        }
        if (isNeedProgress) {
            // This message replaces the first progress text while the captcha loads; onGtReady
            // dismisses the dialog once the captcha is up.
            progressDialog.message("正在加载极验")
                    .cancelable(false)
                    .show();
        }
        gt3Helper.start();
    }

    @Override
    public void onError(int code, boolean isCache, String error) {
        onDismissDialog();
        if (this.needGtListener != null) {
            needGtListener.onGt(false, null);
        }
    }

    @Override
    public void onDetach() {
        destroy();
    }

    public IsNeedGt cancelListener(CancelGtListener cancelGtListener) {
        this.cancelGtListener = cancelGtListener;
        return this;
    }

    public IsNeedGt listener(IsNeedGtListener needGtListener) {
        this.needGtListener = needGtListener;
        return this;
    }

    /**
     * subscribe and onResponse both read this flag, so set it before subscribe.
     */
    public IsNeedGt setNeedProgress(boolean isNeedProgress) {
        this.isNeedProgress = isNeedProgress;
        return this;
    }

    /**
     * Text for the first progress dialog that subscribe shows.
     */
    public IsNeedGt tipMessage(String tipMessage) {
        this.tipMessage = tipMessage;
        return this;
    }
}
