/*
 * Holds notification preferences and unread counters as mutable static fields shared across the
 * app, with no persistence in this class. The no-argument openJPushNotify sends true only when all
 * three accept flags are true.
 */
package com.app.base.config;

import com.app.base.utils.JPushUtils;

public class MessageSettingConfig {
    public static boolean isOpenJPush;

    public static void openJPushNotify(boolean isOpen) {
        // When isOpenJPush is false, the call does nothing, whatever isOpen is.
        if(isOpenJPush) {
            JPushUtils.shared().pushContent(isOpen);
        }
    }

    public static void openJPushNotify() {
        openJPushNotify(isAcceptNotify());
    }

    public static boolean hasUnRead() {
        // Any positive counter means there is unread content; zero or negative counts are treated
        // as none.
        if(sNotifyUnReadNumber > 0) {
            return true;
        }
        if(sLikeUnReadNumber > 0) {
            return true;
        }
        if(sCommentUnReadNumber > 0) {
            return true;
        }
        return sChatUnReadNumber > 0;
    }

    public static void initNotify() {
        // Only the three accept flags are reset; the chat flag, tip flags and counters keep their
        // values, and afterwards isAcceptNotify returns false.
        isAcceptAllNotify = false;
        isAcceptMsgNotify = false;
        isAcceptContentNotify = false;
    }

    public static boolean isAcceptNotify() {
        return isAcceptAllNotify && isAcceptMsgNotify && isAcceptContentNotify;
    }

    //所有消息
    public static boolean isAcceptAllNotify;
    //接受消息
    public static boolean isAcceptMsgNotify;
    //推送内容
    public static boolean isAcceptContentNotify;
    //接受聊天
    public static boolean isAcceptChat = true;
    //未读通知数
    public static int sNotifyUnReadNumber;
    //未读喜欢数
    public static int sLikeUnReadNumber;
    //未读评论数
    public static int sCommentUnReadNumber;
    //未读聊天数
    public static int sChatUnReadNumber;

    //评论弹窗
    public static boolean isOpenCommentReadTip = true;
    //喜欢弹窗
    public static boolean isOpenLikeReadTip = true;
    //通知弹窗
    public static boolean isOpenNotifyReadTip = true;
    //聊天消息通知
    public static boolean isOpenChatNotify = true;
}
