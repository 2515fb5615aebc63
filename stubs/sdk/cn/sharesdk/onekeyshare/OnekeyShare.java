// Stand-in for ShareSDK's one-key share menu (cn.sharesdk onekeyshare, not served): gathers the content,
// lets the user pick a platform when none was set, and hands the content to that platform's stand-in.
package cn.sharesdk.onekeyshare;

import android.app.AlertDialog;
import android.content.Context;
import android.widget.Toast;

import java.util.HashMap;

import cn.sharesdk.evernote.Evernote;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.system.email.Email;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

public class OnekeyShare implements PlatformActionListener {
    private static final String[] PLATFORMS = {Wechat.NAME, WechatMoments.NAME, SinaWeibo.NAME, Email.NAME, Evernote.NAME};
    private final Platform.ShareParams params = new Platform.ShareParams();
    private String platform;
    private boolean silent;
    private PlatformActionListener callback = this;
    private Context context;

    public void setTitle(String title) { params.setTitle(title); }

    public void setText(String text) { params.setText(text); }

    public void setImagePath(String imagePath) { params.setImagePath(imagePath); }

    public void setUrl(String url) { params.setUrl(url); }

    public void setPlatform(String platform) { this.platform = platform; }

    /**
     * Ignored here; ShareSDK's OnekeyShare shows a notification with this icon and title.
     */
    public void setNotification(int icon, String title) {
    }

    /**
     * Here silent only mutes the toasts; in ShareSDK it shares straight away without showing the
     * edit page.
     */
    public void setSilent(boolean silent) { this.silent = silent; }

    public void setCallback(PlatformActionListener callback) { this.callback = callback; }

    public void show(Context context) {
        this.context = context;
        if (platform != null) {
            shareTo(platform);
            return;
        }
        new AlertDialog.Builder(context)
                .setItems(PLATFORMS, (d, which) -> shareTo(PLATFORMS[which]))
                .show();
    }

    private void shareTo(String name) {
        Platform p = ShareSDK.getPlatform(context, name);
        p.setPlatformActionListener(callback);
        p.share(params);
    }

    @Override
    public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
        toast("分享成功");
    }

    @Override
    public void onError(Platform platform, int action, Throwable throwable) {
        toast("分享失败");
    }

    @Override
    public void onCancel(Platform platform, int action) {
        toast("分享已取消");
    }

    private void toast(String text) {
        if (!silent && context != null) Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }
}
