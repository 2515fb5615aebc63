/*
 * Any view implementing RoundAttrs gets its stroke color from the current skin's color resource
 * (resName, resId) whenever a skin is applied; other views are ignored.
 */
package com.app.base.impl;

import android.view.View;

import com.evil.rlayout.helper.RoundAttrs;
import com.skin.libs.SkinManager;
import com.skin.libs.attr.SkinAttr;

/**
 * Skin attribute "rl_stroke_color" recolors the border of a rounded view (RoundAttrs).
 */
public class RoundStrokeColorSkinAttr extends SkinAttr {

    public RoundStrokeColorSkinAttr() {
        super("rl_stroke_color");
    }

    @Override
    public void applySkin(View v) {
        if (v instanceof RoundAttrs) {
            ((RoundAttrs) v).setStrokeColor(SkinManager.getInstance().getColor(resName, resId));
        }
    }
}
