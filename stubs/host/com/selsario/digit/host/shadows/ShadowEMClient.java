/*
 * Robolectric shadow standing in for the native part of Easemob's EMClient (hyphenate-chat): init
 * loads libhyphenate.so and starts the native chat client, which a JVM can't. Here init only records
 * the options (the client's own constructor, whose CryptoUtils this JVM's verifier rejects, is skipped),
 * and what the app calls afterwards is answered plainly: the chat server is not reached,
 * so nobody is logged in or connected and a login reports SERVER_NOT_REACHABLE; connection listeners
 * are kept; chatManager() is the SDK's own EMChatManager (its listener lists work in Java).
 */
package com.selsario.digit.host.shadows;

import android.content.Context;

import com.hyphenate.EMCallBack;
import com.hyphenate.EMConnectionListener;
import com.hyphenate.EMError;
import com.hyphenate.chat.EMChatManager;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMOptions;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

/**
 * Every answer is fixed: login fails at once through its callback with SERVER_NOT_REACHABLE,
 * logout returns EM_NO_ERROR, isConnected and isLoggedIn are false, and kept connection listeners
 * are never called.
 */
@Implements(value = EMClient.class, isInAndroidSdk = false)
public class ShadowEMClient {
    private EMOptions options;
    private Context context;
    private final List<EMConnectionListener> connectionListeners = new ArrayList<>();
    private EMChatManager chatManager;

    @Implementation
    protected void __constructor__() {
    }

    @Implementation
    protected void init(Context context, EMOptions options) {
        this.options = options;
        this.context = context;
    }

    @Implementation
    protected void login(String username, String password, EMCallBack callback) {
        if (callback != null) callback.onError(EMError.SERVER_NOT_REACHABLE, "chat server is not reachable");
    }

    @Implementation
    protected int logout(boolean unbindToken) {
        return EMError.EM_NO_ERROR;
    }

    @Implementation
    protected void addConnectionListener(EMConnectionListener listener) {
        if (listener != null && !connectionListeners.contains(listener)) connectionListeners.add(listener);
    }

    @Implementation
    protected boolean isConnected() {
        return false;
    }

    @Implementation
    protected boolean isLoggedIn() {
        return false;
    }

    /** The context init was given (the SDK's session manager reads its preferences through it). */
    @Implementation
    protected Context getContext() {
        return context;
    }

    @Implementation
    protected EMChatManager chatManager() {
        if (chatManager == null) chatManager = ReflectionHelpers.callConstructor(EMChatManager.class);
        return chatManager;
    }
}
