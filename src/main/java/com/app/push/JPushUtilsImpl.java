/*
 * Drives the JPush SDK for the app's JPushUtils abstraction: turning push on and off, clearing
 * badges and notifications, styling default notifications, and managing the user alias and the
 * content_push tag. Most methods wrap their SDK calls in a catch on Throwable that only prints the
 * stack trace, so failures do not reach callers. openJPush initialises the SDK, stores the
 * registration ID in DGUtil.PUSH_ID and sets MessageSettingConfig.isOpenJPush to true.
 */
package com.app.push;

import android.app.Notification;
import android.content.Context;

import cn.jiguang.api.utils.JCollectionAuth;
import cn.jpush.android.api.BasicPushNotificationBuilder;
import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.ups.JPushUPSManager;

import com.app.base.config.MessageSettingConfig;
import com.app.base.utils.DGUtil;
import com.app.base.utils.JPushUtils;
import com.app.base.utils.LoginUtils;
import com.app.kotlin.JudgeUtilKt;
import com.app.lib.log.LogUtils;
import com.app.tool.Tools;

import java.util.HashSet;
import java.util.Set;

public class JPushUtilsImpl extends JPushUtils {
    @Override
    public void clearBadge(Context context) {
        try {
            JPushInterface.setBadgeNumber(context, 0);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    @Override
    public void clearAllNotifications(Context context) {
        try {
            JPushInterface.clearAllNotifications(context);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    @Override
    public void closeJPushAuth(Context context) {
        try {
            // Revokes JPush data collection authorization; openJPush grants it again before init.
            JCollectionAuth.setAuth(context, false);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    /**
     * 开启推送
     *
     * @param context
     */
    @Override
    public void openJPush(Context context) {
        try {
            JPushInterface.setDebugMode(false);
            // Authorization is granted, and auto wakeup and link merging are switched off, before
            // init, so the SDK starts with these settings in place.
            JCollectionAuth.setAuth(context, true);
            JCollectionAuth.enableAutoWakeup(context, false);
            JPushInterface.setLinkMergeEnable(context, false);
            JPushInterface.init(context);
            // resumePush reverses an earlier stopPush, so calling openJPush after stopPush
            // restarts delivery.
            JPushInterface.resumePush(context);
            JPushUPSManager.turnOnPush(context, result -> {
                //用户异步处理厂商返回结果
                LogUtils.e("JPushUtils", "JPushUPSManager 开启推送服务");
            });
            changeJPushLogo(context);
            // PushMessageReceiver.onRegister also writes DGUtil.PUSH_ID when registration
            // completes, provided the privacy policy was agreed.
            DGUtil.PUSH_ID = JPushInterface.getRegistrationID(context);
            LogUtils.e("JPushUtils", "JPushRegistrationID:" + DGUtil.PUSH_ID);
            MessageSettingConfig.isOpenJPush = true;
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    /**
     * 关闭推送
     *
     * @param context
     */
    @Override
    public void stopPush(Context context) {
        try {
            // Each channel has its own try block, so a failure while stopping JPush still lets the
            // vendor channel be turned off. Both calls use the application context.
            JPushInterface.stopPush(context.getApplicationContext());
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        try {
            JPushUPSManager.turnOffPush(context.getApplicationContext(), s -> {
                LogUtils.e("noah", "JPushUPSManager 停止极光推送");
            });
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }

    }

    /**
     * 定制notification中的logo等属性
     *
     * @param context
     */
    @Override
    public void changeJPushLogo(Context context) {
        // Has no try/catch of its own; when called from openJPush, that method's handler covers
        // it. Auto-cancel removes the notification on tap, and the defaults add vibration, lights
        // and sound.
        BasicPushNotificationBuilder builder = new BasicPushNotificationBuilder(context);
        builder.statusBarDrawable = com.app.base.R.drawable.selrenix_notify_icon;
        builder.notificationFlags = Notification.FLAG_AUTO_CANCEL | Notification.FLAG_SHOW_LIGHTS;
        builder.notificationDefaults = Notification.DEFAULT_VIBRATE | Notification.DEFAULT_LIGHTS | Notification.DEFAULT_SOUND;

        JPushInterface.setDefaultPushNotificationBuilder(builder);
    }

    @Override
    public void pushContent(boolean value) {
        // 设置TAG 订阅/移除 content_push 内容推送
        try {
            // The set holds the single tag content_push, and 101 is passed as the sequence
            // argument to both addTags and deleteTags.
            Set<String> set = new HashSet<>();
            set.add("content_push");
            if (value) {
                JPushInterface.addTags(Tools.getContext(), 101, set);
            } else {
                JPushInterface.deleteTags(Tools.getContext(), 101, set);
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    @Override
    public void setAlias(boolean isBind) {
        try {

            if (isBind) {
                // Binding is skipped when LoginUtils returns an empty user ID. Unbinding needs no
                // ID and uses the same sequence 1.
                String userId = LoginUtils.getInstance().getUserId();
                // 设置别名 绑定/解绑 ALIAS 站内消息
                if (JudgeUtilKt.isNotEmpty(userId)) {
                    JPushInterface.setAlias(Tools.getContext(), 1, userId);
                }
            } else {
                JPushInterface.deleteAlias(Tools.getContext(), 1);
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }
}
