/*
 * A tappable grey text row. It wipes the stored search history through SearchHistoryUtil.clear and
 * then tells the listener, so the owner can refresh what it shows.
 */
package com.selsario.digit.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.selsario.digit.util.SearchHistoryUtil;

/** The footer of the search history: clears it all. */
public class SearchHistoryDeleteAllView extends TextView {

    public interface DeleteOperationListener {
        void deleteAll();
    }

    private DeleteOperationListener listener;

    public SearchHistoryDeleteAllView(Context context) {
        super(context);
        setText("清除搜索记录");
        setTextColor(Color.GRAY);
        setGravity(Gravity.CENTER);
        // Padding is 12dp on every side; at density 3.0 that is 36 px.
        int pad = (int) (12 * getResources().getDisplayMetrics().density);
        setPadding(pad, pad, pad, pad);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Storage is cleared first, so the listener already sees an empty history. The
                // clear still happens when no listener is set.
                SearchHistoryUtil.clear();
                if (listener != null) listener.deleteAll();
            }
        });
    }

    public void setDeleteOperationListener(DeleteOperationListener listener) {
        this.listener = listener;
    }
}
