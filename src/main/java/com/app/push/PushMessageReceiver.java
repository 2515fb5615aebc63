/*
 * Receives JPush SDK callbacks and turns them into app actions. On registration it stores the ID
 * and binds the user alias, but only once the privacy policy is agreed. Each arriving notification
 * is parsed into a PushInfo and saved, and an UnreadEvent is posted for types from COMMENT to
 * CHAT. Private-message notifications (jpush_type 4) are hidden while the app is in the
 * foreground. A tapped notification's extras go to handlerClick, which either posts a SkipEvent to
 * the running app or starts TransferActivity. Two extras formats are read: the jpush_type scheme
 * and an older type/href/aid scheme.
 */
package com.app.push;

import android.content.Context;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.NotificationMessage;
import cn.jpush.android.service.JPushMessageReceiver;

import com.app.base.db.PushInfo;
import com.app.base.event.SkipEvent;
import com.app.base.event.UnreadEvent;
import com.app.base.utils.DGUtil;
import com.app.base.utils.JPushUtils;
import com.app.lib.log.LogUtils;
import com.selrenix.common.activity.TransferActivity;
import com.selrenix.common.privacy.PrivacyControl;
import com.selrenix.network.SelrenixTypes;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class PushMessageReceiver extends JPushMessageReceiver {

    @Override
    public void onRegister(Context context, String registrationId) {
        // Until the policy is agreed, nothing is stored and no alias is bound. The ID is re-read
        // from the SDK instead of taken from the registrationId argument.
        if (PrivacyControl.isAgreePolicy) {
            DGUtil.PUSH_ID = JPushInterface.getRegistrationID(context);
            JPushUtils.shared().setAlias(true);
        }

    }

    @Override
    public boolean isNeedShowNotification(Context context, NotificationMessage message, String jsonExtras) {

        // Notifications are suppressed only while the app is in the foreground; in the background
        // every one is shown.
        if (DGUtil.isAppForeground) {
            try {
                // Any parse error is caught and printed, and the method falls through to showing
                // the notification.
                JSONObject jsonObject = new JSONObject(message.notificationExtras);
                if (jsonObject.has("jpush_type")) {
                    int type = jsonObject.optInt("jpush_type");
                    if (type == 4) {
                        LogUtils.e("JPushReceiver", "收到私信,应用在前台,不显示通知");
                        return false;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return true;
    }

    @Override
    public void onNotifyMessageOpened(Context context, NotificationMessage message) {
        LogUtils.e("JPushReceiver", "onNotifyMessageOpened");
        try {
            // When extras are null, click handling is skipped entirely, so no UnreadEvent is
            // posted either.
            if (message.notificationExtras != null) {
                JSONObject jsonObject = new JSONObject(message.notificationExtras);
                handlerClick(jsonObject, context);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onNotifyMessageArrived(Context context, NotificationMessage message) {
        // The record is saved before the type check, so every arriving notification is stored even
        // when its type posts no event.
        PushInfo pushInfo = getPushInfo(message);
        pushInfo.save();
        LogUtils.e("JPushReceiver", "onNotifyMessageArrived");
        // The range test depends on the numeric order of the SelrenixTypes constants, from COMMENT
        // up to CHAT.
        if (pushInfo.getType() >= SelrenixTypes.COMMENT && pushInfo.getType() <= SelrenixTypes.CHAT) {
            EventBus.getDefault().post(new UnreadEvent(true));
        }
    }

    private PushInfo getPushInfo(NotificationMessage message) {
        PushInfo pushInfo = new PushInfo();
        pushInfo.setTime(System.currentTimeMillis());
        pushInfo.setTitle(message.notificationTitle);
        pushInfo.setContent(message.notificationContent);
        // Type defaults to 1. It stays 1 when extras carry no recognised keys. If parsing fails,
        // the time, title and content already set are kept.
        pushInfo.setType(1);
        try {
            JSONObject object = new JSONObject(message.notificationExtras);

            if (object.has("jpush_type")) {

                // getInt, unlike optInt, throws when jpush_type is not numeric; the catch then
                // leaves type 1.
                int type = object.getInt("jpush_type");
                // object_type is only a fallback: jpush_type values 1 to 4 override it with
                // COMMENT, ATTENTION, PRAISE and CHAT. Example: jpush_type 2 with object_type 7
                // stores ATTENTION, while jpush_type 5 with object_type 7 stores 7.
                int objectType = 1;
                if (object.has("object_type")) {
                    objectType = object.optInt("object_type");
                }
                if (type == 1) {
                    objectType = SelrenixTypes.COMMENT;
                } else if (type == 2) {
                    objectType = SelrenixTypes.ATTENTION;
                } else if (type == 3) {
                    objectType = SelrenixTypes.PRAISE;
                } else if (type == 4) {
                    objectType = SelrenixTypes.CHAT;
                }
                pushInfo.setType(objectType);
                if (object.has("object_id")) {
                    pushInfo.setAid(object.optInt("object_id"));
                }
                // For chat pushes, the from field is stored in the URL slot, the same way
                // handlerClick passes it on as url.
                if (type == 4) {
                    if (object.has("from")) {
                        pushInfo.setUrl(object.optString("from"));
                    }
                }
            } else if (object.has("type")) { // 兼容旧版格式
                // In the legacy format, href takes precedence and sets BROWSER, leaving aid
                // unread; otherwise aid and the numeric type are taken. image is read in either
                // case.
                if (object.has("href")) {
                    pushInfo.setUrl(object.optString("href"));
                    pushInfo.setType(SelrenixTypes.BROWSER);

                } else if (object.has("aid")) {
                    pushInfo.setAid(object.optInt("aid"));
                    if (object.has("type")) {
                        pushInfo.setType(object.optInt("type"));
                    }
                }
                if (object.has("image")) {
                    pushInfo.setImage(object.optString("image"));
                }
            } else { // 兼容旧版格式
                // Without jpush_type or type, only an href is used, and it is opened as BROWSER.
                if (object.has("href")) {
                    pushInfo.setUrl(object.optString("href"));
                    pushInfo.setType(SelrenixTypes.BROWSER);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();

        }
        return pushInfo;
    }

    /**
     * Static, so a click can be handled from a JSON payload without a receiver instance.
     */
    public static void handlerClick(JSONObject jsonObject, Context context) {
        try {
            if (jsonObject.has("jpush_type")) {
                int type = jsonObject.optInt("jpush_type");
                // Uses the same mapping as getPushInfo: aid defaults to 0, url to null, and
                // object_type (default 1) is overridden by jpush_type 1 to 4.
                int aid = 0;
                String url = null;
                if (jsonObject.has("object_id")) {
                    aid = jsonObject.optInt("object_id");
                }

                int objectType = 1;
                if (jsonObject.has("object_type")) {
                    objectType = jsonObject.optInt("object_type");
                }

                if (type == 4) {
                    if (jsonObject.has("from")) {
                        url = jsonObject.optString("from");
                    }
                }
                if (type == 1) {
                    objectType = SelrenixTypes.COMMENT;
                } else if (type == 2) {
                    objectType = SelrenixTypes.ATTENTION;
                } else if (type == 3) {
                    objectType = SelrenixTypes.PRAISE;
                } else if (type == 4) {
                    objectType = SelrenixTypes.CHAT;
                }
                // isAppRun picks the route: a running app gets a SkipEvent over EventBus,
                // otherwise TransferActivity is started with the same type, aid and url.
                if (DGUtil.isAppRun) {

                    SkipEvent event = new SkipEvent(objectType, aid, url);
                    EventBus.getDefault().post(event);
                } else {
                    TransferActivity.start(context, objectType, aid, url);
                }
            } else if (jsonObject.has("type")) { // 兼容旧版格式
                int aid = 0;
                int type = 1;
                String url = null;
                if (jsonObject.has("aid")) {
                    aid = jsonObject.optInt("aid");
                }
                if (jsonObject.has("type")) {
                    type = jsonObject.optInt("type");
                }

                // href replaces the legacy type with BROWSER but keeps any aid. Example: type 3,
                // aid 12 and an href give BROWSER, 12 and that href.
                if (jsonObject.has("href")) {
                    url = jsonObject.optString("href");
                    type = SelrenixTypes.BROWSER;
                }
                if (DGUtil.isAppRun) {

                    SkipEvent event = new SkipEvent(type, aid, url);
                    EventBus.getDefault().post(event);
                } else {
                    TransferActivity.start(context, type, aid, url);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Runs after every handled click, including parse failures and payloads with neither key,
        // so unread state is refreshed on each tap.
        EventBus.getDefault().post(new UnreadEvent(true));

    }

}
