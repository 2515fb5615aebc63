/*
 * Shows a username/password login form with an optional security question, plus a button that
 * opens the WebView login activity. The entered credentials and the selected question index go to
 * the login API on an AsyncTask. On success the task sends a package-restricted "login_sucess"
 * broadcast, which this view's own receiver also hears, finishing the hosting Activity. The host
 * must forward onActivityResult and call onDestroy so the receiver registered in initialize is
 * unregistered. The Context must be an Activity.
 */
package com.selsario.digit.view;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Toast;

import com.selsario.digit.DigitApp;
import com.selsario.digit.R;
import com.selsario.digit.activity.LoginSinaActivity;
import com.selsario.digit.modle.Member;
import com.selsario.digit.web.ApiCaller;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@Deprecated
public class LoginView extends LinearLayout {

    /**
     * Field initializers, including list, run after super() and before this body, so list already
     * exists when initialize() fills it.
     */
    public LoginView(Context context) {
        super(context);

        this.context = context;
        addView(LayoutInflater.from(this.context).inflate(R.layout.login, null), new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT));

        initialize();
    }

    public Context context;
    private Spinner mySpinner;
    private ArrayAdapter<String> adapter;
    private List<String> list = new ArrayList<String>();
    private ProgressDialog dialog;

    EditText tv_username;
    EditText tv_password;
    EditText tv_safe_answer;

    private void initButtons() {

        Button btn_login = (Button) findViewById(R.id.btn_login);
        btn_login.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                login();
            }
        });

        Button btn_login_sina = (Button) findViewById(R.id.btn_login_sina);
        btn_login_sina.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                // Before the web login opens, the app's cookies and all WebView cookies are
                // cleared and synced, so the page starts without a previous session.
                if (!DigitApp.getInstance().isConnectNet()) {
                    Toast.makeText(context, "网络没连接", Toast.LENGTH_SHORT).show();
                } else {

                    String url = "https://www.forum.example/api/app_api/v1/api.php?apikeys=YOUR_API_KEY&modules=plugin&sina_login=1";
                    DigitApp.getInstance().clearCookie();
                    CookieSyncManager.createInstance(DigitApp.getInstance());
                    CookieManager cookieManager = CookieManager.getInstance();
                    cookieManager.setAcceptCookie(true);
                    cookieManager.removeAllCookie();
                    cookieManager.removeSessionCookie();

                    CookieSyncManager.getInstance().sync();

                    Intent intent = new Intent(context, LoginSinaActivity.class);
                    intent.putExtra("URL", url);
                    intent.putExtra("title", "微博登录");
                    ((Activity) context).startActivityForResult(intent, 100);
                }
            }
        });

        tv_username = (EditText) findViewById(R.id.tv_username);
        tv_password = (EditText) findViewById(R.id.tv_password);
        tv_safe_answer = (EditText) findViewById(R.id.tv_safe_answer);

        initProgressDialog();
    }

    /**
     * Checks run in order (network, username, password), and only the first failing check shows a
     * toast; the empty check is an exact match, so whitespace-only input passes.
     */
    private void login() {
        if (!DigitApp.getInstance().isConnectNet()) {
            Toast.makeText(context, "网络没连接", Toast.LENGTH_SHORT).show();
        } else if (tv_username.getText().toString().equals("")) {
            Toast.makeText(context, "用户名不能为空", Toast.LENGTH_SHORT).show();
        } else if (tv_password.getText().toString().equals("")) {
            Toast.makeText(context, "密码不能为空", Toast.LENGTH_SHORT).show();
        } else {

            DigitApp.getInstance().clearCookie();

            if (dialog != null) {
                dialog.show();
            }

            // An AsyncTask instance can run only once, so any previous task is cancelled with
            // interrupt and a fresh one is created for each attempt.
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

    GetDataTaskLogin login;

    private void initialize() {

        // Runs first because it creates the EditText references and the progress dialog.
        initButtons();
		/*设置安全提问			*/
        list.add("安全提问 (未设置请忽略)");
        // Position 0 (the placeholder added just above) means no question; the list position is
        // sent as questionId, so order matters: this first question is 1.
        list.add("母亲的名字");
        list.add("爷爷的名字");
        list.add("父亲出生的城市");
        list.add("你其中一位老师的名字");
        list.add("你个人计算机的型号");
        list.add("你最喜欢的餐馆名称");
        list.add("驾驶执照最后四位数字");

        mySpinner = (Spinner) findViewById(R.id.spinner_city);
        adapter = new ArrayAdapter<String>(context,
                R.layout.spinner_item, list);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mySpinner.setAdapter(adapter);

        mySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int position, long id) {
                // Position 0 hides the answer field and any other position shows it; the answer
                // text is sent either way.
                questionId = position;
                LinearLayout ll_safe_container = (LinearLayout) findViewById(R.id.ll_safe_container);
                if (questionId == 0) {
                    ll_safe_container.setVisibility(View.GONE);
                } else {
                    ll_safe_container.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // Only a warning; nothing is retried when the network returns.
        if (!DigitApp.getInstance().isConnectNet()) {
            Toast.makeText(context, "网络没连接", Toast.LENGTH_SHORT).show();
        }

        // Fires for any "login_sucess" broadcast, whether it comes from this view's task or from
        // LoginSinaView.
        receive = new BroadcastReceiver() {
            @Override
            public void onReceive(Context ctx, Intent intent) {
                InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(LoginView.this.getWindowToken(), 0);
                ((Activity) context).finish();
            }
        };

        // Paired with onDestroy; it must be unregistered exactly once, because unregistering an
        // unknown receiver throws IllegalArgumentException.
        context.registerReceiver(receive, new IntentFilter("login_sucess"));
    }
    BroadcastReceiver receive;

    int questionId;


    private void initProgressDialog() {
        dialog = new ProgressDialog(context);
        dialog.setMessage("正在登录...");
        dialog.setIndeterminate(true);
        dialog.setCancelable(false);

    }

    /**
     * Finishes only for request 100 with result 100, the code LoginSinaView sets after a
     * successful bind.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if ((requestCode == 100 && resultCode == 100)) {
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(LoginView.this.getWindowToken(), 0);
            ((Activity) context).finish();
        }
    }

    private class GetDataTaskLogin extends AsyncTask<Object, Object, HashMap<String, Object>> {

        @Override
        protected HashMap<String, Object> doInBackground(Object... params) {

            // Sends the question index currently selected in the spinner along with the answer
            // text.
            HashMap<String, Object> reslut = ApiCaller.login(tv_username.getText().toString(),
                    tv_password.getText().toString(), questionId, tv_safe_answer.getText().toString(), true);
            return reslut;
        }

        @Override
        protected void onPostExecute(HashMap<String, Object> result) {
            if (dialog != null) {
                dialog.dismiss();
            }
            // A null result gives the generic failure toast; otherwise success is decided by the
            // app's login state, and a non-empty server message is preferred for the toast in both
            // branches.
            if (result != null) {
                String message = (String) result.get("message");
                if (DigitApp.getInstance().IsLogin()) {
                    Member member = (Member) result.get("member");
                    if (member == null) {
                        member = new Member();
                    }
                    Intent intent = new Intent();
                    intent.setAction("login_sucess");
                    intent.setPackage(context.getPackageName());
                    intent.putExtra("uid", member.getUid());
                    intent.putExtra("username", member.getUsername());
                    // This broadcast also reaches the receiver registered in initialize, which
                    // hides the keyboard and finishes the activity.
                    context.sendBroadcast(intent);
                    if (message != null && !message.equals("")) {
                        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(context, "登录成功", Toast.LENGTH_SHORT).show();
                    }
                    InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(LoginView.this.getWindowToken(), 0);
                    ((Activity) context).finish();
                } else {
                    if (message != null && !message.equals("")) {
                        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(context, "登录失败", Toast.LENGTH_SHORT).show();
                    }
                }

            } else {
                Toast.makeText(context, "登录失败", Toast.LENGTH_SHORT).show();
            }

            super.onPostExecute(result);
        }
    }

    /**
     * Must be called by the host when it is destroyed, and only once, to balance registerReceiver
     * in initialize.
     */
    public void onDestroy() {
        context.unregisterReceiver(receive);
    }

}
