/*
 * Routes a tapped push payload to its target. It reads the same two extras shapes as
 * JPushReceiver.getPushInfo, with the same type mapping, to derive objectType, aid and href. When
 * DGUtil.isAppRun is set, it posts a SkinEvent on EventBus for the running app to handle;
 * otherwise it starts TransferActivity with the same three values. An UnreadEvent(true) is posted
 * on every call, even when the payload matches neither shape or parsing fails.
 */
package com.selrenix.common.server;

import android.content.Context;

import com.app.base.event.SkinEvent;
import com.app.base.event.UnreadEvent;
import com.app.base.utils.DGUtil;
import com.selrenix.common.activity.TransferActivity;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class JPushUtils {

    public static void handlerClick(JSONObject object, Context context) {
        try {
            if (object.has("jpush_type")) {
                int aid = 0;
                // Missing keys default to aid 0, objectType 1 and href null.
                int type = object.optInt("jpush_type");
                if (object.has("object_id")) {
                    aid = object.optInt("object_id");
                }
                int objectType = 1;
                if (object.has("object_type")) {
                    objectType = object.optInt("object_type");
                }
                String href = null;
                // Only a type-4 payload carries its "from" value on as href.
                if (type == 4 && object.has("from")) {
                    href = object.optString("from");
                }
                // Same mapping as the receiver: jpush_type 3 gives 53 whatever object_type says;
                // unmapped types keep object_type, or 1 if it is absent.
                if (type == 1) {
                    objectType = 51;
                } else if (type == 2) {
                    objectType = 52;
                } else if (type == 3) {
                    objectType = 53;
                } else if (type == 4) {
                    objectType = 54;
                }

                if (DGUtil.isAppRun) {
                    EventBus.getDefault().post(new SkinEvent(objectType, aid, href));
                } else {
                    TransferActivity.start(context, objectType, aid, href);
                }
            } else if (object.has("type")) {
                int aid = 0;
                if (object.has("aid")) {
                    aid = object.optInt("aid");
                }
                int objectType = 1;
                if (object.has("type")) {
                    objectType = object.optInt("type");
                }
                String href = null;
                // Unlike the stored PushInfo, a payload with href still passes aid along, while
                // objectType is forced to 50.
                if (object.has("href")) {
                    href = object.optString("href");
                    objectType = 50;
                }
                if (DGUtil.isAppRun) {
                    EventBus.getDefault().post(new SkinEvent(objectType, aid, href));
                } else {
                    TransferActivity.start(context, objectType, aid, href);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // This runs outside the try, so it follows caught failures and unmatched payloads as well.
        EventBus.getDefault().post(new UnreadEvent(true));
    }

}
