/*
 * A skin text view that tints each drawable fetched through gd with the view's current text color.
 * The icons then follow the text color after each skin apply.
 */
package com.app.base.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.app.tool.Tools;

public class SkinTintTextView extends SkinTextView {

    public SkinTintTextView(Context context) {
        super(context);
    }

    public SkinTintTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SkinTintTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void apply(){
        super.apply();
    }

    @Override
    protected Drawable gd(int resId){
        Drawable drawable = super.gd(resId);
        // A null drawable is returned as is, without tinting.
        if (drawable != null){
            drawable = Tools.Tint.tintDrawable(drawable,this.getCurrentTextColor());
        }
        return drawable;
    }
}
