package com.selrenix.remark.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * The "想要" button of the product page; checked once the user wants the product.
 */
public class WantView extends AppCompatTextView {
    private boolean check;

    public WantView(Context context) {
        this(context, null);
    }

    public WantView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setCheck(false);
    }

    public void setCheck(boolean check) {
        this.check = check;
        setSelected(check);
        setText(check ? "已想要" : "想要");
    }

    public boolean isCheck() {
        return check;
    }
}
