/*
 * Wraps the imported WebView with app defaults: settings, a user-agent suffix, a transparent
 * background, and a page client that runs held scripts once a page finishes. Callers send data to
 * an H5 page through the loadJs-style methods. These build bridge.callMethod scripts and either
 * run them at once or hold them in jsList while isFinishLoad is false. When a page finishes, the
 * client runs that queue and applies any pending scroll restore. It then injects scripts that
 * report the title, description and first image back through java_obj into htmlTitle, htmlContent
 * and htmlSrc. Scroll events go to an optional callback, and scroll offsets can be saved and
 * restored by key.
 */
package com.selrenix.network.web;

import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;

import com.app.base.AdapterUtils;
import com.app.base.Api;
import com.app.base.DGApi;
import com.app.base.DGVersion;
import com.app.base.bean.FontAdjust;
import com.app.base.config.AppSwitch;
import com.app.base.emoji.EmojiParser;
import com.app.base.utils.LoginUtils;
import com.app.lib.gson.GsonUtils;
import com.app.lib.log.LogUtils;
import com.app.save.FastSaveUtils;
import com.app.tool.Tools;
import com.skin.libs.SkinManager;
import com.skin.libs.iface.ISkinItem;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.util.ArrayList;

public class BaseX5WebView extends WebView implements ISkinItem, Runnable {
    /**
     * Appended to the engine's default user agent in initWebViewSettings; the debug flag picks a
     * variant with an extra environment token, and the app version name always ends it.
     */
    public static final String UA = (Api.isDebugs ? " environment/release SelrenixAppWebview/" : " SelrenixAppWebview/") + Tools.App.getVersionName();
    protected OnScrollChangedCallback mOnScrollChangedCallback;
    /**
     * Scripts held while isFinishLoad is false; onPageFinished runs them in the order they were
     * added and then clears the list.
     */
    protected ArrayList<String> jsList = new ArrayList<>();
    /**
     * Starts false and becomes true when a page finishes; only loadAsset sets it back to false, so
     * after a plain loadUrl, scripts still run at once against whatever page is current.
     */
    protected boolean isFinishLoad;
    protected WebViewClient mWebViewClient;
    protected String htmlTitle = null;
    protected String htmlContent = null;
    /**
     * Page metadata written by the java_obj callbacks; each is reset to null when a page finishes
     * and stays null until its injected script reports a non-empty value.
     */
    protected String htmlSrc = null;

    /**
     * Scroll offset waiting for the page to finish; zero means nothing is pending.
     */
    protected int scrollToY = 0;

    public BaseX5WebView(Context context) {
        super(context);
        init();
    }


    public BaseX5WebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }


    public BaseX5WebView(Context context, AttributeSet attrs, int i) {
        super(context, attrs, i);
        init();
    }

    public void onResume() {
        super.onResume();
    }

    protected void init() {
        // Cleared again only when run() executes.
        isScrolling = true;
        // Color 0 is fully transparent, so the host's background shows until the page paints.
        setBackgroundColor(0);
        // The extension can be null, so fading is turned off only when it exists.
        if (getX5WebViewExtension() != null) {
            getX5WebViewExtension().setScrollBarFadingEnabled(false);
        }
        setHorizontalScrollBarEnabled(false);//水平不显示小方块
        setVerticalScrollBarEnabled(false); //垂直不显示小方块
        // Settings come before the client, so java_obj is registered before any load that
        // initClient may start.
        initWebViewSettings();
        initClient();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Exceptions from the engine during layout are printed and swallowed, so a layout pass
        // cannot crash the host.
        try {
            super.onLayout(changed, l, t, r, b);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void initClient() {
        mWebViewClient = new BaseWebViewClient() {

            @Override
            public void onPageFinished(com.tencent.smtt.sdk.WebView view, String url) {
                // Set before the flush so later loadJs calls run directly; clear() keeps the
                // drained scripts from running again on the next page.
                isFinishLoad = true;
                for (String str : jsList) {
                    evaluateJavascript(str, null);
                }
                jsList.clear();

                // Applies an offset deferred by onResumeScrollLocation; for example, 800 saved
                // before the page loaded is scrolled to here and reset to 0, so the next page does
                // not jump.
                if (scrollToY > 0) {
                    super_onOverScrolled(0, scrollToY, false, false);
                    scrollToY = 0;
                }
                // Cleared before the scraping scripts below, so the getters return only values
                // that this page reports.
                htmlTitle = null;
                htmlContent = null;
                htmlSrc = null;
                // Only under this build flag, and only for URLs containing that host, is the tip
                // element removed.
                if (DGVersion.IS_GOOGLE && url.contains("jd.com")) {
                    view.loadUrl("javascript:document.getElementById('m_common_tip').remove();");
                }

                // Each javascript: URL is evaluated on its own, so a missing element that throws
                // in one script does not stop the ones after it.
                view.loadUrl("javascript:document.getElementsByClassName(\"openInApp\")[0].remove();");
                view.loadUrl("javascript:document.body.setAttribute(\"style\",document.body.getAttribute(\"style\").replaceAll(\"vmin\",\"vw\"));");
                // These four report back through the java_obj interface registered in
                // initWebViewSettings, and their results may arrive after this method returns.
                view.loadUrl("javascript:window.java_obj.showSource(document.getElementsByTagName('html')[0].innerHTML);");
                view.loadUrl("javascript:window.java_obj.getTitle(document.getElementsByTagName('title')[0].text);");
                view.loadUrl("javascript:window.java_obj.getDescription(document.getElementById('metaDescription').content);");
                view.loadUrl("javascript:window.java_obj.getCover(document.body.getElementsByTagName('img')[0].getAttribute('src'));");
                // Subclass hook, called after the scraping scripts have been issued.
                BaseX5WebView.this.onPageFinished();

            }

        };
        setWebViewClient(mWebViewClient);
        setWebChromeClient(new BaseWebChromeClient());
        // Downloads are only logged; no file is fetched.
        setDownloadListener((url, userAgent, contentDisposition, mimeType, contentLength) -> {
            LogUtils.e("X5WebView", "本APP不支持任何下载行为!");
        });
    }

    /**
     * Empty by default; override it to act each time a page finishes.
     */
    protected void onPageFinished() {

    }

    /**
     * Forwarded only when mWebViewClient is a BaseWebViewClient; a subclass that installs its own
     * client without setting that field, as EditorWebView does, makes this call do nothing.
     */
    public void setNativeClickListener(IH5NativeClickListener mIH5NativeClickListener) {
        if (mWebViewClient instanceof BaseWebViewClient) {
            ((BaseWebViewClient) mWebViewClient).setNativeClickListener(mIH5NativeClickListener);
        }
    }

    protected void initWebViewSettings() {
        WebSettings settings = getSettings();
        settings.setDisplayZoomControls(false);
        settings.setAllowUniversalAccessFromFileURLs(false);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);//缓存
        settings.setSaveFormData(true);
        settings.setJavaScriptEnabled(true);//支持js
        settings.setLoadWithOverviewMode(true);
        settings.setPluginState(WebSettings.PluginState.ON);
        settings.setDomStorageEnabled(true);
        settings.setAllowFileAccess(true);
        settings.setAppCacheEnabled(true);
        settings.setDatabaseEnabled(true);

        settings.setUseWideViewPort(true);
        settings.setAllowFileAccessFromFileURLs(false);
        settings.setSupportZoom(false);
        settings.setRenderPriority(WebSettings.RenderPriority.HIGH);// 提高渲染优先级
        settings.setBuiltInZoomControls(false);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);//支持内容重新布局
        settings.setJavaScriptCanOpenWindowsAutomatically(true);//支持通过JS打开新窗口
        settings.setLoadsImagesAutomatically(true);//支持自动加载图片
        settings.setMediaPlaybackRequiresUserGesture(false);
        settings.setBlockNetworkImage(false);
        settings.setGeolocationEnabled(true);//启用地理定位
        settings.setAppCacheMaxSize(Long.MAX_VALUE);//设置缓冲大小
        settings.setDefaultTextEncodingName("UTF-8");
        // The night-mode marker is added only when a skin is active at construction; later skin
        // changes reach the page through apply() instead.
        String curr = settings.getUserAgentString();
        if (SkinManager.getInstance().isHasSkin()) {
            settings.setUserAgentString(curr + UA + " mode/isNightMode");
        } else {
            settings.setUserAgentString(curr + UA);
        }
        settings.setSupportMultipleWindows(false);

        setTextZoom(getResources().getConfiguration());

        // Remote debugging of page content follows the app's debug flag.
        setWebContentsDebuggingEnabled(Tools.App.isAppDebug());

        setDrawingCacheEnabled(false);
        // The name java_obj must match the window.java_obj calls injected in onPageFinished.
        addJavascriptInterface(new InJavaScriptLocalObj(), "java_obj");

        // Lets a secure page load some insecure subresources under the platform's compatibility
        // rules.
        settings.setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
    }

    /**
     * Bridge object that page scripts see as java_obj; each setter ignores null or empty input, so
     * a page lacking an element leaves that field null.
     */
    public final class InJavaScriptLocalObj {


        @JavascriptInterface
        public void getTitle(final String title) {
            if (!TextUtils.isEmpty(title)) {
                htmlTitle = title;
            }
        }

        @JavascriptInterface
        public void getCover(final String src) {
            if (!TextUtils.isEmpty(src)) {
                htmlSrc = src;
            }
        }

        @JavascriptInterface
        public void getDescription(final String content) {
            if (!TextUtils.isEmpty(content)) {
                htmlContent = content;
            }
        }

        @JavascriptInterface
        public void showSource(final String html) {

        }
    }

    /**
     * Follows the same forwarding rule as setNativeClickListener.
     */
    public void setWebType(int webType) {
        if (mWebViewClient instanceof BaseWebViewClient) {
            ((BaseWebViewClient) mWebViewClient).setWebType(webType);
        }
    }


    protected void blockLoadImage() {
        getSettings().setLoadsImagesAutomatically(false);
    }

    protected void unblockLoadImage() {
        getSettings().setLoadsImagesAutomatically(true);
    }


    /**
     * Loads an HTML string with url as its base, so relative links and assets in html resolve
     * against it; no history URL is set.
     */
    public void loadLocationData(String url, String html) {
        loadDataWithBaseURL(url, html, "text/html", "utf-8", null);
    }

    /**
     * Resetting isFinishLoad first makes the login-state script from setIsLogin wait in jsList for
     * this new page. Any loadJs calls made before the page finishes wait there too.
     */
    public void loadAsset(final String target) {
        isFinishLoad = false;
        String url = String.format(DGApi.HTML_PATH, target);
        loadUrl(url);
        setIsLogin(target);
    }


    /**
     * Builds javascript:bridge.callMethod('target','name',arg) with arg unquoted, so callers pass
     * a JS literal or JSON. For example, target article-detail, name getLoginStatus and arg true
     * give javascript:bridge.callMethod('article-detail','getLoginStatus',true).
     */
    public void loadJs(final String target, final String name, final String arg) {
        String url = Tools.Strings.join(new String[]{"javascript:bridge.callMethod('", target, "','", name, "',", arg, ")"});
        if (isFinishLoad) {
            evaluateJavascript(url, null);
        } else {
            jsList.add(url);
        }
    }

    public void setIsLogin(String target) {
        loadJs(target, H5URLRoute.IS_LOGIN, LoginUtils.isHasLogin() ? "true" : "false");
    }

    /**
     * Applies the same run-or-queue rule to a complete script.
     */
    public void loadJs(String url) {
        if (isFinishLoad) {
            evaluateJavascript(url, null);
        } else {
            jsList.add(url);
        }
    }

    /**
     * The font setting is sent as a JSON object built from FontAdjust.
     */
    public void initFont(String target) {
        loadJs(target, H5URLRoute.SET_FONT_STYLE, GsonUtils.toJson(new FontAdjust().setFontStyle(AppSwitch.fontAdjust())));
    }

    /**
     * Uses the same engine hook as the scroll restore.
     */
    public void scrollToTop() {
        super_onOverScrolled(0, 0, false, false);
    }

    /**
     * str goes through the emoji pattern step and is then inserted as the raw argument, so it must
     * already be a JS literal or JSON.
     */
    public void loadData(String target, String str) {
        loadJs(target, H5URLRoute.SET_DATA, EmojiParser.revisesEmotionPattern(str));
    }

    public void setNightMode(String target, boolean b) {
        loadJs(target, H5URLRoute.NIGHT_MODE, b ? "true" : "false");
    }

    public void loadMoreData(String target, String str) {
        loadJs(target, H5URLRoute.SET_MORE_DATA, str);
    }

    public void pointComment(String str) {

    }

    /**
     * This engine hook and the standard View hook below report to the same callback, so a listener
     * can receive scrolls from either path.
     */
    @Override
    public void super_onScrollChanged(int l, int t, int oldl, int oldt) {
        super.super_onScrollChanged(l, t, oldl, oldt);
        if (this.mOnScrollChangedCallback != null)
            this.mOnScrollChangedCallback.onScroll(l, t, oldl, oldt);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (this.mOnScrollChangedCallback != null)
            this.mOnScrollChangedCallback.onScroll(l, t, oldl, oldt);
    }

    @Override
    public void setOverScrollMode(int mode) {
        super.setOverScrollMode(mode);
        AdapterUtils.adapterDefault(getContext());
    }

    /**
     * A stored 0 or a missing key restores nothing; otherwise the offset is applied now if the
     * page has finished, or held in scrollToY for onPageFinished.
     */
    public final void onResumeScrollLocation(String key) {
        int value = FastSaveUtils.getInt(getContext(), key, 0);
        if (value > 0) {
            if (isFinishLoad) {
                super_onOverScrolled(0, value, false, false);
            } else {
                scrollToY = value;
            }
        }
    }

    /**
     * Stores the page's vertical offset under key, for onResumeScrollLocation to read back.
     */
    public final void onSaveScrollLocation(String key) {
        FastSaveUtils.save(getContext(), key, getWebScrollY());
    }

    /**
     * Runs directly rather than through loadJs, so it is never queued and reaches only a page that
     * is already loaded.
     */
    @Override
    public void apply() {
        if (SkinManager.getInstance().isHasSkin()) {
            evaluateJavascript("javascript:window.styleModeChange(true);", null);
        } else {
            evaluateJavascript("javascript:window.styleModeChange(false);", null);
        }
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        setTextZoom(newConfig);
    }

    private void setTextZoom(Configuration newConfig) {
    }

    public void setOnScrollChangedCallback(final OnScrollChangedCallback onScrollChangedCallback) {
        this.mOnScrollChangedCallback = onScrollChangedCallback;
    }

    public String getHtmlContent() {
        return htmlContent;
    }

    public String getHtmlSrc() {
        return htmlSrc;
    }


    public String getHtmlTitle() {
        return htmlTitle;
    }

    protected volatile boolean isScrolling = false;

    public boolean isScrolling() {
        return false;
    }

    /**
     * Clears the isScrolling flag that init sets.
     */
    @Override
    public void run() {
        isScrolling = false;
    }

}
