package com.app.push;

import android.content.Context;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.NotificationMessage;
import cn.jpush.android.service.JPushMessageService;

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

/**
 * Receives push callbacks; arrived notifications are stored as PushInfo and clicks are routed to
 * pages.
 */
public class PushMessageService extends JPushMessageService {
    /**
     * 注册成功时调用
     */
    @Override
    public void onRegister(Context context, String registrationId) {
        // Registration is only used after the privacy policy is accepted, so the ID and alias stay
        // unset until then.
        if (PrivacyControl.isAgreePolicy) {
            DGUtil.PUSH_ID = JPushInterface.getRegistrationID(context);
            JPushUtils.shared().setAlias(true);
        }
    }

    /**
     * 显示通知之前被调用，返回 false则不显示通知。
     */
    @Override
    public boolean isNeedShowNotification(Context context, NotificationMessage message, String notificationChannelId) {
        //程序在前台才实行
        if (DGUtil.isAppForeground) {
            try {
                JSONObject object = new JSONObject(message.notificationExtras);
                if (object.has("jpush_type")) {
                    int type = object.optInt("jpush_type");
                    // Type 4 is a private message; while the app is in the foreground its
                    // notification is suppressed.
                    if (type == 4) {
                        LogUtils.e("JPushReceiver", "收到私信,应用在前台,不显示通知");
                        return false;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Any parse failure or other type falls through to showing the notification.
        return true;
    }

    /**
     * 点击通知时回调，跳转到对应的页面。
     */
    @Override
    public void onNotifyMessageOpened(Context context, NotificationMessage message) {
        LogUtils.e("JPushReceiver", "onNotifyMessageOpened");
        try {
            // Null extras are skipped here, so no click routing happens and no unread event is
            // posted.
            if (message.notificationExtras != null) {
                handlerClick(new JSONObject(message.notificationExtras), context);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 收到通知时回调，这时候用户还没有点击。
     */
    @Override public void onNotifyMessageArrived(Context context, NotificationMessage message) {
        PushInfo info = getPushInfo(message);
        info.save();
        LogUtils.e("JPushReceiver", "onNotifyMessageArrived");
        // Stored types 51 to 54 come from jpush_type 1 to 4, so only those raise the unread badge.
        if (info.getType() >= SelrenixTypes.COMMENT && info.getType() <= SelrenixTypes.CHAT) {
            EventBus.getDefault().post(new UnreadEvent(true));
        }
    }

    /**
     * Builds a record with type 1 by default; unparseable extras leave just time, title and
     * content set.
     */
    private PushInfo getPushInfo(NotificationMessage message){
        PushInfo info = new PushInfo();
        info.setTime(System.currentTimeMillis());
        info.setTitle(message.notificationTitle);
        info.setContent(message.notificationContent);
        info.setType(1);
        try {
            JSONObject object = new JSONObject(message.notificationExtras);
            if (object.has("jpush_type")) {
                // getInt throws on a non-numeric value, dropping to the catch with type still 1.
                int messageType = object.getInt("jpush_type");
                int sourceType = 1;
                if (object.has("object_type")) {
                    sourceType = object.optInt("object_type");
                }
                // jpush_type 1 to 4 overrides object_type with 51 to 54; other values keep
                // object_type, or 1 if absent.
                if (messageType == 1) {
                    sourceType = SelrenixTypes.COMMENT;
                } else if (messageType == 2) {
                    sourceType = SelrenixTypes.ATTENTION;
                } else if (messageType == 3) {
                    sourceType = SelrenixTypes.PRAISE;
                } else if (messageType == 4) {
                    sourceType = SelrenixTypes.CHAT;
                }
                info.setType(sourceType);

                if (object.has("object_id")) {
                    info.setAid(object.optInt("object_id"));
                }

                // For private messages the sender field is kept in the url slot.
                if (messageType == 4) {
                    if (object.has("from")) {
                        info.setUrl(object.optString("from"));
                    }
                }
            } else if (object.has("type")) {
                // A link wins over an article id: with href present the type is forced to 50 and
                // aid is ignored.
                if (object.has("href")) {
                    info.setUrl(object.optString("href"));
                    info.setType(SelrenixTypes.BROWSER);
                } else if (object.has("aid")) {
                    info.setAid(object.optInt("aid"));
                    if (object.has("type")) {
                        info.setType(object.optInt("type"));
                    }
                }

                if (object.has("image")) {
                    info.setImage(object.optString("image"));
                }

            } else if (object.has("href")) {
                info.setUrl(object.optString("href"));
                info.setType(SelrenixTypes.BROWSER);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return info;
    }

    /**
     * Public so other entry points can replay a click; the mapping must match getPushInfo so
     * stored and opened types agree.
     */
    public static void handlerClick(JSONObject object, Context context) {
        try {
            if (object.has("jpush_type")) {
                int messageType = object.optInt("jpush_type");
                int objectId = 0;
                if (object.has("object_id")) {
                    objectId = object.optInt("object_id");
                }

                int sourceType = 1;
                if (object.has("object_type")) {
                    sourceType = object.optInt("object_type");
                }
                String url = null;
                if (messageType == 4) {
                    if (object.has("from")) {
                        url = object.optString("from");
                    }
                }

                if (messageType == 1) {
                    sourceType = SelrenixTypes.COMMENT;
                } else if (messageType == 2) {
                    sourceType = SelrenixTypes.ATTENTION;
                } else if (messageType == 3) {
                    sourceType = SelrenixTypes.PRAISE;
                } else if (messageType == 4) {
                    sourceType = SelrenixTypes.CHAT;
                }

                // A running app handles the jump through an event; otherwise a transfer activity
                // starts the app first.
                if (DGUtil.isAppRun) {
                    SkipEvent event = new SkipEvent(sourceType, objectId, url);
                    EventBus.getDefault().post(event);
                } else {
                    TransferActivity.start(context, sourceType, objectId, url);
                }
            } else if (object.has("type")){
                int objectId = 0;
                if (object.has("aid")) {
                    objectId = object.optInt("aid");
                }

                int sourceType = 1;
                if (object.has("type")) {
                    sourceType = object.optInt("type");
                }
                String url = null;

                // Unlike getPushInfo, href here does not discard aid, so objectId may still be set
                // alongside type 50.
                if (object.has("href")) {
                    url = object.optString("href");
                    sourceType = SelrenixTypes.BROWSER;
                }

                if (DGUtil.isAppRun) {
                    SkipEvent event = new SkipEvent(sourceType, objectId, url);
                    EventBus.getDefault().post(event);
                } else {
                    TransferActivity.start(context, sourceType, objectId, url);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Posted even when parsing fails, so the unread state refreshes after every click.
        EventBus.getDefault().post(new UnreadEvent(true));
    }
}
