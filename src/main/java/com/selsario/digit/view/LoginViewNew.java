/*
 * Runs a login screen as a LinearLayout placed inside an Activity, offering password login, an
 * optional security-question step, Geetest verification, and Sina Weibo and WeChat sign-in. Form
 * logins run through GetDataTaskLogin, either directly or after GT reports success through
 * onSuccess. Weibo authorization results are posted to ShareSDKHandler, which starts one of two
 * Weibo tasks; those may chain into GetProfileTask. Login paths that succeed broadcast
 * "login_sucess" and finish the host Activity, and the receiver registered in initialize does the
 * same when it hears that broadcast. The host must forward onActivityResult, onStop and onDestroy,
 * and onDestroy sets isDestroy, which later task callbacks check before touching the dialog.
 */
package com.selsario.digit.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import androidx.cardview.widget.CardView;
import androidx.appcompat.widget.Toolbar;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.PlatformDb;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;

import com.selsario.digit.DigitApp;
import com.selsario.digit.R;
import com.selsario.digit.activity.LoginWeiboActivity;
import com.selsario.digit.activity.RegisterActivityNew;
import com.selsario.digit.activity.RetrievePasswordActivity;
import com.selsario.digit.define.Define;
import com.selsario.digit.module.geetest.GT;
import com.selsario.digit.persistentcookiejar.ClearableCookieJar;
import com.selsario.digit.web.ApiCaller;
import com.mob.MobSDK;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

public class LoginViewNew extends LinearLayout implements GT.Callback {

    /**
     * Used both to create the WeChat API object and to register it, each time the WeChat card is
     * tapped.
     */
    private static final String WX_APP_ID = "YOUR_WECHAT_APP_ID";

    /**
     * Registered in initialize for the "login_sucess" action and unregistered in onDestroy, so
     * each registration is paired with exactly one removal.
     */
    BroadcastReceiver receive;
    /**
     * Created at the end of initialize with the no-argument Handler constructor, so it is bound to
     * the looper of the thread that builds this view; handleMessage runs there.
     */
    private ShareSDKHandler shareSDKHandler;
    /**
     * Must be an Activity: the success paths cast it to Activity to call finish, and the Weibo
     * register path passes it to LoginWeiboActivity.start.
     */
    private Context context;

    Toolbar tb_login;
    private IWXAPI wxapi;
    Spinner mySpinner;
    /**
     * Spinner entries in order; the index chosen becomes questionId, so entry 0, the prompt row,
     * sends 0.
     */
    private List<String> list = new ArrayList<String>();
    private ArrayAdapter<String> adapter;

    private ProgressDialog dialog;
    EditText et_username, et_password, et_safe_answer;
    LinearLayout ll_part1, ll_part2;
    TextView tv_reg, tvForget;
    int questionId; // 安全提问的标号
    /**
     * Holds the most recent form-login task; every start path cancels the previous one before
     * creating a new instance, because an AsyncTask can be executed only once.
     */
    GetDataTaskLogin login;
    /**
     * Chooses between login() and loginWithAnswer() for the Go key and the login card; only
     * showQuestionPart sets it, and nothing in this class clears it.
     */
    boolean isInQuestion = false;

    // 判断是不是activity已经结束.
    private boolean isDestroy = false;
    /**
     * Read by WeiboLoginTask31 to pick between bind handling (checks "resultid") and login
     * handling (checks "message"); set to false whenever Weibo authorization completes.
     */
    private boolean isBind = false;
    /**
     * Token passed to LoginWeiboActivity when the server answers "register"; a response without
     * "auth" leaves the earlier value in place.
     */
    private String auth = "";

    /**
     * The latest captcha session; its outcome comes back through onSuccess, onFail or onCancel,
     * and onDestroy terminates it.
     */
    private GT gt;

    /**
     * The layout is inflated and added before initialize runs, because every findViewById lookup
     * in initButtons and initialize needs those children to exist.
     */
    @SuppressLint("InflateParams")
    public LoginViewNew(Context context) {
        super(context);
        this.context = context;
        addView(LayoutInflater.from(context).inflate(R.layout.login_new, null),
                new LayoutParams(LayoutParams.MATCH_PARENT,
                        LayoutParams.MATCH_PARENT));
        initialize();
    }

    /**
     * Builds the progress dialog first, since several listeners set up below show it, and then
     * binds each view to its handler.
     */
    private void initButtons() {

        initProgressDialog();

        tb_login = (Toolbar) findViewById(R.id.tb_login);
        tb_login.setTitle("登录数字尾巴");

        et_username = (EditText) findViewById(R.id.et_username);
        et_username.requestFocus();
        ll_part1 = (LinearLayout) findViewById(R.id.ll_part1);
        ll_part2 = (LinearLayout) findViewById(R.id.ll_part2);
        et_password = (EditText) findViewById(R.id.et_password);
        // Both editor listeners and the login card apply the same isInQuestion switch, so pressing
        // Go in either field sends the step currently on screen.
        et_password.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId,
                                          KeyEvent event) {
                // IME_ACTION_GO is the keyboard's Go key. Both fields send
                // the same action for the current step.
                if (actionId == EditorInfo.IME_ACTION_GO) { // 相应键盘里的go动作
                    if (!isInQuestion) {
                        login();
                    } else {
                        loginWithAnswer();
                    }
                    return true;
                }
                return false;
            }
        });

        et_safe_answer = (EditText) findViewById(R.id.et_safe_answer);
        et_safe_answer.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId,
                                          KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_GO) { // 相应键盘里的go动作
                    if (!isInQuestion) {
                        login();
                    } else {
                        loginWithAnswer();
                    }
                    return true;
                }
                return false;
            }
        });

        // Tapping the card does the same as pressing Go: a password login or an answer submit,
        // depending on the current step.
        CardView cv_login = (CardView) findViewById(R.id.cv_login);
        cv_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isInQuestion) {
                    login();
                } else {
                    loginWithAnswer();
                }
            }
        });

        tv_reg = (TextView) findViewById(R.id.tv_reg);
        tv_reg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Opens registration only when DigitApp reports a connection; otherwise a toast is
                // shown and nothing starts.
                if (!DigitApp.getInstance().isConnectNet()) {
                    Toast.makeText(context, "网络没连接", Toast.LENGTH_SHORT)
                            .show();
                } else {
                    Intent intent = new Intent(context,
                            RegisterActivityNew.class);
                    context.startActivity(intent);
                }

            }
        });

        tvForget = (TextView) findViewById(R.id.tv_forget);
        tvForget.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RetrievePasswordActivity.start(context, null);
            }
        });
        // The forgot-password link is shown only when Define.hasForgetPassword is set, and
        // otherwise takes no layout space.
        tvForget.setVisibility(Define.hasForgetPassword ? VISIBLE : GONE);


        CardView cv_login_wechat = (CardView) findViewById(R.id.cv_login_wechat);
        cv_login_wechat.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                // Sends a SendAuth request with the userinfo scope and a fixed state string. This
                // view only sends the request and keeps no state for the reply.
                wxapi = WXAPIFactory.createWXAPI(context, WX_APP_ID);
                wxapi.registerApp(WX_APP_ID);
                SendAuth.Req req = new SendAuth.Req();
                req.scope = "snsapi_userinfo";
                req.state = "wechat_login_selrenix";
                wxapi.sendReq(req);
            }
        });

        CardView cv_login_sina = (CardView) findViewById(R.id.cv_login_sina);
        cv_login_sina.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                if (!DigitApp.getInstance().isConnectNet()) {
                    Toast.makeText(context, "网络没连接", Toast.LENGTH_SHORT).show();
                } else {
                    // If ShareSDK returns no Weibo platform, the tap does nothing and no dialog
                    // appears.
                    Platform weibo = ShareSDK.getPlatform(SinaWeibo.NAME);
                    if (weibo != null) {

                        weibo.SSOSetting(false);
                        // Each authorization outcome is forwarded to shareSDKHandler as a message
                        // code (1 complete, with the Platform as obj; 2 error; 3 cancel), so the
                        // dialog and toast work happens in handleMessage.
                        weibo.setPlatformActionListener(new PlatformActionListener() {
                            @Override
                            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                                Message message = shareSDKHandler.obtainMessage();
                                message.what = 1;
                                message.obj = platform;
                                shareSDKHandler.sendMessage(message);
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

                        // The dialog shown here stays up until handleMessage dismisses it for
                        // codes 2 or 3, or a Weibo task's onPostExecute dismisses it.
                        weibo.authorize();
                        if (dialog != null) {
                            dialog.show();
                        }
                    }
                }

            }
        });
    }

    /**
     * Captcha passed. The GT result map becomes params[0] of a fresh task, so doInBackground adds
     * the form fields to it and posts everything through login2.
     */
    @Override
    public void onSuccess(HashMap<String, String> extraData) {
        if (login == null) {
            login = new GetDataTaskLogin();
        } else {
            login.cancel(true);
            login = null;
            login = new GetDataTaskLogin();
        }
        try {
            login.execute(extraData);
        } catch (Exception e) {

        }
    }

    @Override
    public void onFail(String extraData) {
        Toast.makeText(context, extraData, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onCancel() {
        Toast.makeText(context, "验证已取消", Toast.LENGTH_SHORT).show();
    }

    /**
     * Input is copied from the EditTexts in onPreExecute on the UI thread, because doInBackground
     * runs on a worker thread and must not read views.
     */
    private class GetDataTaskLogin extends
            AsyncTask<Object, Object, HashMap<String, Object>> {

        String userName;
        String password;
        String safeAnswer;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            userName = et_username.getText().toString();
            password = et_password.getText().toString();
            safeAnswer = et_safe_answer.getText().toString();

            if (dialog != null) {
                dialog.show();
            }
        }

        @SuppressWarnings("unchecked")
        @Override
        protected HashMap<String, Object> doInBackground(Object... params) {
            // Two API shapes: with Geetest the fields go into one map for login2; without it they
            // are passed one by one to login.
            HashMap<String, Object> result;
            if (Define.needGeetest) {
                // The Geetest result arrives as the first execute argument. When it is missing, as
                // with the plain execute() calls from login() and loginWithAnswer(), an empty map is used,
                // so the request then carries only the form fields.
                HashMap<String, String> gtData = (params != null && params.length != 0 && params[0] instanceof HashMap) ? (HashMap<String, String>) params[0] : new HashMap<String, String>();
                // put overwrites any key of the same name already in the GT map, so the form
                // values win over GT data for these four keys.
                gtData.put("questionid", String.valueOf(questionId));
                gtData.put("answer", safeAnswer);
                gtData.put("username", userName);
                gtData.put("password", password);
                result = ApiCaller.login2(gtData, true);
            } else {
                result = ApiCaller.login(userName, password, questionId, safeAnswer, true);
            }
            return result;
        }

        @SuppressLint("ShowToast")
        @Override
        protected void onPostExecute(HashMap<String, Object> result) {

            // After onDestroy the dialog is left untouched.
            if (!isDestroy) {
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
            if (result != null) {
                final String message = (String) result.get("message");
                if (DigitApp.getInstance().IsLogin()) {
                    Intent intent = new Intent();
                    intent.setAction("login_sucess");
                    // The "message" extra is added only when the server message is non-empty.
                    if (message != null && !message.equals("")) {
                        intent.putExtra("message", message);
                    }

                    // This broadcast also reaches receive, which repeats the keyboard hiding and
                    // the finish call.
                    context.sendBroadcast(intent);

                    InputMethodManager imm = (InputMethodManager) context
                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(getWindowToken(), 0);

                    ((Activity) context).finish();
                } else {
                    // The server value "login_question_empty" switches the screen to the
                    // security-question step instead of showing an error; any other failure shows
                    // the server message, or a generic toast when that message is empty.
                    if (((String) result.get("message_val"))
                            .equals("login_question_empty")) {
                        showQuestionPart();
                    } else {
                        if (message != null && !message.equals("")) {

                            Toast.makeText(context, message, Toast.LENGTH_SHORT)
                                    .show();
                        } else {
                            Toast.makeText(context, "登录失败", Toast.LENGTH_SHORT)
                                    .show();
                        }
                    }
                }
            } else {
                // A null result, which no branch above can read, is reported as a plain login
                // failure.
                Toast.makeText(context, "登录失败", Toast.LENGTH_SHORT).show();
            }

            super.onPostExecute(result);
        }
    }

    /**
     * Order matters: initButtons binds the views, the spinner and receiver come next, and MobSDK
     * is initialized before the handler that Weibo callbacks post to.
     */
    private void initialize() {

        initButtons();

        list.add("安全提问 (未设置请忽略)");
        list.add("母亲的名字");
        list.add("爷爷的名字");
        list.add("父亲出生的城市");
        list.add("你其中一位老师的名字");
        list.add("你个人计算机的型号");
        list.add("你最喜欢的餐馆名称");
        list.add("驾驶执照最后四位数字");

        mySpinner = (Spinner) findViewById(R.id.spinner_question);
        adapter = new ArrayAdapter<String>(context, R.layout.spinner_item, list);

        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mySpinner.setAdapter(adapter);
        // questionId is the raw position: choosing the third row, for example, stores 2, which
        // both login request paths send.
        mySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                questionId = position;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Hides the keyboard and finishes the host Activity whenever any "login_sucess" broadcast
        // arrives, including the ones sent from this view.
        receive = new BroadcastReceiver() {
            @Override
            public void onReceive(Context ctx, Intent intent) {

                if (intent.getAction().equals("login_sucess")) {
                    InputMethodManager imm = (InputMethodManager) context
                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(getWindowToken(), 0);

                    ((Activity) context).finish();
                }
            }
        };

        // Registered with the host context; onDestroy must run once to unregister it.
        context.registerReceiver(receive, new IntentFilter("login_sucess"));

        MobSDK.init(context);
        shareSDKHandler = new ShareSDKHandler();

    }

    /**
     * The dialog cannot be cancelled by the user, so it closes only through the dismiss calls in
     * the tasks, the handler and onStop.
     */
    private void initProgressDialog() {
        dialog = new ProgressDialog(context);
        dialog.setMessage("正在登录...");
        dialog.setIndeterminate(true);
        dialog.setCancelable(false);
    }

    /**
     * Swaps the password fields for the question fields. tv_reg becomes INVISIBLE rather than
     * GONE, so it keeps its space. isInQuestion then routes later submits to loginWithAnswer.
     */
    public void showQuestionPart() {

        tb_login.setTitle("安全提问");
        ll_part1.setVisibility(View.GONE);
        ll_part2.setVisibility(View.VISIBLE);
        tv_reg.setVisibility(View.INVISIBLE);
        isInQuestion = true;
    }

    @SuppressWarnings("deprecation")
    private void login() {

        if (!DigitApp.getInstance().isConnectNet()) {
            Toast.makeText(context, "网络没连接", Toast.LENGTH_SHORT).show();
        } else {
            if (et_username.getText().toString().equals("")) {
                Toast.makeText(context, "用户名不能为空", Toast.LENGTH_SHORT).show();
            } else {
                if (et_username.getText().toString().contains(" ")) {
                    Toast.makeText(context, "用户名不能包含空格", Toast.LENGTH_SHORT).show();
                } else {
                    if (et_password.getText().toString().equals("")) {
                        Toast.makeText(context, "密码不能为空", Toast.LENGTH_SHORT).show();
                    } else {
                        if (et_password.getText().toString().contains(" ")) {
                            Toast.makeText(context, "密码不能包含空格", Toast.LENGTH_SHORT)
                                    .show();
                        } else {
                            // With Geetest required, no task starts here; GT calls onSuccess,
                            // which starts the task with its result map.
                            if (Define.needGeetest) {
                                //start the geetest process
                                gt = new GT(context).start(this);
                            } else {
                                if (dialog != null) {
                                    dialog.show();
                                }
                                // The previous task is cancelled before a new one starts, so only
                                // the latest request reaches onPostExecute.
                                if (login == null) {
                                    login = new GetDataTaskLogin();
                                } else {
                                    login.cancel(true);
                                    login = null;
                                    login = new GetDataTaskLogin();
                                }
                                try {
                                    login.execute();
                                } catch (Exception e) {

                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Needs a non-empty answer. Geetest runs again only when it is required and no login cookie is
     * present; otherwise the task starts at once with no GT data.
     */
    private void loginWithAnswer() {
        if (!DigitApp.getInstance().isConnectNet()) {
            Toast.makeText(context, "网络没连接", Toast.LENGTH_SHORT).show();
        } else {
            if (et_safe_answer.getText().toString().equals("")) {
                Toast.makeText(context, "安全提问的答案不能为空", Toast.LENGTH_SHORT).show();
            } else {
                if (Define.needGeetest && !isLoginCookieValid()) {
                    gt = new GT(context).start(this);
                } else {
                    if (login == null) {
                        login = new GetDataTaskLogin();
                    } else {
                        login.cancel(true);
                        login = null;
                        login = new GetDataTaskLogin();
                    }
                    login.execute();
                }
            }
        }
    }

    /**
     * Loads the cookies the jar would send to the V2 API URL and returns true if any cookie name
     * contains "islogin"; with no cookies it returns false.
     */
    private boolean isLoginCookieValid() {
        ClearableCookieJar cookieJar = DigitApp.getInstance().getCookieJar();
        List<Cookie> cs = cookieJar.loadForRequest(HttpUrl.parse(Define.SERVER_API_URL_V2));
        boolean exist = false;
        for (Cookie c : cs) {
            if (c.name().contains("islogin")) {
                exist = true;
            }
        }
        return exist;
    }

    /**
     * Sends the Weibo token, refresh token, expiry and user id from the PlatformDb passed as
     * params[0] to ApiCaller.loginViaWeibo on a worker thread.
     */
    private class WeiboLoginTask32 extends AsyncTask<PlatformDb, Void, HashMap<String, String>> {
        @Override
        protected HashMap<String, String> doInBackground(PlatformDb... params) {
            PlatformDb platformDb = params[0];
            String accessToken = platformDb.getToken();
            String refreshToken = platformDb.get("refresh_token");
            // The expiry is sent as its decimal string, so 7200 becomes "7200".
            long expiresIn = platformDb.getExpiresIn();
            String uid = platformDb.getUserId();
            return ApiCaller.loginViaWeibo(accessToken, refreshToken, String.valueOf(expiresIn), uid);
        }

        @Override
        protected void onPostExecute(HashMap<String, String> hashMap) {
            super.onPostExecute(hashMap);
            if (!isDestroy) {
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
            // A "register" message means the Weibo account has no linked member yet:
            // LoginWeiboActivity opens with request code 0x1555, and onActivityResult finishes the
            // flow. "weibo_member_login_success" or "OK" marks Weibo as bound and loads the
            // profile, and any other message shows a failure toast.
            if (hashMap.containsKey("message")) {
                if ("register".equals(hashMap.get("message"))) {
                    if (hashMap.containsKey("auth")) {
                        auth = hashMap.get("auth");
                    }
                    LoginWeiboActivity.start((Activity) context, auth, 0x1555);
                } else {
                    if ("weibo_member_login_success".equals(hashMap.get("message"))
                            || "OK".equals(hashMap.get("message"))) {
                        if (!isDestroy) {
                            if (dialog != null) {
                                dialog.show();
                            }
                        }
                        updateWeiboBound();
                        new GetProfileTask().execute();
                    } else {
                        Toast.makeText(context, "微博登录失败", Toast.LENGTH_SHORT).show();
                    }
                }
            } else {
                Toast.makeText(context, "微博登录失败", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Same inputs as WeiboLoginTask32, but it calls loginViaWeibo31 and handles a bind response as
     * well as a login response.
     */
    private class WeiboLoginTask31 extends AsyncTask<PlatformDb, Void, HashMap<String, String>> {
        @Override
        protected HashMap<String, String> doInBackground(PlatformDb... params) {
            PlatformDb platformDb = params[0];
            String accessToken = platformDb.getToken();
            String refreshToken = platformDb.get("refresh_token");
            long expiresIn = platformDb.getExpiresIn();
            String uid = platformDb.getUserId();

            return ApiCaller.loginViaWeibo31(accessToken, refreshToken, String.valueOf(expiresIn), uid);
        }

        @Override
        protected void onPostExecute(HashMap<String, String> hashMap) {
            super.onPostExecute(hashMap);
            // Unlike WeiboLoginTask32, this dismisses the dialog without checking isDestroy.
            if (dialog != null) {
                dialog.dismiss();
            }
            if (isBind) {
                // A bind counts as done only when "resultid" equals "001"; the profile is then
                // loaded.
                if (hashMap.containsKey("resultid")) {
                    if ("001".equals(hashMap.get("resultid"))) {
                        if (dialog != null) {
                            dialog.show();
                        }
                        new GetProfileTask().execute();
                    } else {
                        Toast.makeText(context, "绑定失败", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(context, "绑定失败", Toast.LENGTH_SHORT).show();
                }
            } else {
                if (hashMap.containsKey("message")) {
                    if ("register".equals(hashMap.get("message"))) {
                        // auth is read from this response when present; otherwise it keeps its
                        // earlier value, or "" if none was set.
                        if (hashMap.containsKey("auth")) {
                            auth = hashMap.get("auth");
                        }
                        LoginWeiboActivity.start((Activity) context, auth, 0x1555);
                    } else {
                        // A login here needs exactly "weibo_member_login_success"; this path does
                        // not call updateWeiboBound before loading the profile.
                        if ("weibo_member_login_success".equals(hashMap.get("message"))) {
                            if (dialog != null) {
                                dialog.show();
                            }
                            new GetProfileTask().execute();
                        }
                    }
                } else {
                    Toast.makeText(context, "登录失败", Toast.LENGTH_SHORT).show();
                }
            }

        }
    }

    /**
     * Fetches the profile after a social login. Success requires "status" to equal "success"; it
     * then broadcasts uid and username from the app settings, hides the keyboard and finishes the
     * host.
     */
    private class GetProfileTask extends AsyncTask<Void, Void, HashMap<String, String>> {

        @Override
        protected HashMap<String, String> doInBackground(Void... params) {
            return ApiCaller.getProfile();
        }

        @Override
        protected void onPostExecute(HashMap<String, String> hashMap) {
            super.onPostExecute(hashMap);
            if (hashMap.containsKey("status")
                    && "success".equals(hashMap.get("status"))) {
                Intent intent = new Intent();
                intent.setAction("login_sucess");
                intent.putExtra("uid", DigitApp.getInstance().getAppSettings().uid);
                intent.putExtra("username",
                        DigitApp.getInstance().getAppSettings().username);

                context.sendBroadcast(intent);

                InputMethodManager imm = (InputMethodManager) context
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(getWindowToken(), 0);

                ((Activity) context).finish();

            } else {
                Toast.makeText(context, "登录失败", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Must be forwarded by the host Activity. Only when both requestCode and resultCode are 0x1555
     * does it mark Weibo as bound and load the profile on the thread pool.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (requestCode == 0x1555 && resultCode == 0x1555) {
            updateWeiboBound();
            new GetProfileTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    @SuppressLint("HandlerLeak")
    private class ShareSDKHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    isBind = false;
                    if (!isDestroy) {
                        if (dialog != null) {
                            dialog.show();
                        }
                    }
                    // Define.is31 picks which Weibo API variant runs; both get the authorized
                    // platform's PlatformDb.
                    if (Define.is31) {
                        new WeiboLoginTask31().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, ((Platform) msg.obj).getDb());
                    } else {
                        new WeiboLoginTask32().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, ((Platform) msg.obj).getDb());
                    }
                    break;
                case 2:
                    if (!isDestroy) {
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                    }
                    Toast.makeText(context, "授权失败", Toast.LENGTH_SHORT).show();
                    break;
                case 3:
                    if (!isDestroy) {
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                    }
                    Toast.makeText(context, "授权取消", Toast.LENGTH_SHORT).show();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Sets the Weibo-bound flag in the shared app settings and persists it at once.
     */
    private void updateWeiboBound() {
        DigitApp.getInstance().appSettings.weiboBound = true;
        DigitApp.getInstance().persistSave();
    }

    private void updateWechatBound() {
        DigitApp.getInstance().appSettings.wechatBound = true;
        DigitApp.getInstance().persistSave();
    }

    /**
     * Called by the host so the login dialog is not left showing while the Activity is stopped.
     */
    public void onStop() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * isDestroy is set first so task callbacks that arrive later skip dialog dismissal; the
     * captcha session ends and the receiver is unregistered, which requires this to run only once.
     */
    public void onDestroy() {
        isDestroy = true;
        if (gt != null) {
            gt.terminate();
        }
        context.unregisterReceiver(receive);
    }
}
