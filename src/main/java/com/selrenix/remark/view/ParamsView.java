/*
 * A plain AppCompat text view for a product parameter; both constructors pass straight to the
 * superclass, so XML attributes apply as usual.
 */
package com.selrenix.remark.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * One key parameter of a product (screen, chip, camera, memory, battery) as text.
 */
public class ParamsView extends AppCompatTextView {
    public ParamsView(Context context) {
        super(context);
    }

    public ParamsView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
