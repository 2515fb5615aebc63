/*
 * Shows and changes how the account is bound to a phone, an email, a password, Weibo and WeChat.
 * refreshBindStatus draws the rows from the shared AppSettings at view creation, after the
 * user-info request emits, after a WeChat bind broadcast, and after a Weibo bind or WeChat unbind
 * succeeds. Row clicks and checkbox touches lead to one of three outcomes: open a follow-up
 * fragment, start an authorization, or confirm and run an unbind task. Weibo results pass through
 * ShareSDKHandler to WeiboLoginTask. The bind and unbind flows share one progress dialog and save
 * changed flags with persistSave.
 */
package com.selsario.digit.fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.PlatformDb;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;

import com.selsario.digit.DigitApp;
import com.selsario.digit.R;
import com.selsario.digit.activity.VerifyPasswordDialog;
import com.selsario.digit.define.AppSettings;
import com.selsario.digit.util.AndroidUtils;
import com.selsario.digit.util.StringUtil;
import com.selsario.digit.web.ApiCaller;
import com.mob.MobSDK;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.HashMap;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class AccountFragment extends com.selsario.digit.base.BaseFragment implements View.OnClickListener, View.OnTouchListener, VerifyPasswordDialog.Callback {
    static {
        DigitApp.getInstance().persistLoad();
    }

    private int heightOneLine = AndroidUtils.dpToPx(54);
    /**
     * 75dp converted to pixels; refreshBindStatus gives this height to the phone and email rows in
     * both the bound and the unbound state, since each row then shows a second line of text.
     */
    private int heightTwoLine = AndroidUtils.dpToPx(75);
    private LinearLayout llPhone;
    private LinearLayout llMail;
    private LinearLayout llPassword;
    private LinearLayout llWeibo;
    private LinearLayout llWechat;
    private TextView tvPhone;
    private TextView tvMail;
    private CheckBox cbWeibo;
    private CheckBox cbWechat;

    /**
     * Shared by ShareSDKHandler and the bind and unbind tasks. It is built in onViewCreated as
     * indeterminate and not cancelable, so the user cannot close it with back, and each flow that
     * shows it must dismiss it on every outcome.
     */
    private ProgressDialog dialog;

    private ShareSDKHandler shareSDKHandler;

    /**
     * Captured once when the fragment is constructed; onTouch and refreshBindStatus read this
     * reference, while onClick and the tasks fetch the settings again from DigitApp.
     */
    private AppSettings appSettings = DigitApp.getInstance().getAppSettings();
    private IWXAPI wxapi;
    /**
     * Registered in onViewCreated and unregistered in onDestroyView, so it lives only as long as
     * the view.
     */
    private BroadcastReceiver receiver;


    public AccountFragment() {
        // Required empty public constructor
    }

    /**
     * The arguments bundle is empty; the screen takes all its state from DigitApp's settings.
     */
    public static AccountFragment newInstance() {
        Bundle args = new Bundle();
        AccountFragment fragment = new AccountFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_account, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setActivityTitle("帐号与安全");
        llPhone = (LinearLayout) find(R.id.ll_phone);
        llMail = (LinearLayout) find(R.id.ll_mail);
        llPassword = (LinearLayout) find(R.id.ll_password);
        llWeibo = (LinearLayout) find(R.id.ll_weibo);
        llWechat = (LinearLayout) find(R.id.ll_wechat);

        tvPhone = (TextView) find(R.id.tv_phone);
        tvMail = (TextView) find(R.id.tv_mail);

        cbWeibo = (CheckBox) find(R.id.cb_weibo);
        cbWechat = (CheckBox) find(R.id.cb_wechat);

        llPhone.setOnClickListener(this);
        llMail.setOnClickListener(this);
        llPassword.setOnClickListener(this);
        llWeibo.setOnClickListener(this);
        llWechat.setOnClickListener(this);

        cbWeibo.setOnTouchListener(this);
        cbWechat.setOnTouchListener(this);

        // The user cannot dismiss this dialog while a request runs; the handler and the tasks
        // dismiss it themselves.
        dialog = new ProgressDialog(getContext());
        dialog.setMessage("请稍候...");
        dialog.setIndeterminate(true);
        dialog.setCancelable(false);

        // Draws the stored state right away, before the server reply below arrives.
        refreshBindStatus();

        shareSDKHandler = new ShareSDKHandler();

        // The WeChat API object is registered with the same app id before wechatAuth calls sendReq
        // on it.
        wxapi = WXAPIFactory.createWXAPI(DigitApp.getContext(), "YOUR_WECHAT_APP_ID");
        // 将该app注册到微信
        wxapi.registerApp("YOUR_WECHAT_APP_ID");

        // Fetches user info on an io thread and delivers it on the main thread. The emitted map is
        // not read; the callback only redraws from appSettings.
        ApiCaller.getUserInfoO()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<HashMap<String, String>>() {
                    @Override
                    public void call(HashMap<String, String> stringStringHashMap) {
                        refreshBindStatus();
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // Keep the bind state already shown from the stored settings.
                    }
                });
        // The instance is kept in the field so onDestroyView can unregister that same receiver.
        getContext().registerReceiver(receiver = new WechatBindReceiver(), new IntentFilter("dgtlebind_success"));
    }

    @Override
    public void onDestroyView() {
        if (receiver != null) {
            // Nulled after unregistering, so a later onDestroyView does not unregister an instance
            // that is no longer registered, which would throw IllegalArgumentException.
            getContext().unregisterReceiver(receiver);
            receiver = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onClick(View v) {
        // Reads the settings afresh on each click instead of using the field.
        AppSettings appSettings = DigitApp.getInstance().getAppSettings();

        switch (v.getId()) {
            case R.id.ll_mail:
                // A null or empty email opens the input screen; otherwise the status screen for
                // the existing binding opens.
                if (TextUtils.isEmpty(appSettings.emailBind)) {
                    addAndHideFragment(InputEmailFragment.newInstance(false));
                } else {
                    addAndHideFragment(EmailStatusFragment.newInstance());
                }
                break;
            case R.id.ll_password:
                addAndHideFragment(PasswordFragment.newInstance());
                break;
            case R.id.ll_phone:
                // Same rule as the email row: no stored phone leads to input, a stored phone leads
                // to its status screen.
                if (TextUtils.isEmpty(appSettings.phone)) {
                    addAndHideFragment(InputPhoneFragment.newInstance(false));
                } else {
                    addAndHideFragment(PhoneStatusFragment.newInstance());
                }
                break;
            case R.id.ll_weibo:
                // A bound account gets a confirmation before unbinding. Code 2 selects Weibo in
                // notifyUnBound and code 1 selects WeChat.
                if (appSettings.weiboBound) {
                    notifyUnBound(2, "解除绑定后将无法再使用 微博 登录数字尾巴，是否解绑？");
                } else {
                    weiboAuth();
                }
                break;
            case R.id.ll_wechat:
                if (appSettings.wechatBound) {
                    notifyUnBound(1, "解除绑定后将无法再使用 微信 登录数字尾巴，是否解绑？");
                } else {
                    wechatAuth();
                }
                break;
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Both checkboxes consume every touch event by returning true, so a CheckBox never toggles
        // itself. Its checked state changes only through setChecked from stored or returned bind
        // results.
        boolean isHandled = true;
        switch (v.getId()) {
            case R.id.cb_weibo:
                // Only ACTION_DOWN starts an action, so a tap triggers one dialog or authorization
                // rather than one for each MOVE or UP event.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    if (appSettings.weiboBound) {
                        notifyUnBound(2, "解除绑定后将无法再使用 微博 登录数字尾巴，是否解绑？");
                    } else {
                        weiboAuth();
                    }
                }
                break;
            case R.id.cb_wechat:
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    if (appSettings.wechatBound) {
                        notifyUnBound(1, "解除绑定后将无法再使用 微信 登录数字尾巴，是否解绑？");
                    } else {
                        wechatAuth();
                    }
                }
                break;
            default:
                // Views other than the two checkboxes keep their normal touch handling.
                isHandled = false;
                break;
        }
        return isHandled;
    }

    /**
     * Redraws from appSettings. A non-empty phone or email is shown masked by
     * StringUtil.maskAccount, an empty one shows the unbound text, and the two checkboxes mirror
     * weiboBound and wechatBound.
     */
    private void refreshBindStatus() {
        LinearLayout.LayoutParams lpPhone = (LinearLayout.LayoutParams) llPhone.getLayoutParams();
        if (!TextUtils.isEmpty(appSettings.phone)) {
            tvPhone.setVisibility(View.VISIBLE);
            tvPhone.setText(StringUtil.maskAccount(appSettings.phone));
            lpPhone.height = heightTwoLine;
        } else {
            tvPhone.setVisibility(View.VISIBLE);
            lpPhone.height = heightTwoLine;
            tvPhone.setText("未绑定");
        }

        // Setting the params again requests a new layout pass, so the changed height takes effect.
        llPhone.setLayoutParams(lpPhone);

        LinearLayout.LayoutParams lpMail = (LinearLayout.LayoutParams) llMail.getLayoutParams();
        if (!TextUtils.isEmpty(appSettings.emailBind)) {
            tvMail.setVisibility(View.VISIBLE);
            tvMail.setText(StringUtil.maskAccount(appSettings.emailBind));
            lpMail.height = heightTwoLine;
        } else {
            tvMail.setVisibility(View.VISIBLE);
            tvMail.setText("未绑定");
            lpMail.height = heightTwoLine;
        }

        llMail.setLayoutParams(lpMail);

        cbWechat.setChecked(appSettings.wechatBound);
        cbWeibo.setChecked(appSettings.weiboBound);

    }

    /**
     * Code 1 unbinds WeChat and code 2 unbinds Weibo; with any other code the positive button only
     * closes the dialog.
     */
    private void notifyUnBound(final int code, String message) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(getContext())
                .setMessage(message)
                .setTitle("提示")
                .setPositiveButton("解绑", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if (code == 1) {
                            new WechatUnbindTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                        } else if (code == 2) {
                            new WeiboUnBindTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                        }
                    }
                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        final AlertDialog alertDialog = builder.create();
        // getButton returns null until the dialog has been shown, so the positive button is
        // colored in the show listener rather than right after create.
        alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                // Colors the unbind button with the fully opaque ARGB value 0xffe6152d.
                alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(0xffe6152d);
            }
        });
        alertDialog.show();

    }

    private void verifyPassword(int code) {
        VerifyPasswordDialog.newInstance()
                .setCallback(this)
                .setCode(code)
                .setTitle("解绑")
                .show(((AppCompatActivity) getContext()).getSupportFragmentManager(),
                        VerifyPasswordDialog.class.getName());
    }

    /**
     * Callback from VerifyPasswordDialog. It routes by the same codes as notifyUnBound, 1 to the
     * WeChat task and 2 to the Weibo task, and passes the password as the task parameter.
     */
    @Override
    public void onSubmit(String password, int code) {
        if (code == 1) {
            new WechatUnbindTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, password);
        } else if (code == 2) {
            new WeiboUnBindTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, password);
        }
    }

    /**
     * Sends a WeChat authorization request with the user-info scope. No reply is handled here; the
     * WeChat checkbox is redrawn when the dgtlebind_success broadcast reaches WechatBindReceiver.
     */
    private void wechatAuth() {
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "wechat_login_selrenix";
        wxapi.sendReq(req);
    }

    private void weiboAuth() {
        // The Mob SDK is initialized before the Weibo platform object is fetched from ShareSDK.
        MobSDK.init(getContext());
        Platform weibo = ShareSDK.getPlatform(SinaWeibo.NAME);
        weibo.SSOSetting(false);
        // Each outcome is only forwarded to shareSDKHandler and handled there: message 1 for
        // completion, carrying the Platform, 2 for an error and 3 for a cancel.
        weibo.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                Message msg = shareSDKHandler.obtainMessage();
                msg.what = 1;
                msg.obj = platform;
                shareSDKHandler.sendMessage(msg);
            }

            @Override
            public void onError(Platform platform, int i, Throwable throwable) {
                shareSDKHandler.sendEmptyMessage(2);
            }

            @Override
            public void onCancel(Platform platform, int i) {
                shareSDKHandler.sendEmptyMessage(3);
            }
        });
        weibo.authorize();
    }

    private class WechatBindReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Checks the action again, although the filter already limits deliveries to it.
            if ("dgtlebind_success".equals(intent.getAction())) {
                refreshBindStatus();
            }
        }
    }
    private class GetProfileTask extends AsyncTask<Void, Void, HashMap<String, String>> {

        @Override
        protected HashMap<String, String> doInBackground(Void... params) {
            return ApiCaller.getProfile();
        }

        @Override
        protected void onPostExecute(HashMap<String, String> result) {
            super.onPostExecute(result);
            if (result.containsKey("status") && "success".equals(result.get("status"))) {
                Intent intent = new Intent();
                intent.setAction("login_sucess");
                intent.putExtra("uid", DigitApp.getInstance().getAppSettings().uid);
                intent.putExtra("username", DigitApp.getInstance().getAppSettings().username);
                getContext().sendBroadcast(intent);
                AndroidUtils.hideSoftInput(getActivity());

            } else {
                Toast.makeText(getContext(), "登录失败", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Sends the tokens from Weibo authorization to the server so the account gets bound.
     */
    private class WeiboLoginTask extends AsyncTask<PlatformDb, Void, HashMap<String, String>> {

        @Override
        protected HashMap<String, String> doInBackground(PlatformDb... params) {
            // Only the first PlatformDb is read; ShareSDKHandler passes exactly one.
            PlatformDb platformDb = params[0];
            String accessToken = platformDb.getToken();
            String refreshToken = platformDb.get("refresh_token");
            // The expiry value is sent in its decimal string form.
            String refreshExpiredIn = String.valueOf(platformDb.getExpiresIn());
            String uid = platformDb.getUserId();
            return ApiCaller.loginViaWeibo(accessToken, refreshToken, refreshExpiredIn, uid);
        }

        @Override
        protected void onPostExecute(HashMap<String, String> result) {
            super.onPostExecute(result);
            // Closes the dialog that ShareSDKHandler showed for message 1.
            if (dialog != null) {
                dialog.dismiss();
            }
            // Success is a resultid of "001", which sets, saves and redraws the Weibo flag. Any
            // other map shows the server's message if present, or else the default failure text.
            if (result.containsKey("resultid") && "001".equals(result.get("resultid"))) {
                Toast.makeText(getContext(), "微博绑定成功", Toast.LENGTH_SHORT).show();
                cbWeibo.setChecked(true);
                DigitApp.getInstance().getAppSettings().weiboBound = true;
                DigitApp.getInstance().persistSave();
                refreshBindStatus();
            } else {
                String message = result.containsKey("message") ? result.get("message") : "微博绑定失败";
                Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Created in onViewCreated on the main thread, so handleMessage runs there and may touch views
     * and start AsyncTasks.
     */
    @SuppressLint("HandlerLeak")
    private class ShareSDKHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    if (dialog != null) {
                        dialog.show();
                    }
                    // The Platform's db holds the tokens that WeiboLoginTask reads. The progress
                    // dialog stays up until that task's onPostExecute.
                    new WeiboLoginTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, ((Platform) msg.obj).getDb());
                    break;
                case 2:
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    Toast.makeText(getContext(), "授权失败", Toast.LENGTH_SHORT).show();
                    break;
                case 3:
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    Toast.makeText(getContext(), "授权取消", Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    }

    /**
     * Unbinds Weibo on a pool thread while the progress dialog shows. Success is a resultid of
     * "002", which clears the checkbox and the saved flag directly, without calling
     * refreshBindStatus.
     */
    private class WeiboUnBindTask extends AsyncTask<String, Void, HashMap<String, String>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (dialog != null) {
                dialog.show();
            }
        }

        @Override
        protected HashMap<String, String> doInBackground(String... params) {
            return ApiCaller.weiboUnbind(null);
        }

        @Override
        protected void onPostExecute(HashMap<String, String> result) {
            super.onPostExecute(result);
            if (dialog != null) {
                dialog.dismiss();
            }
            if (result.containsKey("resultid") && "002".equals(result.get("resultid"))) {
                Toast.makeText(getContext(), "微博解绑成功", Toast.LENGTH_SHORT).show();
                cbWeibo.setChecked(false);
                DigitApp.getInstance().getAppSettings().weiboBound = false;
                DigitApp.getInstance().persistSave();
            } else {
                String message = result.containsKey("message") ? result.get("message") : "微博解绑失败";
                Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Same flow as WeiboUnBindTask, but for WeChat. Success is a resultid of "200", after which
     * the flag is cleared and saved and the screen is redrawn.
     */
    private class WechatUnbindTask extends AsyncTask<String, Void, HashMap<String, String>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (dialog != null) {
                dialog.show();
            }
        }

        @Override
        protected HashMap<String, String> doInBackground(String... params) {
            return ApiCaller.wechatUnbind(null);
        }

        @Override
        protected void onPostExecute(HashMap<String, String> result) {
            super.onPostExecute(result);
            if (dialog != null) {
                dialog.dismiss();
            }
            if (result.containsKey("resultid") && "200".equals(result.get("resultid"))) {
                cbWechat.setChecked(false);
                DigitApp.getInstance().getAppSettings().wechatBound = false;
                DigitApp.getInstance().persistSave();
                Toast.makeText(getContext(), "微信解绑成功", Toast.LENGTH_SHORT).show();
                refreshBindStatus();
            } else {
                String message = result.containsKey("message") ? result.get("message") : "微信解绑失败";
                Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
            }
        }
    }
}
