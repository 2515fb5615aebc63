/*
 * Implements IApplicationInit, so its onCreate passes the given Application to
 * ChatManager.initChatSdk.
 */
package com.selrenix.message.chat;

import android.app.Application;

import com.app.base.intface.IApplicationInit;

/**
 * 聊天-application初始化
 */

public class ChatApplication implements IApplicationInit {
    @Override
    public void onCreate(Application application) {
        ChatManager.initChatSdk(application);
    }
}
