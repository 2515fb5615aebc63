/*
 * Turns a list of items into wrapping text chips. Each setDatas call clears the old chips and adds
 * one styled TextView per item, in list order.
 */
package com.selrenix.commonview.flow;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayout;
import com.selrenix.commonview.R;

import java.util.List;

/**
 * Read-only tags laid out in rows that wrap: one chip per item, showing its name().
 */
public class FlowView<T extends FlowView.IFlowData> extends FlexboxLayout {

    public interface IFlowData {
        String name();
    }

    public FlowView(Context context) {
        this(context, null);
    }

    public FlowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Wrapping is set once here so that chips flow onto new rows instead of running past one
        // line.
        setFlexWrap(FlexWrap.WRAP);
    }

    public void setDatas(List<T> datas) {
        // The old chips go first, so a null list leaves the view empty.
        removeAllViews();
        if (datas == null) {
            return;
        }
        float density = getResources().getDisplayMetrics().density;
        for (T data : datas) {
            TextView chip = new TextView(getContext());
            chip.setText(data.name());
            chip.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            chip.setGravity(Gravity.CENTER);
            chip.setTextColor(ContextCompat.getColor(getContext(), R.color.color9BC2D9));
            chip.setBackgroundResource(R.drawable.shape_add_label_tag);
            // Sizes in dp become pixels by truncation: at density 2, h = 16 and v = 8; at density
            // 1.5, h = 12 and v = 6.
            int h = (int) (8 * density), v = (int) (4 * density);
            chip.setPadding(h, v, h, v);
            LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            // With no left margin and a right margin of h, the gap falls only between chips; v
            // above and below spaces the rows.
            params.setMargins(0, v, h, v);
            addView(chip, params);
        }
    }
}
