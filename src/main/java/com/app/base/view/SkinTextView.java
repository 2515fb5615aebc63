/*
 * Records the four compound drawable resources from the layout and sets all of them again from the
 * current skin when apply is called. Subclasses may change how each one is looked up by overriding
 * gd.
 */
package com.app.base.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.TextView;

import com.skin.libs.SkinManager;
import com.skin.libs.iface.ISkinItem;

/**
 * TextView whose compound drawables (android:drawableLeft/Top/Right/Bottom) are loaded again from
 * the current skin on each skin change, each through {@link #gd(int)}.
 */
public class SkinTextView extends TextView implements ISkinItem {

    private static final String ANDROID = "http://schemas.android.com/apk/res/android";
    /**
     * Indexed left, top, right, bottom, the order in which setCompoundDrawablesWithIntrinsicBounds
     * takes them.
     */
    private final int[] drawableRes = new int[4];

    public SkinTextView(Context context) {
        this(context, null);
    }

    public SkinTextView(Context context, AttributeSet attrs) {
        // Passes the default TextView style so the text looks as it does in a plain TextView.
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public SkinTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (attrs != null) {
            drawableRes[0] = attrs.getAttributeResourceValue(ANDROID, "drawableLeft", 0);
            drawableRes[1] = attrs.getAttributeResourceValue(ANDROID, "drawableTop", 0);
            drawableRes[2] = attrs.getAttributeResourceValue(ANDROID, "drawableRight", 0);
            drawableRes[3] = attrs.getAttributeResourceValue(ANDROID, "drawableBottom", 0);
        }
    }

    @Override
    public void apply() {
        // With no drawable attribute, drawables set in code are left alone; once any is given, the
        // others are set to null, so a view with only drawableTop keeps just the top one.
        if (drawableRes[0] == 0 && drawableRes[1] == 0 && drawableRes[2] == 0 && drawableRes[3] == 0) {
            return;
        }
        setCompoundDrawablesWithIntrinsicBounds(gd(drawableRes[0]), gd(drawableRes[1]), gd(drawableRes[2]), gd(drawableRes[3]));
    }

    /** The skin's drawable of that resource; null for 0. */
    protected Drawable gd(int resId) {
        return resId == 0 ? null : SkinManager.getInstance().getDrawable(resId);
    }
}
