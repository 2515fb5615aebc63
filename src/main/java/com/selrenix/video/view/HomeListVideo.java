/*
 * ListVideo with a duration label in the bottom-end corner. setState hides the label while playing
 * and shows it in every other state, including pause and completion.
 */
package com.selrenix.video.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import com.shuyu.gsyvideoplayer.utils.CommonUtil;

/**
 * Player of a home feed row: shows the video's length in a corner until it plays.
 */
public class HomeListVideo extends ListVideo {
    private final TextView tvTime;

    public HomeListVideo(Context context) {
        this(context, null);
    }

    public HomeListVideo(Context context, AttributeSet attrs) {
        super(context, attrs);
        tvTime = new TextView(context);
        tvTime.setTextColor(Color.WHITE);
        tvTime.setBackgroundColor(0x66000000);
        // 4 dp converted to pixels, used for the horizontal padding and for all four margins.
        int pad = (int) (4 * getResources().getDisplayMetrics().density);
        tvTime.setPadding(pad, 0, pad, 0);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.END | Gravity.BOTTOM);
        lp.setMargins(pad, pad, pad, pad);
        addView(tvTime, lp);
    }

    /** @param time the video's length in ms */
    public void setTime(int time) {
        tvTime.setText(CommonUtil.stringForTime(time));
    }

    public TextView getTimeView() {
        return tvTime;
    }

    @Override
    protected void setState(int state) {
        super.setState(state);
        // The null check covers setState calls made before this constructor assigns tvTime.
        if (tvTime != null) tvTime.setVisibility(state == CURRENT_STATE_PLAYING ? GONE : VISIBLE);
    }
}
