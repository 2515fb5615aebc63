/*
 * A hook that receives each created view together with its tag name and the attributes it was
 * inflated from.
 */
package com.skin.libs.iface;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * Implemented by a registered activity: called with every view its inflater creates.
 */
public interface OnInflaterInterceptor {
    void interceptorCreateView(Context context, View view, String name, AttributeSet attrs);
}
