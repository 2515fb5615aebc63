/*
 * Callback for skin changes, delivered by SkinManager on the main thread.
 */
package com.skin.libs.iface;

/**
 * Told after each skin change; {@code isHasSkin} is true while a skin (night) is loaded.
 */
public interface OnSkinObserver {
    void onSkinChange(boolean isHasSkin);
}
