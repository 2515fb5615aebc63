/*
 * Refreshes tag views in a flow layout when the skin changes. On apply() it hands each child's
 * inner tag view to the adapter, but only if the adapter implements ISkin.
 */
package com.selrenix.commonview.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.skin.libs.iface.ISkin;
import com.skin.libs.iface.ISkinItem;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;
import com.zhy.view.flowlayout.TagView;

public class SkinTagFlowLayout extends TagFlowLayout implements ISkinItem {
    public SkinTagFlowLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public SkinTagFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SkinTagFlowLayout(Context context) {
        super(context);
    }

    @Override
    public void apply() {
        resetViews();
    }

    private void resetViews() {
        TagAdapter adapter = getAdapter();
        // An adapter without ISkin leaves the tags untouched.
        if (adapter instanceof ISkin) {
            ISkin iSkin = (ISkin) adapter;
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                // Every child is assumed to be a TagView. The adapter styles the view wrapped
                // inside it, not the wrapper.
                TagView tagView = (TagView) child;
                iSkin.applySkin(tagView.getTagView());
            }
        }
    }
}
