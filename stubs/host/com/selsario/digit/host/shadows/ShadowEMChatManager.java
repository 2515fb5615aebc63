/*
 * Robolectric shadow standing in for the native part of Easemob's chat manager (hyphenate-chat's EMChatManager,
 * whose local message store lives in libhyphenate.so): saveMessage keeps nothing, as nothing here reads the store.
 */
package com.selsario.digit.host.shadows;

import com.hyphenate.chat.EMChatManager;
import com.hyphenate.chat.EMMessage;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(value = EMChatManager.class, isInAndroidSdk = false)
public class ShadowEMChatManager {
    @Implementation
    protected void saveMessage(EMMessage message) {
    }
}
