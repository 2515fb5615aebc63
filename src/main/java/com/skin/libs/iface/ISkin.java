/*
 * A hook to repaint one given view from the current skin.
 */
package com.skin.libs.iface;

import android.view.View;

/**
 * Something (an adapter, say) that repaints a view it made from the current skin.
 */
public interface ISkin {
    void applySkin(View view);
}
