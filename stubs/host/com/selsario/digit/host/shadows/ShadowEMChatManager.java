/*
 * Robolectric shadow standing in for the native part of Easemob's chat manager (hyphenate-chat's EMChatManager,
 * whose local message store lives in libhyphenate.so): saveMessage keeps the message in a plain list.
 */
package com.selsario.digit.host.shadows;

import com.hyphenate.chat.EMChatManager;
import com.hyphenate.chat.EMMessage;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.List;

@Implements(value = EMChatManager.class, isInAndroidSdk = false)
public class ShadowEMChatManager {
    /**
     * Messages land only in this list, not the SDK's local store.
     */
    private final List<EMMessage> saved = new ArrayList<>();

    @Implementation
    protected void saveMessage(EMMessage message) {
        saved.add(message);
    }
}
