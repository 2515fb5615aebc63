/*
 * Unwraps pushed content from its m_content object to the n_extras object inside it and routes
 * that through JPushUtils.handlerClick. A missing key does nothing, and a JSON parse error is
 * caught and printed.
 */
package com.selrenix.common.server;

import android.content.Context;

import com.app.clib.XiaoMiPushReceiver;

import org.json.JSONObject;

public class PluginXiaoMiReceiver extends XiaoMiPushReceiver {

    @Override
    public void onPushContent(String s, Context context) {
        try {
            JSONObject object = new JSONObject(s);
            if (object.has("m_content")) {
                object = object.getJSONObject("m_content");
                if (object.has("n_extras")) {
                    JPushUtils.handlerClick(object.getJSONObject("n_extras"), context);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
