/*
 * A FrameLayout whose only own behaviour is the skin hook: apply() repaints its background with
 * the skin manager's current card colour. The three constructors only pass through to FrameLayout
 * and set no colour themselves.
 */
package com.selrenix.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.selrenix.common.R;
import com.skin.libs.SkinManager;
import com.skin.libs.iface.ISkinItem;

/**
 * The frame a ready-made (template) feed ad is put into; it takes the card colour of the current
 * skin whenever the skin changes or a holder binds it.
 */
public class AdMobileView extends FrameLayout implements ISkinItem {

    public AdMobileView(Context context) {
        super(context);
    }

    public AdMobileView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AdMobileView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void apply() {
        setBackgroundColor(SkinManager.getInstance().getColor(R.color.colorCardBgWhite));
    }
}
