/*
 * Skin attribute named florid_stroke_color that sets the stroke of a StrokeView when applied.
 */
package com.app.base.impl;

import android.view.View;

import com.app.view.StrokeView;
import com.skin.libs.SkinManager;
import com.skin.libs.attr.SkinAttr;

public class StrokeColorSkinAttr extends SkinAttr {

    public StrokeColorSkinAttr() {
        super("florid_stroke_color");
    }

    @Override
    public void applySkin(View v) {
        if (v instanceof StrokeView) {
            // While a skin is active the stroke is set to 0; the color state list is looked up
            // only when no skin is active.
            if (SkinManager.getInstance().isHasSkin()) {
                ((StrokeView) v).setStroke(0);
            } else {
                ((StrokeView) v).setStroke(SkinManager.getInstance().getColorStateList(resName, resId));
            }
        }
    }
}
