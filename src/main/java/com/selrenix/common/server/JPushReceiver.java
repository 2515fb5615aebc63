/*
 * Handles notifications delivered through the JPush SDK. It hides a notification whose extras
 * carry jpush_type 4 while the app is in the foreground. It passes notification taps to
 * JPushUtils.handlerClick and saves each arrived notification as a PushInfo record. getPushInfo
 * reads the JSON extras in one of two shapes, keyed by "jpush_type" or by "type", and maps them
 * onto the record's type, aid, url and image fields. A parse failure keeps whatever was set before
 * it.
 */
package com.selrenix.common.server;

import android.content.Context;

import cn.jpush.android.api.NotificationMessage;
import cn.jpush.android.service.JPushMessageReceiver;

import com.app.base.db.PushInfo;
import com.app.base.utils.DGUtil;
import com.app.lib.log.LogUtils;

import org.json.JSONObject;

public class JPushReceiver extends JPushMessageReceiver {

    @Override
    public boolean isNeedShowNotification(Context context, NotificationMessage message, String s) {
        // The extras are inspected only while DGUtil.isAppForeground is set; otherwise the SDK's
        // default decision applies.
        if (DGUtil.isAppForeground) {
            try {
                JSONObject object = new JSONObject(message.notificationExtras);
                // has() is checked because optInt would yield 0 for a missing key; only the value
                // 4 suppresses display.
                if (object.has("jpush_type") && object.optInt("jpush_type") == 4) {
                    LogUtils.e("JPushReceiver", "收到私信,应用在前台,不显示通知");
                    return false;
                }
            } catch (Exception e) {
                // Malformed or null extras end up here, and the method falls back to the SDK's
                // default decision.
                e.printStackTrace();
            }
        }
        return super.isNeedShowNotification(context, message, s);
    }

    /**
     * 点击了通知
     *
     * @param context
     * @param message
     */
    @Override
    public void onNotifyMessageOpened(Context context, NotificationMessage message) {
        LogUtils.e("JPushReceiver", "onNotifyMessageOpened");
        // The SDK's own handling runs first; the tap is routed only afterwards.
        super.onNotifyMessageOpened(context, message);
        try {
            // Without extras there is nothing to route, so a tap on such a notification only gets
            // the default handling.
            if (message.notificationExtras != null) {
                JPushUtils.handlerClick(new JSONObject(message.notificationExtras), context);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 通知到达
     *
     * @param context
     * @param message
     */
    @Override
    public void onNotifyMessageArrived(Context context, NotificationMessage message) {
        super.onNotifyMessageArrived(context, message);
        // Every arrival builds and saves a new record; nothing here checks for duplicates.
        PushInfo pushInfo = getPushInfo(message);
        pushInfo.save();
        LogUtils.e("JPushReceiver", "onNotifyMessageArrived");
    }

    private PushInfo getPushInfo(NotificationMessage message) {
        PushInfo pushInfo = new PushInfo();
        pushInfo.setTime(System.currentTimeMillis());
        pushInfo.setTitle(message.notificationTitle);
        pushInfo.setContent(message.notificationContent);
        // Default type 1 survives when the extras are missing, unparsable, or match neither shape.
        pushInfo.setType(1);
        try {
            JSONObject object = new JSONObject(message.notificationExtras);
            if (object.has("jpush_type")) {
                // getInt throws for a non-numeric value; the catch below then leaves the record
                // with type 1 plus title and content.
                int type = object.getInt("jpush_type");
                int objectType = 1;
                if (object.has("object_type")) {
                    objectType = object.optInt("object_type");
                }
                // jpush_type 1 to 4 overrides object_type with 51 to 54. For example, jpush_type 2
                // with object_type 7 gives 52; jpush_type 9 with object_type 7 gives 7; jpush_type
                // 9 without object_type gives 1.
                if (type == 1) {
                    objectType = 51;
                } else if (type == 2) {
                    objectType = 52;
                } else if (type == 3) {
                    objectType = 53;
                } else if (type == 4) {
                    objectType = 54;
                }
                pushInfo.setType(objectType);
                if (object.has("object_id")) {
                    pushInfo.setAid(object.optInt("object_id"));
                }
                // Only type 4 stores its "from" value, and it goes into the url field.
                if (type == 4 && object.has("from")) {
                    pushInfo.setUrl(object.optString("from"));
                }
            } else if (object.has("type")) {
                if (object.has("href")) {
                    pushInfo.setUrl(object.optString("href"));
                    pushInfo.setType(50);
                } else if (object.has("aid")) {
                    pushInfo.setAid(object.optInt("aid"));
                    if (object.has("type")) {
                        pushInfo.setType(object.optInt("type"));
                    }
                }
                if (object.has("image")) {
                    pushInfo.setImage(object.optString("image"));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return pushInfo;
    }

}
