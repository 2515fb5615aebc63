/*
 * Lets the owner claim a view's skinnable attributes through a SkinAttrSet whose apply it
 * implements; returning null claims none.
 */
package com.skin.libs.iface;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.skin.libs.attr.SkinAttrSet;

/**
 * Implemented by a registered activity: for each view inflated it may return a set of attributes
 * that it applies itself on each skin change, or null.
 */
public interface OnSkinViewInterceptor {
    SkinAttrSet interceptorView(View view, Context context, AttributeSet attrs);
}
