/*
 * Indents the first line of every text set on this view by a pixel amount from the
 * indentation_line attribute. It does this by wrapping the text in a leading-margin span whose
 * first-line margin is that amount and whose rest-line margin is zero.
 */
package com.selrenix.commonview.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.LeadingMarginSpan;
import android.util.AttributeSet;
import android.widget.TextView;

import com.selrenix.commonview.R;

public class RetractTextView extends BoldTextView {
    private int retractValue;

    public RetractTextView(Context context) {
        super(context);
        init(null);
    }

    public RetractTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public RetractTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    private void init(AttributeSet attrs) {
        final TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.RetractTextView);
        retractValue = a.getDimensionPixelSize(R.styleable.RetractTextView_indentation_line, 0);
        a.recycle();
        // The superclass constructor can set text from attributes before retractValue is read,
        // while it is still 0, so the current text is set again here to apply the real indent.
        setText(getText());
    }

    @Override
    public void setText(CharSequence text, TextView.BufferType type) {
        // Null becomes an empty string, so a span is attached even when there is no text.
        SpannableString spannableString = SpannableString.valueOf(text == null ? "" : text);
        LeadingMarginSpan span = new LeadingMarginSpan.Standard(retractValue, 0);
        spannableString.setSpan(span, 0, spannableString.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        super.setText(spannableString, type);
    }
}
