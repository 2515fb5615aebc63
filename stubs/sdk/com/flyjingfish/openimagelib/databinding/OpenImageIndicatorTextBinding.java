// Replacement for OpenImage (com.flyjingfish.openimagelib, not served): the "3/9" page indicator over the pager.
package com.flyjingfish.openimagelib.databinding;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Built in code; a generated view binding instead offers static inflate() and getRoot().
 */
public class OpenImageIndicatorTextBinding {
    public final FrameLayout root;
    public final TextView tvShowPos;

    public OpenImageIndicatorTextBinding(Context context) {
        root = new FrameLayout(context);
        tvShowPos = new TextView(context);
        tvShowPos.setTextColor(Color.WHITE);
        tvShowPos.setTextSize(16);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        lp.bottomMargin = (int) (40 * context.getResources().getDisplayMetrics().density);
        root.addView(tvShowPos, lp);
    }
}
