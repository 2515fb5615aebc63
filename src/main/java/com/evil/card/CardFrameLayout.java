/*
 * Builds a RoundFrameLayout that also reads CardView's cardBackgroundColor and cardCornerRadius
 * from XML. The two shorter constructors chain to the three-argument one, which turns on the round
 * helper's background clipping and then applies whichever of the two attributes the layout set.
 */
package com.evil.card;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import com.evil.rlayout.RoundFrameLayout;
import com.selsario.digit.R;

/**
 * A card: a {@link RoundFrameLayout} whose background colour ({@code app:cardBackgroundColor}) fills the
 * rounded outline; {@code app:cardCornerRadius} sets the corners.
 */
public class CardFrameLayout extends RoundFrameLayout {

    /** CardView's own attributes, so a card is written as CardView is. */
    private static final int[] CARD_ATTRS = {R.attr.cardBackgroundColor, R.attr.cardCornerRadius};

    public CardFrameLayout(Context context) {
        this(context, null);
    }

    public CardFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CardFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Set before the attributes are read, so the flag already holds when the colour and radius
        // below are applied.
        mRoundHelper.mClipBackground = true;
        TypedArray a = context.obtainStyledAttributes(attrs, CARD_ATTRS);
        // Each attribute is applied only when present, so an absent one leaves the inherited
        // background or radius as it was.
        if (a.hasValue(0)) {
            setCardBackgroundColor(a.getColor(0, 0));
        }
        if (a.hasValue(1)) {
            setRadius(a.getDimensionPixelSize(1, 0));
        }
        // Both values have been read by now, so the array can go back to the system.
        a.recycle();
    }

    public void setCardBackgroundColor(int color) {
        setBackgroundColor(color);
    }
}
