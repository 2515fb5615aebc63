/*
 * EditText whose three constructors each hand the view to FontRouter.boldFont right after the
 * superclass is set up, so the font treatment applies whether the view is built in code or
 * inflated from layout XML.
 */
package com.selrenix.commonview.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

import com.app.base.router.FontRouter;

public class BoldEditText extends AppCompatEditText {
    public BoldEditText(Context context) {
        super(context);
        FontRouter.boldFont(this);
    }

    public BoldEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        FontRouter.boldFont(this);
    }

    public BoldEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        FontRouter.boldFont(this);
    }
}
