/*
 * Builds a horizontal row in code: a keyword label that takes all spare width, then a fixed "×".
 * setContent stores the keyword that both taps use. A tap on the keyword only forwards it to the
 * listener. A tap on "×" removes it from SearchHistoryUtil before telling the listener. setContent
 * can be called again to show another keyword.
 */
package com.selsario.digit.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selsario.digit.util.SearchHistoryUtil;

/** One row of the search history: tapping the keyword searches it again, "×" removes it. */
public class SearchHistoryItemView extends LinearLayout {

    public interface HistoryOperationListener {
        void searchKeyword(String keyword);

        void delete(String keyword);
    }

    private final TextView tvKeyword;
    private String content = "";
    private HistoryOperationListener listener;

    public SearchHistoryItemView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        int pad = (int) (12 * getResources().getDisplayMetrics().density);
        setPadding(pad, pad, pad, pad);
        tvKeyword = new TextView(context);
        tvKeyword.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        tvKeyword.setTextColor(Color.DKGRAY);
        // Width 0 with weight 1 lets the label fill whatever space the "×" leaves.
        addView(tvKeyword, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        TextView delete = new TextView(context);
        delete.setText("×");
        delete.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        addView(delete, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        tvKeyword.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // content is read at tap time, not when the row was built, so a later setContent
                // takes effect.
                if (listener != null) listener.searchKeyword(content);
            }
        });
        delete.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The keyword is removed from storage before the callback, so a listener that
                // reloads the history no longer finds it.
                SearchHistoryUtil.remove(content);
                if (listener != null) listener.delete(content);
            }
        });
    }

    public void setContent(String content) {
        this.content = content;
        tvKeyword.setText(content);
    }

    public void setHistoryOperationListener(HistoryOperationListener listener) {
        this.listener = listener;
    }
}
