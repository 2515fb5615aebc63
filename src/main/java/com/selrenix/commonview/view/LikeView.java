/*
 * Shows a like count beside a heart and flips between liked and unliked on click. performClick
 * clears checkSetByClick, lets the click listener run, and calls toggle only when the flag is
 * still clear, so a listener that calls setCheck takes over the state. toggle moves the count,
 * then setCheck and showNumber repaint the view. Subclasses adjust the behaviour through canToggle
 * and setNumberText.
 */
package com.selrenix.commonview.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

import com.selrenix.commonview.R;

/**
 * A like toggle with its count: checked shows the lit heart and colour. A click flips the state
 * and moves the count by one after the click listener has run, unless the listener set the state
 * or setClickWithToggle(false) leaves that to the caller.
 */
public class LikeView extends AppCompatTextView {
    protected int mPraiseNumber;
    protected boolean isCheck;
    protected boolean clickWithToggle = true;
    /**
     * Set by every setCheck and cleared at the start of each performClick, so once the listener
     * returns it tells whether the listener set the state.
     */
    private boolean checkSetByClick;

    public LikeView(Context context) {
        super(context);
        init();
    }

    public LikeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public LikeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setCompoundDrawablesWithIntrinsicBounds(R.drawable.selector_like_commonview, 0, 0, 0);
        setCompoundDrawablePadding((int) (4 * getResources().getDisplayMetrics().density));
        // Starts unliked; the text stays as given until setPraiseNumber or a toggle shows the
        // count.
        setCheck(false);
    }

    public void setClickWithToggle(boolean clickWithToggle) {
        this.clickWithToggle = clickWithToggle;
    }

    /**
     * The click listener runs first and reads the state before the tap; the state flips after it,
     * unless the listener set the state itself.
     */
    @Override
    public boolean performClick() {
        checkSetByClick = false;
        boolean handled = super.performClick();
        if (clickWithToggle && canToggle() && !checkSetByClick) {
            toggle();
        }
        return handled;
    }

    protected boolean canToggle() {
        return true;
    }

    protected void toggle() {
        boolean check = !isCheck;
        // Example: 5 unliked becomes 6 liked, and a second click brings it back to 5; an unlike at
        // 0 stays at 0.
        mPraiseNumber = check ? mPraiseNumber + 1 : Math.max(0, mPraiseNumber - 1);
        setCheck(check);
        showNumber();
    }

    public void setCheck(boolean check) {
        // setCheck never touches the count, so loading a server state needs setPraiseNumber as
        // well.
        isCheck = check;
        checkSetByClick = true;
        setSelected(check);
        setTextColor(ContextCompat.getColor(getContext(), check ? R.color.colorEB7979 : R.color.colorBAC3CE));
    }

    public boolean isCheck() {
        return isCheck;
    }

    public void setPraiseNumber(int praiseNumber) {
        // Negative counts are stored and shown as 0.
        mPraiseNumber = Math.max(0, praiseNumber);
        showNumber();
    }

    public int getPraiseNumber() {
        return mPraiseNumber;
    }

    private void showNumber() {
        setText(String.valueOf(mPraiseNumber));
        setNumberText();
    }

    /** The text for the count just shown: here, none for zero. */
    protected void setNumberText() {
        if (mPraiseNumber <= 0) {
            setText("");
        }
    }
}
