/*
 * Shows a status label as colored text with a matching 6dp dot drawn to its left. init loads the
 * dot and the four colors, then sets the initial status. setType picks the text and color for a
 * status code through disposeData, which applies them to both the dot and the text.
 */
package com.selrenix.commonview.view;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.app.base.AdapterUtils;
import com.selrenix.commonview.R;

public class ProductView extends BoldTextView {
    Drawable mDrawable;
    /**
     * Status code, as documented on setType.
     */
    int type = 0;

    public ProductView(Context context) {
        super(context);
        init();
    }

    public ProductView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ProductView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Loaded once and reused; each setType only changes its color filter.
        mDrawable = getResources().getDrawable(R.drawable.shape_point);
        int dp2px = AdapterUtils.dp2px(getContext(), 6);
        // Compound drawables need explicit bounds, so the dot is sized here.
        mDrawable.setBounds(0, 0, dp2px, dp2px);

        color0 = getResources().getColor(R.color.color64D48C);
        color1 = getResources().getColor(R.color.color6DC3E4);
        color2 = getResources().getColor(R.color.colorEB7979);
        color3 = getResources().getColor(R.color.colorBAC3CE);
        // Must come after the colors and drawable are loaded, since disposeData reads them.
        setType(0);
    }


    /**
     * @param type
     *     0 = 未开始
     *     1 = 可申请
     *     2, 3 = 体验中
     *     4 = 已结束
     */
    public void setType(int type) {
        this.type = type;
        disposeData();
    }

    int color0;
    int color1;
    int color2;
    int color3;

    private void disposeData() {
        // Type 0 and any code not listed below fall back to this color and text.
        int color = color3;
        String text = "未开始";
        switch (type) {
            case 1:
                color = color0;
                text = "可申请";
                break;
            case 2:
            case 3:
                color = color1;
                text = "体验中";
                break;
            case 4:
                color = color2;
                text = "已结束";
                break;
        }
        // With SRC_OVER and an opaque color, the dot is painted fully in that color.
        mDrawable.setColorFilter(color, PorterDuff.Mode.SRC_OVER);
        setCompoundDrawables(mDrawable, null, null, null);
        setText(text);
        setTextColor(color);
    }
}
