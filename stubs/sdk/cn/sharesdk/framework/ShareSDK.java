// Stand-in for ShareSDK's entry point (cn.sharesdk, not served): one Platform stand-in per name.
package cn.sharesdk.framework;

import android.content.Context;

import com.mob.MobSDK;

import java.util.HashMap;
import java.util.Map;

import cn.sharesdk.evernote.Evernote;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.system.email.Email;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

public class ShareSDK {
    private static final Map<String, Platform> platforms = new HashMap<>();

    public static void initSDK(Context context) {
        MobSDK.init(context);
    }

    public static synchronized Platform getPlatform(String name) {
        Platform p = platforms.get(name);
        if (p == null) {
            // Only these six names give a platform here and any other name gives null, though
            // ShareSDK serves many more platforms.
            if (Wechat.NAME.equals(name)) p = new Wechat();
            else if (WechatMoments.NAME.equals(name)) p = new WechatMoments();
            else if (SinaWeibo.NAME.equals(name)) p = new SinaWeibo();
            else if (Email.NAME.equals(name)) p = new Email();
            else if (Evernote.NAME.equals(name)) p = new Evernote();
            else if (QQ.NAME.equals(name)) p = new QQ();
            else return null;
            platforms.put(name, p);
        }
        return p;
    }

    public static Platform getPlatform(Context context, String name) {
        initSDK(context);
        return getPlatform(name);
    }
}
