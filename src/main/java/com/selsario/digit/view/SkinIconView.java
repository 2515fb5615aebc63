/*
 * Holds a drawable resource id and loads that id through SkinManager in apply, the ISkinItem hook.
 * setResId applies it at once, so the icon shows without waiting for a skin change.
 */
package com.selsario.digit.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.skin.libs.SkinManager;
import com.skin.libs.iface.ISkinItem;

/**
 * Tab icon of the home bar: shows the drawable it is given, reloaded from the current skin when the skin
 * changes.
 */
public class SkinIconView extends AppCompatImageView implements ISkinItem {
    private int resId;

    public SkinIconView(Context context) {
        super(context);
    }

    public SkinIconView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SkinIconView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setResId(int resId) {
        this.resId = resId;
        apply();
    }

    @Override
    public void apply() {
        // 0 means no id was set, and the image is then left as it is rather than looked up.
        if (resId != 0) {
            setImageDrawable(SkinManager.getInstance().getDrawable(resId));
        }
    }
}
