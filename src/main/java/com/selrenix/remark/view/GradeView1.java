/*
 * Shows a score with one decimal and remembers it, so hasScore can tell a real score from none.
 */
package com.selrenix.remark.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A product's overall score as a number ("8.6"), or "暂无评分" while it has none.
 */
public class GradeView1 extends AppCompatTextView {
    private double score;

    public GradeView1(Context context) {
        super(context);
    }

    public GradeView1(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setNumberText(double score) {
        this.score = score;
        // Locale.US keeps the decimal point a dot. 8.64 shows as 8.6 and 8.66 as 8.7, while 0 or
        // less shows the no-score text.
        setText(score > 0 ? String.format(java.util.Locale.US, "%.1f", score) : "暂无评分");
    }

    public boolean hasScore() {
        return score > 0;
    }
}
