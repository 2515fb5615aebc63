/*
 * Skin attribute named one_text_color that, when applied, sets the first text color of a
 * TwofoldView from the skin manager's color.
 */
package com.app.base.impl;

import android.view.View;

import com.app.special.TwofoldView;
import com.skin.libs.SkinManager;
import com.skin.libs.attr.SkinAttr;

public class OneTextColorSkinAttr extends SkinAttr {

    public OneTextColorSkinAttr() {
        super("one_text_color");
    }

    @Override
    public void applySkin(View v) {
        // Views of any other type are ignored.
        if (v instanceof TwofoldView) {
            ((TwofoldView) v).setOneTextColor(SkinManager.getInstance().getColor(resName, resId));
        }
    }
}
