/*
 * Builds the simple account screens in code rather than from layouts. A subclass's onCreateView
 * calls column() to get the root, then adds text, password fields and buttons to it. Each helper
 * appends to the end of the column, so views stack in the order they are called. The helpers use
 * getContext() and getResources(), so they need an attached fragment.
 */
package com.selsario.digit.fragment;

import android.graphics.Color;
import android.text.InputType;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

/** The simple account steps built in code: a column of text, fields and buttons. */
abstract class AccountFormFragment extends com.selsario.digit.base.BaseFragment {

    /**
     * The padding is 16 dp turned into pixels by the screen density, with the fraction truncated:
     * at density 2.75 that gives 44 px on every side.
     */
    protected LinearLayout column() {
        LinearLayout ll = new LinearLayout(getContext());
        ll.setOrientation(LinearLayout.VERTICAL);
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        ll.setPadding(pad, pad, pad, pad);
        ll.setBackgroundColor(Color.WHITE);
        return ll;
    }

    protected TextView text(LinearLayout ll, String s) {
        TextView tv = new TextView(getContext());
        tv.setText(s);
        // The size is in sp, so the text follows the user's font scale.
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        ll.addView(tv);
        return tv;
    }

    protected EditText password(LinearLayout ll, String hint) {
        EditText e = new EditText(getContext());
        e.setHint(hint);
        // The password variation hides the typed characters, and it only takes effect when
        // combined with the text class.
        e.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        ll.addView(e);
        return e;
    }

    /**
     * The listener is attached before the button is added, so the button works as soon as the
     * column is shown.
     */
    protected Button button(LinearLayout ll, String s, View.OnClickListener l) {
        Button b = new Button(getContext());
        b.setText(s);
        b.setOnClickListener(l);
        ll.addView(b);
        return b;
    }
}
