/*
 * Adds a title band above the first row of each section. getItemOffsets reserves titleHeight of
 * space there, and onDraw fills that space with a grey bar and the letter. Both call
 * isFirstOfSection, which compares an entry's letter with the one before it, so data must be the
 * adapter's list in the same order, and setData must follow any change to that list.
 */
package com.selrenix.commonview.sidebar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * Draws a section title (the index letter) above the first row of each letter in a sorted
 * letter-indexed list.
 */
public class TitleItemDecoration extends RecyclerView.ItemDecoration {
    private final Paint backgroundPaint = new Paint();
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int titleHeight;
    private final int textLeft;
    private List<? extends ILetters> data;

    public TitleItemDecoration(Context context, List<? extends ILetters> data) {
        this(context, data, (int) (30 * context.getResources().getDisplayMetrics().density));
    }

    public TitleItemDecoration(Context context, List<? extends ILetters> data, int titleHeight) {
        float density = context.getResources().getDisplayMetrics().density;
        this.data = data;
        this.titleHeight = titleHeight;
        this.textLeft = (int) (16 * density);
        backgroundPaint.setColor(0xFFF5F5F5);
        textPaint.setColor(0xFF666666);
        textPaint.setTextSize(14 * density);
    }

    public void setData(List<? extends ILetters> data) {
        this.data = data;
    }

    private boolean isFirstOfSection(int position) {
        // A position with no entry, such as the -1 of a row that is no longer in the adapter, gets
        // no title.
        if (data == null || position < 0 || position >= data.size()) return false;
        if (position == 0) return true;
        String letter = data.get(position).getLetters();
        // For letters A, A, B the titles go above positions 0 and 2. After position 0, a null
        // letter never starts a section.
        return letter != null && !letter.equals(data.get(position - 1).getLetters());
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(0, isFirstOfSection(parent.getChildAdapterPosition(view)) ? titleHeight : 0, 0, 0);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (!isFirstOfSection(position)) continue;
            // The band is drawn in the gap that getItemOffsets left above the row, so its bottom
            // is the row's top.
            int bottom = child.getTop();
            int top = bottom - titleHeight;
            c.drawRect(parent.getPaddingLeft(), top, parent.getWidth() - parent.getPaddingRight(), bottom, backgroundPaint);
            // Centres the text in the band by placing the baseline half of ascent plus descent
            // below the band's middle.
            float baseline = top + titleHeight / 2f - (textPaint.ascent() + textPaint.descent()) / 2;
            c.drawText(data.get(position).getLetters(), parent.getPaddingLeft() + textLeft, baseline, textPaint);
        }
    }
}
