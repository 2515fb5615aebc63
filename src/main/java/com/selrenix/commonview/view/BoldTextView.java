/*
 * Text view that thickens every glyph by turning on fake bold in its paint, set from each
 * constructor.
 */
package com.selrenix.commonview.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * Text view drawn in bold whatever the font (fake bold), so any typeface reads as a heading.
 */
public class BoldTextView extends AppCompatTextView {
    public BoldTextView(Context context) {
        super(context);
        init();
    }

    public BoldTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BoldTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * The flag thickens the strokes of the regular glyphs, so no separate bold font is needed.
     */
    private void init() {
        getPaint().setFakeBoldText(true);
    }
}
