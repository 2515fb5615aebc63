/*
 * Skin attribute named two_text_color that sets the second text color of a TwofoldView from the
 * skin manager.
 */
package com.app.base.impl;

import android.view.View;

import com.app.special.TwofoldView;
import com.skin.libs.SkinManager;
import com.skin.libs.attr.SkinAttr;

public class TwoTextColorSkinAttr extends SkinAttr {

    public TwoTextColorSkinAttr() {
        super("two_text_color");
    }

    /**
     * Callers must pass a TwofoldView, because the view is cast without a check.
     */
    @Override
    public void applySkin(View v) {
        ((TwofoldView) v).setTwoTextColor(SkinManager.getInstance().getColor(resName, resId));
    }
}
