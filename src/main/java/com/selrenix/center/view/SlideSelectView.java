/*
 * Adds only getSelectTextSize to the common slider.
 */
package com.selrenix.center.view;

import android.content.Context;
import android.util.AttributeSet;

import com.app.base.AdapterUtils;

/**
 * The font size slider of the font setting page: the common slider (小, 标准, 大, 超大), telling
 * the text size of the chosen stop (14, 16, 18, 20 dp, in pixels).
 */
public class SlideSelectView extends com.selrenix.common.font.SlideSelectView {

    public SlideSelectView(Context context) {
        super(context);
    }

    public SlideSelectView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public float getSelectTextSize() {
        // Each stop adds 2 dp to 14: position 0 gives 14 dp, position 3 gives 20 dp, then
        // converted to pixels for the screen density.
        return AdapterUtils.dp2px(getContext(), 14.0F + getCurrentPosition() * 2.0F);
    }
}
