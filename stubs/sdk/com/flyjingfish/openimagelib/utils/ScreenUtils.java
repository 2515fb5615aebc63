// Replacement for OpenImage (com.flyjingfish.openimagelib, not served): size helpers.
package com.flyjingfish.openimagelib.utils;

import android.content.Context;

public class ScreenUtils {
    public static float dp2px(Context context, float dp) {
        return dp * context.getResources().getDisplayMetrics().density;
    }
}
