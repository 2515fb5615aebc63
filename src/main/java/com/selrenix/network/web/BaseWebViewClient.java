/*
 * Decides, for each URL the page tries to open, whether the WebView loads it or the app handles it
 * natively. It also swaps one script resource for a separately fetched copy. The checks in
 * shouldOverrideUrlLoading run in a fixed order and the first match wins: blocked substrings,
 * store links, intent URLs, web schemes, the app's own scheme, file URLs, and finally any other
 * scheme through ShopAppUtils.openIntent. A native-click listener and a web type, both set from
 * outside, change how links are handled.
 */
package com.selrenix.network.web;

import android.graphics.Bitmap;

import java.io.IOException;
import java.net.URL;

import com.alibaba.android.arouter.launcher.ARouter;
import com.app.base.DGVersion;
import com.app.base.router.GoRouter;
import com.app.lib.log.LogUtils;
import com.app.tool.Tools;
import com.selrenix.network.ShopAppUtils;
import com.flyjingfish.openimagelib.OpenImage;
import com.flyjingfish.openimagelib.OpenImageActivity;
import com.flyjingfish.openimagelib.enums.MediaType;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

public class BaseWebViewClient extends WebViewClient {

    private H5NativeClickRouter mH5NativeCLickRouter = new H5NativeClickRouter();
    /**
     * The value 50 keeps ordinary web links inside the WebView. Any other value sends them out, to
     * the video player route or to openIntent.
     */
    private int webType = 50;

    public BaseWebViewClient() {
    }

    @Override
    public void onPageStarted(WebView webView, String s, Bitmap bitmap) {
        super.onPageStarted(webView, s, bitmap);
    }

    public void setNativeClickListener(IH5NativeClickListener mNativeClickListener) {
        mH5NativeCLickRouter.setNativeClickListener(mNativeClickListener);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        return super.shouldOverrideUrlLoading(view, request);
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView webView, String s) {
        // A request for this exact script address is answered with a stream opened on a
        // replacement address. If opening that stream fails, the default loader is asked for the
        // replacement address, because s has already been reassigned.
        if ("https://www.site.example/js/live/DPlayer.min.js".equals(s)) {
            s = "http://down.site.example/app/dplay2.js";
            try {
                return new WebResourceResponse("application/javascript", "UTF-8", new URL(s).openStream());
            } catch (IOException e) {
                return super.shouldInterceptRequest(webView, s);
            }
        }
        return super.shouldInterceptRequest(webView, s);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView webView, String url) {
        // Under the IS_GOOGLE build flag, any URL that contains "jar" or "dex" anywhere is
        // swallowed without loading.
        if (DGVersion.IS_GOOGLE) {
            if (url.contains("jar")) {
                return true;
            }
            if (url.contains("dex")) {
                return true;
            }
        }
        // Store app schemes and store web hosts are both handed to openIntent and consumed, before
        // the generic web-scheme checks could let the WebView load them.
        if (openShopWeb2(webView, url)) {
            ShopAppUtils.openIntent(webView.getContext(), url);
            return true;
        }
        if (openShopWeb(webView, url)) {
            ShopAppUtils.openIntent(webView.getContext(), url);
            return true;
        }
        if (url.startsWith("intent")) {
            ShopAppUtils.openIntent(webView.getContext(), url);
            return true;
        }
        // This scheme is consumed and nothing else happens.
        if (url.startsWith("youku")) {
            return true;
        } else if (url.startsWith("http") || url.startsWith("ftp") || url.startsWith("rtsp") || url.startsWith("mms")) {
            // transferBrowser gets the first chance at a web URL; a true result means it has
            // handled the URL.
            if (GoRouter.INSTANCE.transferBrowser(url)) {
                return true;
            }
            // The pattern accepts http or https followed by any host text containing .site.
            // Matching agreement pages open BrowserActivity with a fixed title instead of loading
            // in place.
            if (Tools.Regex.isMatch("https*://.*\\.site.*evaluating-terms", url) || Tools.Regex.isMatch("https*://.*\\.site.*crowdAgreement", url)) {
                ARouter.getInstance().build("/common/BrowserActivity")
                        .withString("url", url)
                        .withString("title","产品众测协议")
                        .withBoolean("more",true)
                        .navigation();
                return true;
            }
            if (Tools.ImageType.isImage(url)) {
                try {
                    // The viewer activity is looked up by name. If that class cannot be loaded or
                    // is not an OpenImageActivity, the exception returns false and the WebView
                    // loads the image itself.
                    Class<? extends OpenImageActivity> activity = (Class<? extends OpenImageActivity>) Class.forName("com.selrenix.common.activity.DGOpenImageActivity").asSubclass(OpenImageActivity.class);
                    OpenImage.with(webView.getContext()).setOpenImageActivityCls(activity)
                            .setNoneClickView()
                            .setImageUrl(url, MediaType.IMAGE).show();
                    return true;
                } catch (Exception e) {
                    return false;
                }
            }
            if (webType != 50) {
                if (Tools.Video.isVideo(url)) {
                    ARouter.getInstance().build("/video/VideoPlay").withString("path", url).navigation();
                } else {
                    ShopAppUtils.openIntent(webView.getContext(), url);
                }
                return true;
            }
            // With the default web type, the WebView loads the URL itself.
            return false;
        } else if (url.startsWith("selrenix4://")) {
            try {
                // Routing errors are only logged; the URL is consumed either way.
                mH5NativeCLickRouter.route(webView, url);
            } catch (Exception e) {
                LogUtils.e("h5router", "H5NativeCLickRouter.route=" + e.getMessage());
            }
            return true;
        } else if (url.startsWith("file://")) {
            return true;
        } else if (ShopAppUtils.openIntent(webView.getContext(), url)) {
            return true;
        } else {
            if (url.startsWith("http")) {
                GoRouter.INSTANCE.goBrowser(url);
            }
            return true;
        }
    }

    /**
     * These are plain substring checks, so a fragment anywhere in the URL, including the query
     * string, counts as a match.
     */
    private boolean openShopWeb(WebView webView, String url) {
        if (url.contains("jd.com")) {
            return true;
        }
        if (url.contains("taobao")) {
            return true;
        }
        if (url.contains("tmall")) {
            return true;
        }
        if (url.startsWith("http") && url.contains("duo_coupon_landing")) {
            return true;
        }
        if (url.startsWith("http") && url.contains("m.suning.c")) {
            return true;
        }
        if (url.contains("pinduoduo")) {
            return true;
        }
        if (url.contains("www.amazon")) {
            return true;
        }
        return false;
    }

    /**
     * Matches app-launch schemes. This list is checked before the web-host list.
     */
    private boolean openShopWeb2(WebView webView, String url) {
        if (url.contains("taobao://")) {
            return true;
        }
        if (url.contains("tmall://")) {
            return true;
        }
        if (url.contains("openapp.jdmobile://")) {
            return true;
        }
        if (url.startsWith("suning://")) {
            return true;
        }
        if (url.startsWith("pinduoduo://com.xunmeng.pinduoduo")) {
            return true;
        }
        return false;
    }

    public void setWebType(int webType) {
        this.webType = webType;
    }
}
