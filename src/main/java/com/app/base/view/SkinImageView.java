/*
 * Keeps the resource id of the layout's image and, when the skin library calls apply, swaps in
 * that resource from the current skin.
 */
package com.app.base.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.skin.libs.SkinManager;
import com.skin.libs.iface.ISkinItem;

/**
 * ImageView whose image (android:src) is loaded again from the current skin on each skin change.
 */
public class SkinImageView extends ImageView implements ISkinItem {

    private static final String ANDROID = "http://schemas.android.com/apk/res/android";
    private final int srcRes;

    public SkinImageView(Context context) {
        this(context, null);
    }

    public SkinImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SkinImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // getAttributeResourceValue gives 0 unless src is a resource reference; views built in
        // code have no attrs, and with 0 apply does nothing.
        srcRes = attrs == null ? 0 : attrs.getAttributeResourceValue(ANDROID, "src", 0);
    }

    @Override
    public void apply() {
        if (srcRes != 0) {
            setImageDrawable(SkinManager.getInstance().getDrawable(srcRes));
        }
    }
}
