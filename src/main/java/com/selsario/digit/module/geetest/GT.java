/*
 * Runs one geetest check and hands the three geetest_* values back through Callback. start
 * configures the SDK and opens its flow. The SDK's button click triggers loadChallenge, which
 * fetches the first-check JSON on a worker thread and feeds it to the SDK on the main thread. The
 * SDK's result, close and failure events then end in a Callback call. The shared done flag, set by
 * finish or terminate, silences close and failure events and late challenges once the check has
 * ended.
 */
package com.selsario.digit.module.geetest;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.geetest.sdk.GT3ConfigBean;
import com.geetest.sdk.GT3ErrorBean;
import com.geetest.sdk.GT3GeetestUtils;
import com.geetest.sdk.GT3Listener;
import com.selsario.digit.define.Define;
import com.selsario.digit.web.HttpClientUtil;

import org.json.JSONObject;

import java.util.HashMap;

/**
 * The geetest check before a login, a code request or a post, through the geetest SDK: the
 * challenge comes from the site's geetest plugin, and a passed check gives the callback
 * geetest_challenge, geetest_validate and geetest_seccode to send with the request.
 */
public class GT {

    /**
     * These are the caller's outcomes. onSuccess receives a map with exactly the keys
     * geetest_challenge, geetest_validate and geetest_seccode.
     */
    public interface Callback {
        void onSuccess(HashMap<String, String> params);

        void onFail(String message);

        void onCancel();
    }

    private static final String CHALLENGE_URL = Define.SERVER_PLUGIN_V2 + "&id=geetest:geetserver_mobile&type=firstcheck&checktype=mobile";

    private final GT3GeetestUtils utils;
    private final GT3ConfigBean config = new GT3ConfigBean();
    private final Handler main = new Handler(Looper.getMainLooper());
    private Callback callback;
    /**
     * Set by finish or terminate and never cleared. Once it is true, closing or failing the dialog
     * no longer reaches the callback, and a challenge that arrives late is ignored.
     */
    private boolean done;

    public GT(Context context) {
        utils = new GT3GeetestUtils(context);
    }

    /**
     * Stores the callback and builds the listener. The dialog is configured to stay open when the
     * user touches outside it. Returns this so the caller can keep the instance for terminate.
     */
    public GT start(Callback cb) {
        this.callback = cb;
        config.setPattern(1);
        config.setCanceledOnTouchOutside(false);
        config.setListener(new GT3Listener() {
            @Override
            public void onButtonClick() {
                // Each button click fetches a fresh challenge. The SDK goes on only when
                // getGeetest is called at the end of loadChallenge.
                loadChallenge();
            }

            @Override
            public void onDialogResult(String result) {
                try {
                    // result is the SDK's JSON. A missing key throws JSONException, which lands in
                    // the catch below, so onSuccess only ever gets all three values.
                    JSONObject o = new JSONObject(result);
                    HashMap<String, String> params = new HashMap<>();
                    params.put("geetest_challenge", o.getString("geetest_challenge"));
                    params.put("geetest_validate", o.getString("geetest_validate"));
                    params.put("geetest_seccode", o.getString("geetest_seccode"));
                    utils.showSuccessDialog();
                    // done is set before onSuccess. If the dialog's closing then fires onClosed,
                    // it is not reported as a cancel.
                    finish();
                    callback.onSuccess(params);
                } catch (Exception e) {
                    // A malformed result calls no callback method here. If the dialog is then
                    // closed, onClosed reports a cancel because done is still false.
                    utils.showFailedDialog();
                }
            }

            @Override
            public void onReceiveCaptchaCode(int code) {
            }

            @Override
            public void onStatistics(String s) {
            }

            @Override
            public void onClosed(int num) {
                if (!done) {
                    finish();
                    callback.onCancel();
                }
            }

            @Override
            public void onSuccess(String s) {
            }

            @Override
            public void onFailed(GT3ErrorBean error) {
                if (!done) {
                    finish();
                    // A null error falls back to the fixed text, so the error object is never read
                    // when it is absent.
                    callback.onFail(error == null ? "验证失败" : error.errorDesc);
                }
            }
        });
        // init must see the finished config, listener included, before startCustomFlow opens the
        // flow.
        utils.init(config);
        utils.startCustomFlow();
        return this;
    }

    private void loadChallenge() {
        // The HTTP call returns its body directly, so it runs on its own thread to keep the main
        // thread free. The result goes back through the main-thread Handler because the SDK calls
        // below drive its dialog.
        new Thread(new Runnable() {
            @Override
            public void run() {
                JSONObject api1 = null;
                try {
                    // Any failure leaves api1 null, whether a network error or a body that isn't
                    // JSON. The main-thread step turns that into the failure dialog.
                    api1 = new JSONObject(HttpClientUtil.getSynString(CHALLENGE_URL));
                } catch (Exception ignored) {
                }
                final JSONObject json = api1;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        // The check may have ended while the request ran, through terminate or a
                        // result. In that case the SDK is left alone.
                        if (done) return;
                        if (json == null) {
                            utils.showFailedDialog();
                            return;
                        }
                        // The first-check JSON must be in the config before getGeetest, which
                        // starts the SDK's next step with it.
                        config.setApi1Json(json);
                        utils.getGeetest();
                    }
                });
            }
        }).start();
    }

    private void finish() {
        done = true;
    }

    /** Ends the check (the page is closing): its dialog goes away and the callback hears nothing more. */
    public void terminate() {
        // done is set first, so a challenge still in flight, or a close event fired by the
        // dismiss, reaches no callback. The SDK instance is released after its dialog is
        // dismissed.
        done = true;
        utils.dismissGeetestDialog();
        utils.destory();
    }
}
