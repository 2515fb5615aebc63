/*
 * Robolectric shadow standing in for the native part of Easemob's message object (hyphenate-chat's EMAMessage,
 * backed by libhyphenate.so): a message made to be sent keeps its sender, receiver, id and times here in plain
 * fields. Bodies and attributes stay with the SDK's defaults (nothing is sent: the chat server can't be reached).
 */
package com.selsario.digit.host.shadows;

import com.hyphenate.chat.adapter.message.EMAMessage;
import com.hyphenate.chat.adapter.message.EMAMessageBody;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;

import java.util.UUID;

@Implements(value = EMAMessage.class, isInAndroidSdk = false)
public class ShadowEMAMessage {
    private String msgId;
    private String from;
    private String to;
    private long timeStamp;
    private long localTime;

    @Implementation
    protected static EMAMessage nativeCreateSendMessage(String from, String to, EMAMessageBody body, int chatType) {
        EMAMessage message = new EMAMessage();
        ShadowEMAMessage state = Shadow.extract(message);
        state.msgId = UUID.randomUUID().toString().replace("-", "");
        state.from = from;
        state.to = to;
        state.timeStamp = state.localTime = System.currentTimeMillis();
        return message;
    }

    @Implementation
    protected String nativeMsgId() { return msgId; }

    @Implementation
    protected void nativeSetMsgId(String id) { msgId = id; }

    @Implementation
    protected String nativeFrom() { return from; }

    @Implementation
    protected void nativeSetFrom(String from) { this.from = from; }

    @Implementation
    protected String nativeTo() { return to; }

    @Implementation
    protected void nativeSetTo(String to) { this.to = to; }

    @Implementation
    protected long nativeTimeStamp() { return timeStamp; }

    @Implementation
    protected void nativeSetTimeStamp(long time) { timeStamp = time; }

    @Implementation
    protected long nativeGetLocalTime() { return localTime; }

    @Implementation
    protected void nativeSetLocalTime(long time) { localTime = time; }
}
