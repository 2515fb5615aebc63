/*
 * On each skin change, the tint is fetched from the current skin as a color state list by resName
 * and resId. It is then applied to the view's compound drawables or its image.
 */
package com.app.base.impl;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.widget.TextViewCompat;

import com.skin.libs.SkinManager;
import com.skin.libs.attr.SkinAttr;

/**
 * Skin attribute "drawableTint" tints a TextView's compound drawables, or an ImageView's image.
 */
public class DrawableTintSkinAttr extends SkinAttr {

    public DrawableTintSkinAttr() {
        super("drawableTint");
    }

    @Override
    public void applySkin(View v) {
        // TextView is tested first, so any TextView gets the compound-drawable tint.
        // TextViewCompat is used so the call also works on older platform levels.
        if (v instanceof TextView) {
            TextViewCompat.setCompoundDrawableTintList((TextView) v, SkinManager.getInstance().getColorStateList(resName, resId));
        } else if (v instanceof ImageView) {
            ((ImageView) v).setImageTintList(SkinManager.getInstance().getColorStateList(resName, resId));
        }
    }
}
