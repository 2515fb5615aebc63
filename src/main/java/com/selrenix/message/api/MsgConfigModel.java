/*
 * Saves one message setting on the server and mirrors it into the static flags of
 * MessageSettingConfig. setMessage names the setting key and setCheck gives its switch state. call
 * sends them as a one-entry form map, and result updates the local flag only when the server
 * reports success.
 */
package com.selrenix.message.api;

import com.app.base.bean.BaseResult;
import com.app.base.config.MessageSettingConfig;
import com.selrenix.network.request.PostRequestServer;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;

public class MsgConfigModel extends PostRequestServer<MessageApi, BaseResult, MsgConfigModel> {
    private String message;
    private boolean isCheck;

    @Override
    protected void result(BaseResult result) {
        // Each known key updates its own flag. Red-dot keys store the negated switch, so
        // like_red_dot with isCheck true sets isOpenLikeReadTip to false. Three keys also call
        // openJPushNotify after their flag changes. An unknown key changes nothing.
        if (result.isSuccess()) {
            if ("private_message".equals(message)) {
                MessageSettingConfig.isAcceptChat = isCheck;
            } else if ("sys_notify".equals(message)) {
                MessageSettingConfig.isAcceptAllNotify = isCheck;
                MessageSettingConfig.openJPushNotify();
            } else if ("notify_red_dot".equals(message)) {
                MessageSettingConfig.isOpenNotifyReadTip = !isCheck;
            } else if ("mem_notify".equals(message)) {
                MessageSettingConfig.isAcceptMsgNotify = isCheck;
                MessageSettingConfig.openJPushNotify();
            } else if ("like_red_dot".equals(message)) {
                MessageSettingConfig.isOpenLikeReadTip = !isCheck;
            } else if ("comment_red_dot".equals(message)) {
                MessageSettingConfig.isOpenCommentReadTip = !isCheck;
            } else if ("comment_notify".equals(message)) {
                MessageSettingConfig.isOpenCommentReadTip = isCheck;
            } else if ("message_push".equals(message)) {
                MessageSettingConfig.isAcceptContentNotify = isCheck;
                MessageSettingConfig.openJPushNotify();
            } else if ("private_message_push".equals(message)) {
                MessageSettingConfig.isOpenChatNotify = isCheck;
            }
        }
        // super.result runs on both success and failure, after any flag has been updated.
        super.result(result);
    }

    @Override
    protected Call<BaseResult> call(MessageApi server) {
        // message must be set before this runs, since contains is called on it. For example,
        // like_red_dot with isCheck true sends like_red_dot=0, while sys_notify with true sends
        // sys_notify=1.
        Map<String, Integer> tt = new HashMap<>();
        // red-dot settings are stored inverted on the server
        if (message.contains("red_dot")) {
            tt.put(message, isCheck ? 0 : 1);
        } else {
            tt.put(message, isCheck ? 1 : 0);
        }
        return server.saveMessageConf(tt);
    }

    public MsgConfigModel setCheck(boolean isCheck) {
        this.isCheck = isCheck;
        return this;
    }

    public MsgConfigModel setMessage(String message) {
        this.message = message;
        return this;
    }
}
