/*
 * Runs a WebView login flow: it loads the login page and watches for a custom-scheme URL that
 * reports the outcome. On success it copies the WebView's cookies into the app's cookie store and
 * then calls the bind API on a background task. Result code 2 instead opens a context menu on the
 * back button that offers binding an existing account or registering; both choices start
 * activities for result. The host activity must forward onActivityResult here, which pushes the
 * app's cookies back into the WebView, sets isbind and reloads the page. The Context must be an
 * Activity, because the menu handlers and the task cast it to start activities, set results and
 * finish.
 */
package com.selsario.digit.view;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import androidx.appcompat.widget.Toolbar;
import android.util.Log;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.selsario.digit.DigitApp;
import com.selsario.digit.R;
import com.selsario.digit.activity.LoginBindActivity;
import com.selsario.digit.activity.RegisterActivity;
import com.selsario.digit.logic.LogicControl;
import com.selsario.digit.modle.Member;
import com.selsario.digit.modle.MyCookie;
import com.selsario.digit.web.ApiCaller;

import java.util.HashMap;
import java.util.List;

import org.apache.http.client.CookieStore;
import org.apache.http.cookie.Cookie;

@Deprecated
public class LoginSinaView extends LinearLayout {

    private Toolbar tb_login_sina;
    private Button btn_back;

    /**
     * Default page address, also used as the cookie key for every CookieManager get and set in
     * this class, so changing it also changes which cookies are read and written.
     */
    private String URL = "https://www.forum.example/api/app_api/v1/api.php?apikeys=YOUR_API_KEY&modules=plugin&sina_login=1";
    private ProgressDialog dialog;

    public LoginSinaView(Context context) {
        super(context);

        this.context = context;
        addView(LayoutInflater.from(this.context).inflate(R.layout.login_sina, null),
                new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        initialize();
    }

    /**
     * Fields must be assigned before initialize(), which reads title for the toolbar and URL for
     * the first load; the one-argument constructor leaves title null.
     */
    public LoginSinaView(Context context, String title, String URL) {
        super(context);
        this.context = context;
        this.URL = URL;
        this.title = title;
        addView(LayoutInflater.from(this.context).inflate(R.layout.login_sina, null),
                new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        initialize();
    }

    private WebView wv_browser;
    private Context context;
    private String title;

    /**
     * Set only by onActivityResult after a bind or register screen returns; it selects the toast
     * wording in GetLoginBindTask.
     */
    boolean isbind = false;

    /**
     * Not cancelable, so the user cannot dismiss it while the bind task runs; only onPostExecute
     * dismisses it.
     */
    private void initProgressDialog() {
        dialog = new ProgressDialog(context);
        dialog.setMessage("正在登录...");
        dialog.setIndeterminate(true);
        dialog.setCancelable(false);
    }


    /**
     * Views are looked up, the dialog is built and the WebView clients are installed before the
     * final loadUrl, so the first page load is already intercepted.
     */
    private void initialize() {
        tb_login_sina = (Toolbar) findViewById(R.id.tb_login_sina);
        btn_back = (Button) findViewById(R.id.btn_back);
        initProgressDialog();
        wv_browser = (WebView) findViewById(R.id.wv_web);
        WebSettings set = wv_browser.getSettings();
        set.setAllowFileAccess(true);
        set.setDatabaseEnabled(true);
        set.setDomStorageEnabled(true);
        set.setJavaScriptEnabled(true);
        set.setAppCacheEnabled(true);
        set.setSaveFormData(true);
        set.setPluginState(WebSettings.PluginState.ON);
        wv_browser.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Log.d("digit", "url url " + url);
                if (url.startsWith("selrenix://message::succeed=")) {
                    String strings[] = url.split("selrenix://message::succeed=");
                    if (strings.length > 1) {
                        String code = strings[1];
                        if (code.equals("2")) {
                            // Opens the bind/register menu built by the listener attached to
                            // btn_back further down.
                            btn_back.showContextMenu();
                            return true;
                        } else if (code.equals("1")) {
                            // Cookies are stored and the app's cookies reloaded before the bind
                            // request is started on the thread pool.
                            saveWebviewCookies();
                            if (dialog != null && !dialog.isShowing()) {
                                dialog.show();
                            }

                            new GetLoginBindTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                            return true;
                        }
                    }
                }

                // Every other URL, including the scheme URL with an unknown code, is loaded in
                // this same WebView and reported as handled.
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
            }

            @Override
            public void onPageFinished(WebView view, String url) {
            }


        });

        wv_browser.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, String url, String message,
                                     JsResult result) {

                return super.onJsAlert(view, url, message, result);
            }
        });

        tb_login_sina.setTitle(title);


        // The sync manager is created before CookieManager is used; only the cookie's length is
        // logged.
        CookieSyncManager.createInstance(DigitApp.getInstance());
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);


        CookieSyncManager.getInstance().sync();

        String cookie = cookieManager.getCookie(URL);
        Log.d("digit", "cookie ------>" + (cookie != null ? cookie.length() : 0));


        Log.d("digit", "url ------>" + URL);

        // 创建一个View.OnCreateContextMenuListener监听器
        View.OnCreateContextMenuListener list = new View.OnCreateContextMenuListener() {

            // The menu is cleared first so that repeated showings do not stack duplicate items.
            @Override
            public void onCreateContextMenu(ContextMenu menu, View v,
                                            ContextMenu.ContextMenuInfo menuInfo) {
                // 将菜单清空
                menu.clear();
                // 分别添加3个菜单项
                MenuItem menu_login = menu.add(0, 0, 0, "绑定已有帐号");
                MenuItem menu_register = menu.add(0, 1, 0, "注册新账号");
                MenuItem menu_cancle = menu.add(0, 1, 0, "取消");
                // 分别为3个菜单项设置监听事件。
                menu_login.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {

                    @Override
                    public boolean onMenuItemClick(MenuItem item) {

                        // Request code 100 with the "bind" extra; onActivityResult reloads the
                        // page only if result code 100 comes back.
                        Intent intent = new Intent(context, LoginBindActivity.class);
                        intent.putExtra("bind", true);
                        ((Activity) context).startActivityForResult(intent, 100);

                        return false;
                    }
                });
                menu_register.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {

                    @Override
                    public boolean onMenuItemClick(MenuItem item) {

                        // Request code 101 with the "bind" extra, matched by result code 101 in
                        // onActivityResult.
                        Intent intent = new Intent(context, RegisterActivity.class);
                        intent.putExtra("bind", true);
                        ((Activity) context).startActivityForResult(intent, 101);

                        return false;
                    }
                });
                menu_cancle.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {

                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        // Returning true consumes the click, so the menu closes and nothing
                        // happens.
                        return true;
                    }
                });
            }

        };
        btn_back.setOnCreateContextMenuListener(list);

        wv_browser.loadUrl(URL);
    }


    /**
     * Example: header "a=1; b=2" splits on ";" into "a=1" and " b=2". split("=", 2) keeps any
     * further '=' in the value, so "t=x=y" gives name "t" and value "x=y". Items without '=' are
     * skipped, and names and values are trimmed. Each pair is stored with a fixed domain, path "/"
     * and an expiry of the current millis plus a fixed offset, as a string. Afterwards
     * reLoadCookie refreshes the app's cookies.
     */
    public void saveWebviewCookies() {
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        String cookie = cookieManager.getCookie(URL);

        Log.d("digit", "cookie44 ------>" + (cookie != null ? cookie.length() : 0));
        if (cookie != null && cookie.length() > 0) {
            String[] cookies = cookie.split(";");
            if (cookies != null && cookies.length > 0) {
                for (int i = 0; i < cookies.length; i++) {
                    String cookiesItem = cookies[i];
                    cookiesItem.trim();
                    cookiesItem.trim();
                    if (cookiesItem != null && cookiesItem.length() > 0) {
                        String name_value[] = cookiesItem.split("=", 2);
                        if (name_value != null && name_value.length > 1) {

                            MyCookie myCookie = new MyCookie();

                            Log.i("TAG", "setCookie - name3  :" + i + name_value[0]);
                            Log.i("TAG", "setCookie - value3  :" + i
                                    + name_value[1].length());

                            myCookie.setDomain(".forum.example");
                            myCookie.setName(name_value[0].trim());
                            myCookie.setValue(name_value[1].trim());
                            myCookie.setPath("/");
                            myCookie.setExpires(String
                                    .valueOf(+System.currentTimeMillis() + 1827387392L));

                            LogicControl.insertMyCookie(myCookie);
                        }
                    }

                }

            }
        }

        DigitApp.getInstance().reLoadCookie();
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Acts only when the result code equals its request code (100/100 or 101/101); any other
     * combination is ignored.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if ((requestCode == 100 && resultCode == 100) || (requestCode == 101 && resultCode == 101)) {
            // Cookies go into the WebView before the reload, so the reloaded page can again report
            // succeed=1 and run the bind task, now with isbind true.
            setWebviewCookie();
            isbind = true;
            wv_browser.loadUrl(URL);

        }
    }


    /**
     * Copies the app's CookieStore into the WebView under URL. Example: cookie "sid" with value
     * "abc" on domain ".d" becomes "sid=abc; domain=.d; path=/". The app's cookies field is nulled
     * before getCookie() is read, and the final sync flushes the changes.
     */
    public void setWebviewCookie() {
        // 创建一个soCookies管理器
        CookieSyncManager.createInstance(DigitApp.getInstance());
        // 创建一个Cookie管理器
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);

        DigitApp.getInstance().cookies = null;
        CookieStore cookieStore = DigitApp.getInstance().getCookie();
        if (cookieStore != null && cookieStore.getCookies() != null) {
            List<Cookie> cookies = cookieStore.getCookies();
            for (int i = 0; i < cookies.size(); i++) {
                String name = cookies.get(i).getName();
                String value = cookies.get(i).getValue();
                String mycookie = name + "=" + value + "; domain="
                        + cookies.get(i).getDomain() + "; path=/";
                Log.d("----mycookie-----", name);
                Log.d("digit", "cookie1 555------>" + name);
                cookieManager.setCookie(URL, mycookie);
            }
        }
        CookieSyncManager.getInstance().sync();
        Log.d("digit", "url66 ------>" + URL);
    }

    /**
     * The API call runs off the UI thread; the returned map is read in onPostExecute on the UI
     * thread.
     */
    private class GetLoginBindTask extends AsyncTask<Object, Object, HashMap<String, Object>> {

        @Override
        protected HashMap<String, Object> doInBackground(Object... params) {

            HashMap<String, Object> result = ApiCaller.getLoginBind();


            return result;
        }

        @Override
        protected void onPostExecute(HashMap<String, Object> result) {
            if (dialog != null) {
                dialog.dismiss();
            }
            // Success requires both the app's logged-in state and a non-null result; a missing
            // member is replaced by an empty Member, so the broadcast extras come from its default
            // getters.
            if (DigitApp.getInstance().IsLogin() && result != null) {
                Member member = (Member) result.get("member");
                if (member == null) {
                    member = new Member();
                }
                Intent intent = new Intent();
                // Package-restricted broadcast; LoginView's receiver for this action finishes its
                // own activity.
                intent.setAction("login_sucess");
                intent.setPackage(context.getPackageName());
                intent.putExtra("uid", member.getUid());
                intent.putExtra("username", member.getUsername());
                context.sendBroadcast(intent);
                if (isbind) {
                    Toast.makeText(context, "绑定成功", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(context, "登录成功", Toast.LENGTH_SHORT).show();
                }
                // The keyboard is hidden before finishing; result code 100 matches what
                // LoginView.onActivityResult checks for its request 100.
                InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(LoginSinaView.this.getWindowToken(), 0);
                ((Activity) context).setResult(100);
                ((Activity) context).finish();
            } else {
                // On failure the activity is finished without setting a result code.
                if (isbind) {
                    Toast.makeText(context, "绑定失败", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(context, "登录失败", Toast.LENGTH_SHORT).show();
                }
                InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(LoginSinaView.this.getWindowToken(), 0);
                ((Activity) context).finish();
            }

            super.onPostExecute(result);
        }
    }

}
