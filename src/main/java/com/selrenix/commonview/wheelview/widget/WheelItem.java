package com.selrenix.commonview.wheelview.widget;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * One row of a WheelView: an optional image and a centred text, of the wheel's row height.
 */
public class WheelItem extends LinearLayout {
    /**
     * Shared with WheelView, which centres rows on the assumption that they have this height.
     */
    static final int HEIGHT_DP = 45;
    private final ImageView image;
    private final TextView text;

    public WheelItem(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        float density = getResources().getDisplayMetrics().density;
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, (int) (HEIGHT_DP * density)));
        image = new ImageView(context);
        // Starts hidden so a text-only row stays centred; setImage shows it.
        image.setVisibility(GONE);
        int size = (int) (24 * density);
        LayoutParams imageParams = new LayoutParams(size, size);
        imageParams.rightMargin = (int) (8 * density);
        addView(image, imageParams);
        text = new TextView(context);
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        text.setSingleLine();
        addView(text, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void setText(CharSequence value) {
        text.setText(value);
    }

    public void setImage(int resId) {
        // A resource id of 0 hides the image.
        image.setVisibility(resId == 0 ? GONE : VISIBLE);
        image.setImageResource(resId);
    }

    TextView getTextView() {
        return text;
    }
}
