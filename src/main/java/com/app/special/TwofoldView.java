/*
 * Shows its text as one spannable string of two parts, each with its own size and colour spans.
 * The constructor reads the parts, colours and sizes from attributes. Each setter stores its field
 * and calls show, which rebuilds the whole string, so changing one part never disturbs the other
 * part's styling.
 */
package com.app.special;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.widget.TextView;

import com.app.base.R;

/**
 * One line of two texts, each with its own size and colour ("价格 " + "¥ 99").
 */
public class TwofoldView extends TextView {

    private String oneText = "";
    private String twoText = "";
    private int oneTextColor;
    private int twoTextColor;
    private int oneTextSize;
    private int twoTextSize;

    public TwofoldView(Context context) {
        // Both shorter constructors chain here, so every way of making the view reads the
        // attributes and shows the text.
        this(context, null);
    }

    public TwofoldView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TwofoldView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TwofoldView);
        // getString returns null for an unset attribute, and nonNull turns that into an empty
        // part.
        oneText = nonNull(a.getString(R.styleable.TwofoldView_one_text));
        twoText = nonNull(a.getString(R.styleable.TwofoldView_two_text));
        // Unset colours and sizes fall back to the TextView's own current text colour and size, so
        // an unstyled part looks like plain text.
        oneTextColor = a.getColor(R.styleable.TwofoldView_one_text_color, getCurrentTextColor());
        twoTextColor = a.getColor(R.styleable.TwofoldView_two_text_color, getCurrentTextColor());
        oneTextSize = a.getDimensionPixelSize(R.styleable.TwofoldView_one_text_size, (int) getTextSize());
        twoTextSize = a.getDimensionPixelSize(R.styleable.TwofoldView_two_text_size, (int) getTextSize());
        a.recycle();
        show();
    }

    private static String nonNull(String s) {
        return s == null ? "" : s;
    }

    private void show() {
        SpannableStringBuilder text = new SpannableStringBuilder();
        append(text, oneText, oneTextSize, oneTextColor);
        append(text, twoText, twoTextSize, twoTextColor);
        setText(text);
    }

    private static void append(SpannableStringBuilder text, String part, int size, int color) {
        // Each span covers only its own part: oneText "ab" and twoText "cde" give the ranges 0 to
        // 2 and 2 to 5.
        int start = text.length();
        text.append(part);
        // EXCLUSIVE_EXCLUSIVE keeps text inserted at a part's edges from taking on that part's
        // style.
        text.setSpan(new AbsoluteSizeSpan(size), start, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        text.setSpan(new ForegroundColorSpan(color), start, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    public void setOneText(String text) {
        oneText = nonNull(text);
        show();
    }

    public void setTwoText(String text) {
        twoText = nonNull(text);
        show();
    }

    public void appendTwoText(String text) {
        // nonNull keeps a null argument from being appended as the word null.
        twoText = twoText + nonNull(text);
        show();
    }

    public CharSequence getTwoText() {
        // Returns only the second part's plain text, without its spans.
        return twoText;
    }

    /** Size in pixels. */
    public void setOneTextSize(int size) {
        oneTextSize = size;
        show();
    }

    /** Size in pixels. */
    public void setTwoTextSize(int size) {
        twoTextSize = size;
        show();
    }

    public void setOneTextColor(int color) {
        oneTextColor = color;
        show();
    }

    public void setTwoTextColor(int color) {
        twoTextColor = color;
        show();
    }
}
