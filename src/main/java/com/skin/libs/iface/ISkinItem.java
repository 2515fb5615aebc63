/*
 * A view-level hook whose apply runs depth-first, parent before children, on each change.
 */
package com.skin.libs.iface;

/**
 * A view that repaints itself from {@link com.skin.libs.SkinManager} when the skin changes.
 * Every view implementing it in a registered activity's view tree gets {@link #apply()}.
 */
public interface ISkinItem {
    void apply();
}
