/*
 * A card text view whose four compound drawables are loaded again through SkinManager when a skin
 * is applied. The drawable resource ids are read from the XML attributes at construction. After
 * the drawables are set, apply is passed on to an optional observer, so another skin item can be
 * refreshed together with this view.
 */
package com.app.base.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.app.tool.Tools;
import com.evil.card.CardTextView;
import com.skin.libs.SkinManager;
import com.skin.libs.iface.ISkinItem;

public class SkinCardTextView extends CardTextView implements ISkinItem {
    private int[] drawableIds;
    private ISkinItem skinObserver;
    public SkinCardTextView(Context context) {
        super(context);
    }

    public SkinCardTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public SkinCardTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    private void init(AttributeSet attrs) {
        // The ids come back in the order left, top, right, bottom, which matches the argument
        // order of setCompoundDrawables.
        drawableIds = Tools.Resource.getResourcesId(attrs, "drawableLeft","drawableTop","drawableRight","drawableBottom");
    }

    @Override
    public void apply(){
        // The single-argument constructor skips init, leaving drawableIds null; the compound
        // drawables are then left as they are.
        if (drawableIds != null) {
            setCompoundDrawables(loadSkinDrawable(drawableIds[0]),
                    loadSkinDrawable(drawableIds[1]),
                    loadSkinDrawable(drawableIds[2]),
                    loadSkinDrawable(drawableIds[3]));
        }

        // The observer is applied even when drawableIds is null.
        if (this.skinObserver != null){
            this.skinObserver.apply();
        }
    }

    private Drawable loadSkinDrawable(int resId){
        Drawable drawable = null;
        // An id of 0 means the attribute was absent, so that side gets a null drawable.
        if (resId != 0){
            drawable = SkinManager.getInstance().getDrawable(resId);
            if (drawable != null){
                // setCompoundDrawables uses each drawable's existing bounds, so bounds are set
                // here from the drawable's minimum size.
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            }
        }
        return drawable;
    }

    public void setSkinObserver(ISkinItem skinObserver) {
        this.skinObserver = skinObserver;
    }


}
