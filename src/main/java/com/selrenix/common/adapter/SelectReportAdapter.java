/*
 * Flow-layout tag adapter that builds one `CheckBox` per report reason string. Text size, padding
 * and margins are given in dp and converted to pixels from the parent's context.
 */
package com.selrenix.common.adapter;

import android.util.TypedValue;
import android.view.View;
import android.widget.CheckBox;

import androidx.recyclerview.widget.RecyclerView;

import com.app.base.AdapterUtils;
import com.selrenix.common.R;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;

import java.util.List;

public class SelectReportAdapter extends TagAdapter<String> {

    private int textSize;
    private int verticalPadding;
    private int horizontalPadding;
    private int margin;

    public SelectReportAdapter(List<String> datas) {
        super(datas);
    }

    @Override
    public int getCount() {
        return super.getCount();
    }

    @Override
    public View getView(FlowLayout parent, int position, String s) {
        // These sizes are recomputed for each view, and the fields keep only the most recent
        // values.
        textSize = AdapterUtils.dp2px(parent.getContext(), 14);
        verticalPadding = AdapterUtils.dp2px(parent.getContext(), 8);
        horizontalPadding = AdapterUtils.dp2px(parent.getContext(), 11);
        margin = AdapterUtils.dp2px(parent.getContext(), 7.5f);
        View view = View.inflate(parent.getContext(), R.layout.holder_select_report, null);
        CheckBox textView = view.findViewById(R.id.tv_message);
        textView.setText(s);
        // `textSize` is already in pixels, so the PX unit keeps it from being scaled a second
        // time.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        textView.setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding);
        // `RecyclerView.LayoutParams` extends `MarginLayoutParams`, which provides the margin
        // fields set below.
        RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.WRAP_CONTENT, RecyclerView.LayoutParams.WRAP_CONTENT);

        // Positions 0 and 2 get wider left margins of 45dp and 54dp. Every other position gets
        // 7.5dp, and all of them get 7.5dp on the other three sides.
        if (position == 0) {
            layoutParams.leftMargin = AdapterUtils.dp2px(parent.getContext(), 45);
        } else if (position == 2) {
            layoutParams.leftMargin = AdapterUtils.dp2px(parent.getContext(), 54);
        } else {
            layoutParams.leftMargin = margin;
        }
        layoutParams.rightMargin = margin;
        layoutParams.topMargin = margin;
        layoutParams.bottomMargin = margin;
        textView.setLayoutParams(layoutParams);
        return view;
    }

}
