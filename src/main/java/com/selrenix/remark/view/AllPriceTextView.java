/*
 * Only the two framework constructors, so layouts can name the type. It sets no text and no click
 * handling itself.
 */
package com.selrenix.remark.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * The product's lowest price ("¥ 4999 起"); a tap opens all shops' prices.
 */
public class AllPriceTextView extends AppCompatTextView {
    public AllPriceTextView(Context context) {
        super(context);
    }

    public AllPriceTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
