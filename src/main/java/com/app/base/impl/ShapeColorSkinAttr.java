/*
 * Skin attribute named shapeSolidColor that recolors a view's background fill with a color state
 * list looked up through the skin manager.
 */
package com.app.base.impl;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;

import com.skin.libs.SkinManager;
import com.skin.libs.attr.SkinAttr;

public class ShapeColorSkinAttr extends SkinAttr {

    public ShapeColorSkinAttr() {
        super("shapeSolidColor");
    }

    @Override
    public void applySkin(View v) {
        Drawable drawable = v.getBackground();
        // Only GradientDrawable backgrounds, which shape drawables inflate to, can take a fill
        // color this way; other backgrounds are left unchanged.
        if (drawable instanceof GradientDrawable) {
            ((GradientDrawable) drawable).setColor(SkinManager.getInstance().getColorStateList(resName, resId));
        }
    }
}
