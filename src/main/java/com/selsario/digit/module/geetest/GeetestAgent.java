/*
 * Drives a Geetest captcha check and reports each stage to an IGeetestCallback. checkServer runs a
 * background availability check and reports loading, then server success or failure. openDialog
 * then shows a GtDialog built from the gt, challenge and success values Geetest holds. Its result
 * becomes success with three validation fields, retry, or cancel. Every report passes through the
 * Dispatcher Handler, which drops it once terminate has been called or while no callback is set.
 */
package com.selsario.digit.module.geetest;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.selsario.digit.define.Define;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 极验验证代理
 *
 */
public class GeetestAgent implements IAgent {

    private final static String CAPTCHA_URL = "http://www.app.example/plugin.php?id=geetest:geetserver_mobile&type=firstcheck&checktype=mobile";
    private final static String VALIDATION_URL = Define.SERVER_PLUGIN_V2 + "&" + "id=geetest:geetserver_mobile&check=TRUE";

    private Geetest geetest;
    private IGeetestCallback IGeetestCallback;
    /**
     * Created with Handler's no-argument constructor, so it runs on the looper of the thread that
     * builds the agent, and that thread must have one.
     */
    private Dispatcher dispatcher;
    private boolean isTerminated; // 是否终止action
    private GtDialog dialog;
    private CheckGTAvailable checkGTAvailable;

    public GeetestAgent(IGeetestCallback IGeetestCallback) {
        this.geetest = new Geetest(CAPTCHA_URL, VALIDATION_URL);
        this.dispatcher = new Dispatcher();
        this.isTerminated = false;
        this.IGeetestCallback = IGeetestCallback;
        geetest.setTimeout(5000);
        // Both timeouts report SERVER_FAIL, just as a failed check does.
        geetest.setGeetestListener(new Geetest.GeetestListener() {

            @Override
            public void readContentTimeout() {
                // Cancelling the pending check keeps its onPostExecute from reporting a second
                // status after this timeout failure.
                if (checkGTAvailable != null && !checkGTAvailable.isCancelled()) {
                    checkGTAvailable.cancel(true);
                    checkGTAvailable = null;
                }
                dispatcher.sendEmptyMessage(Dispatcher.SERVER_FAIL);
            }

            @Override
            public void submitPostDataTimeout() {
                dispatcher.sendEmptyMessage(Dispatcher.SERVER_FAIL);
            }
        });
    }

    /**
     * Returns the agent for chaining; the new callback also receives messages that are already
     * queued but not yet handled.
     */
    public GeetestAgent setCallback(IGeetestCallback callback) {
        this.IGeetestCallback = callback;
        return this;
    }

    @Override
    public void checkServer() {
        dispatcher.sendEmptyMessage(Dispatcher.LOADING);
        // Only the newest check may report: an unfinished earlier task is cancelled before a new
        // one starts.
        if (checkGTAvailable != null && !checkGTAvailable.isCancelled()) {
            checkGTAvailable.cancel(true);
            checkGTAvailable = null;
        }
        checkGTAvailable = new CheckGTAvailable();
        checkGTAvailable.execute();
    }

    @Override
    public void openDialog(Context context) {
        // isTerminated is never cleared, so after terminate this agent opens no further dialogs.
        if (isTerminated)
            return;
        // Replacing an open dialog keeps at most one on screen.
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
        dialog = new GtDialog(context, geetest.getGt(), geetest.getChallenge(),
                geetest.getSuccess());
        // A cancel of the dialog reports CANCEL. The GtListener below sends results to
        // handleDialogResult and ignores the ready, close and error calls.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
                dispatcher.sendEmptyMessage(Dispatcher.CANCEL);
            }
        });
        dialog.setGtListener(new GtDialog.GtListener() {

            @Override
            public void gtResult(boolean success, String result) {

                handleDialogResult(success, result);
            }

            @Override
            public void gtCallReady(Boolean status) {
            }

            @Override
            public void gtCallClose() {
            }

            @Override
            public void gtError() {
            }

        });
        dialog.show();
    }

    @Override
    public void terminate() {
        isTerminated = true;
        if (checkGTAvailable != null && !checkGTAvailable.isCancelled()) {
            checkGTAvailable.cancel(true);
            checkGTAvailable = null;
        }
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }

    /**
     * On success the JSON result must hold geetest_challenge, geetest_validate and
     * geetest_seccode. For example,
     * {"geetest_challenge":"c","geetest_validate":"v","geetest_seccode":"s"} becomes a map of
     * those three keys, sent as SUCCESS. A missing key or unparsable text throws and is reported
     * as RETRY, as is an unsuccessful result.
     */
    private void handleDialogResult(boolean success, String result) {
        if (success) {
            try {
                JSONObject res_json = new JSONObject(result);
                HashMap<String, String> gtParams = new HashMap<String, String>();
                gtParams.put("geetest_challenge", res_json.getString("geetest_challenge"));
                gtParams.put("geetest_validate", res_json.getString("geetest_validate"));
                gtParams.put("geetest_seccode", res_json.getString("geetest_seccode"));
                Message message = dispatcher.obtainMessage();
                message.what = Dispatcher.SUCCESS;
                message.obj = gtParams;
                dispatcher.sendMessage(message);
            } catch (Exception e) {
                dispatcher.sendEmptyMessage(Dispatcher.RETRY);
                e.printStackTrace();
            }
        } else {
            dispatcher.sendEmptyMessage(Dispatcher.RETRY);
        }
    }

    @SuppressLint("HandlerLeak")
    private class Dispatcher extends Handler {
        static final int LOADING = 1;
        static final int SERVER_SUCCESS = 2;
        static final int SERVER_FAIL = 3;
        static final int SHOW_DIALOG = 4;
        static final int RETRY = 5;
        static final int CANCEL = 6;
        static final int SUCCESS = 7;

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Checked when the message is handled, not when it is sent, so messages queued before
            // terminate, or while no callback is set, are discarded.
            if (IGeetestCallback == null || isTerminated)
                return;
            switch (msg.what) {
                case LOADING:
                    IGeetestCallback.onLoading();
                    break;
                case SERVER_SUCCESS:
                    IGeetestCallback.onServerSuccess();
                    break;
                case SERVER_FAIL:
                    IGeetestCallback.onServerFail();
                    break;
                case SHOW_DIALOG:
                    IGeetestCallback.onShowGtDialog();
                    break;
                case RETRY:
                    IGeetestCallback.onRetry();
                    break;
                case CANCEL:
                    IGeetestCallback.onCancel();
                    break;
                case SUCCESS:
                    // Only handleDialogResult sends SUCCESS, and always with the three-field
                    // HashMap as obj.
                    IGeetestCallback.onSuccess((HashMap<String, String>) msg.obj);
                    break;
            }

        }
    }

    /**
     * 在请求验证页面之前先请求服务器，获取极验验证服务的状态
     */
    private class CheckGTAvailable extends AsyncTask<Void, Void, Boolean> {

        @Override
        protected Boolean doInBackground(Void... params) {
            return geetest.checkServer();
        }

        @Override
        protected void onPostExecute(Boolean result) {
            // Runs on the main thread after the background check. SERVER_SUCCESS needs both this
            // result and geetest.getSuccess to be true; any other combination gives SERVER_FAIL.
            if (result) {
                if (geetest.getSuccess()) {
                    dispatcher.sendEmptyMessage(Dispatcher.SERVER_SUCCESS);
                } else {
                    // 请求服务器成功，但是GT服务不可用
                    dispatcher.sendEmptyMessage(Dispatcher.SERVER_FAIL);
                }
            } else {
                // 请求服务器失败
                dispatcher.sendEmptyMessage(Dispatcher.SERVER_FAIL);
            }
        }

    }

}
