/*
 * Shape-attribute interceptor that sends color lookups through the skin manager, so colors read
 * from typed attributes follow the active skin.
 */
package com.app.base.impl;

import android.content.res.ColorStateList;
import android.content.res.TypedArray;

import com.app.vshape.OnViewShapeInterceptorTemp;
import com.skin.libs.SkinManager;

public class SkinOnViewShapeInterceptor extends OnViewShapeInterceptorTemp {

    @Override
    public ColorStateList getColorStateList(TypedArray typedArray, int index) {
        int resId = getResourceId(typedArray, index);
        // A resource id of 0 means no resource id was found, so the inherited lookup reads the
        // value itself.
        if (resId == 0) {
            return super.getColorStateList(typedArray, index);
        }
        return SkinManager.getInstance().getColorStateList(resId);
    }

    @Override
    public int getColor(TypedArray typedArray, int index, int defaultValue) {
        // Same fallback: defaultValue is only used by the inherited lookup, while a found resource
        // id goes straight to the skin manager.
        int resId = getResourceId(typedArray, index);
        if (resId == 0) {
            return super.getColor(typedArray, index, defaultValue);
        }
        return SkinManager.getInstance().getColor(resId);
    }
}
