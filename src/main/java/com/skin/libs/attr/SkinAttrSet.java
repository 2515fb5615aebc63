/*
 * Base for attribute groups that their owner applies: the constructor collects the view's
 * referenced attributes through SkinAttrFactory with this set as the filter, and apply uses them.
 */
package com.skin.libs.attr;

import android.util.AttributeSet;
import android.view.View;

import java.util.HashMap;
import java.util.Map;

/**
 * Attributes of one view that its owner applies itself ({@link #apply()}) on each skin change.
 * The constructor keeps, by attribute name, each attribute that {@link #isIncludeAttr(String)}
 * accepts and that refers to a resource.
 */
public abstract class SkinAttrSet {

    protected final View view;
    protected final Map<String, SkinAttr> hashSet = new HashMap<>();

    public SkinAttrSet(View view, AttributeSet attrs) {
        this.view = view;
        if (view != null) {
            // isIncludeAttr runs here, before a subclass's constructor body, so it must not rely
            // on subclass fields.
            for (SkinAttr attr : SkinAttrFactory.collect(view.getResources(), attrs, this)) {
                hashSet.put(attr.getAttrName(), attr);
            }
        }
    }

    public abstract boolean isIncludeAttr(String attrName);

    public abstract void apply();
}
