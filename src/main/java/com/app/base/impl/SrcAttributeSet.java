/*
 * Skin attribute set that accepts only the src attribute and, when applied, reloads an ImageView's
 * drawable from the skin manager using the stored resource name and id.
 */
package com.app.base.impl;

import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.skin.libs.SkinManager;
import com.skin.libs.attr.SkinAttrSet;

public class SrcAttributeSet extends SkinAttrSet {

    public SrcAttributeSet(View view, AttributeSet attrs) {
        super(view, attrs);
    }

    @Override
    public boolean isIncludeAttr(String key) {
        // Returns false for every other key, so only src is treated as included.
        return "src".equals(key);
    }

    @Override
    public void apply() {
        if (view instanceof ImageView) {
            // Any exception from the lookup or drawable load is swallowed, and the current image
            // stays.
            try {
                String name = hashSet.get("src").getResName();
                int resId = hashSet.get("src").getResId();
                ((ImageView) view).setImageDrawable(SkinManager.getInstance().getDrawable(name, resId));
            } catch (Exception e) {
            }
        }
    }
}
