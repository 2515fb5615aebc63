/*
 * A text view that sets its fixed label at construction. The one-argument constructor passes null
 * attributes on, so both paths set the label.
 */
package com.selrenix.remark.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * The "我有" button of the product page: mark a product as owned and score it.
 */
public class HasView extends AppCompatTextView {
    public HasView(Context context) {
        this(context, null);
    }

    public HasView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setText("我有");
    }
}
