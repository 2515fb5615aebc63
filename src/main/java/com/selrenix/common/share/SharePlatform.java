/*
 * Starts third-party logins. WeChatLogin sends an OAuth authorization request through the WeChat
 * SDK. fastLogin runs a ShareSDK authorization for a Plat and reports the outcome to a
 * LoginActionListener, posting each callback through Tools.Handlers.
 */
package com.selrenix.common.share;

import android.content.Context;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

import com.app.base.utils.ToastUtils;
import com.app.tool.Tools;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.HashMap;

public class SharePlatform {

    private static final String WX_APP_ID = "YOUR_WECHAT_APP_ID";
    /**
     * Replaced on every WeChatLogin call and kept static.
     */
    private static IWXAPI wxapi;

    /**
     * The constructor takes (type, name) in that order. type is the ShareSDK platform name used
     * for lookup; name is the display label used in the missing-client toast.
     */
    public enum Plat {

        Wechat(cn.sharesdk.wechat.friends.Wechat.NAME, "微信"),
        QQ(cn.sharesdk.tencent.qq.QQ.NAME, "QQ"),
        SinaWeibo(cn.sharesdk.sina.weibo.SinaWeibo.NAME, "新浪微博");

        private String name;
        private String type;

        Plat(String type, String name) {
            this.name = name;
            this.type = type;
        }

        public String getType() {
            return type;
        }

        public String getName() {
            return name;
        }
    }

    /**
     * Returns true whatever sendReq does. This class does not handle the authorization reply.
     */
    public static boolean WeChatLogin(Context context) {
        wxapi = WXAPIFactory.createWXAPI(context, WX_APP_ID);
        wxapi.registerApp(WX_APP_ID);
        SendAuth.Req req = new SendAuth.Req();
        // In WeChat OAuth, this scope asks for user profile access, and state is echoed back in
        // the reply.
        req.scope = "snsapi_userinfo";
        req.state = "wechat_login_selrenix";
        wxapi.sendReq(req);
        return true;
    }

    public static boolean fastLogin(final Plat plat, final LoginActionListener loginActionListener) {
        final Platform pf = ShareSDK.getPlatform(plat.getType());
        // Clearing the stored account forces a fresh authorization on each login.
        pf.removeAccount(true);
        pf.SSOSetting(false);
        pf.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                // The callback is re-posted through Tools.Handlers rather than calling the
                // listener directly from the SDK callback.
                Tools.Handlers.post(() -> {
                    // The token is read from the platform's stored account after completion; the
                    // returned map is ignored.
                    String token = platform.getDb().getToken();
                    loginActionListener.onComplete(plat, token);
                });
            }

            @Override
            public void onError(Platform platform, int i, Throwable throwable) {
                Tools.Handlers.post(() -> loginActionListener.onError(plat));
            }

            @Override
            public void onCancel(Platform platform, int i) {
                Tools.Handlers.post(new Runnable() {
                    @Override
                    public void run() {
                        loginActionListener.onCancel(plat);

                    }
                });
            }
        });
        // Sina Weibo skips the installed-client check and always starts authorization.
        if (plat.getType().equals(Plat.SinaWeibo.getType())) {
            pf.showUser(null);
            return true;
        }

        // Other platforms need their client installed. Otherwise a toast shows, false is returned,
        // and the listener is never called.
        if (pf.isClientValid()) {
            pf.showUser(null);
            return true;
        } else {
            ToastUtils.showShort("未安装" + plat.getName() + "客户端");
            return false;
        }
    }
}
