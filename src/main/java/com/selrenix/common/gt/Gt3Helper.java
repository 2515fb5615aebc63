/*
 * Drives a Geetest captcha and reports its outcome to an IGtListener. It is built through
 * with(context).listener(...).build(), and the constructor configures the SDK with this object as
 * its callback. start() opens the custom flow and asks the listener for API1 data through an
 * IGtParams callback; only after that data arrives does it set the data and call getGeetest. SDK
 * callbacks for dialog ready, result, close and failure each map to one listener method, with
 * toasts on close and failure.
 */
package com.selrenix.common.gt;

import android.content.Context;

import com.app.base.utils.ToastUtils;
import com.app.lib.log.LogUtils;
import com.geetest.sdk.GT3ConfigBean;
import com.geetest.sdk.GT3ErrorBean;
import com.geetest.sdk.GT3GeetestUtils;
import com.geetest.sdk.GT3Listener;

import org.json.JSONObject;

public class Gt3Helper extends GT3Listener {

    private IGtListener iGtListener;
    private GT3ConfigBean gt3ConfigBean;
    private GT3GeetestUtils gt3GeetestUtils;

    private Gt3Helper(Context context, IGtListener iGtListener) {
        gt3GeetestUtils = new GT3GeetestUtils(context);
        this.iGtListener = iGtListener;
        init();
    }

    public static Builder with(Context context) {
        return new Builder(context);
    }

    private void init() {
        gt3ConfigBean = new GT3ConfigBean();
        gt3ConfigBean.setPattern(1);
        gt3ConfigBean.setCanceledOnTouchOutside(true);
        gt3ConfigBean.setLang(null);
        gt3ConfigBean.setTimeout(10000);
        gt3ConfigBean.setWebviewTimeout(10000);
        // This object receives the SDK callbacks, and they are relayed to iGtListener.
        gt3ConfigBean.setListener(this);
        gt3GeetestUtils.init(gt3ConfigBean);
    }

    public void dismissGtDialog() {
        gt3GeetestUtils.dismissGeetestDialog();
    }

    public void start() {
        gt3GeetestUtils.startCustomFlow();
        iGtListener.startRequestAPI1((json) -> {
            JSONObject jsonObject = null;
            try {
                // Any parse exception is caught, and a null API1 JSON is then passed to the SDK.
                jsonObject = new JSONObject(json);
            } catch (Exception e) {
                e.printStackTrace();
            }
            gt3ConfigBean.setApi1Json(jsonObject);
            gt3GeetestUtils.getGeetest();
        });
    }

    @Override
    public void onReceiveCaptchaCode(int code) {

    }

    @Override
    public void onDialogReady(String captchaId) {
        LogUtils.e("GtHelper", "onDialogReady");
        iGtListener.onGtReady();
    }

    @Override
    public void onDialogResult(String result) {
        // result 为验证后的数据
        LogUtils.e("GtHelper", "onDialogResult");
        // The dialog is dismissed before the verified data goes to the listener.
        dismissGtDialog();
        iGtListener.onSuccess(result);
    }

    @Override
    public void onStatistics(String result) {
        LogUtils.e("GeetHelper", "onStatistics");
    }

    @Override
    public void onClosed(int num) {
        LogUtils.e("GtHelper", "onClosed");
        // Closing the dialog counts as a cancel for the listener.
        iGtListener.onCancelGt();
        ToastUtils.showShort("验证取消");
    }

    @Override
    public void onSuccess(String result) {
        LogUtils.e("GtHelper", "onSuccess");
    }

    @Override
    public void onFailed(GT3ErrorBean gt3ErrorBean) {
        LogUtils.e("GtHelper", "onFailed");
        ToastUtils.showShort("验证失败");
        iGtListener.onGtError();
    }

    @Override
    public void onButtonClick() {
        LogUtils.e("GtHelper", "onButtonClick");
    }

    public void onDestroy() {
        // IsNeedGt.destroy calls this to release the SDK.
        gt3GeetestUtils.destory();
    }

    public void onConfigurationChanged() {
        gt3GeetestUtils.changeDialogLayout();
    }


    public static final class Builder {
        private Context context;
        private IGtListener iGtListener;

        private Builder(Context context) {
            this.context = context;
        }

        public Gt3Helper build() {
            // The listener must be set before build, because the relayed callbacks dereference it.
            return new Gt3Helper(context, iGtListener);
        }

        public Builder listener(IGtListener iGtListener) {
            this.iGtListener = iGtListener;
            return this;
        }

    }
}
