/*
 * Stacks a ScrollView holding a ReadNumberHeadView and a floating action button in one
 * FrameLayout. The button therefore floats over the scrolling content at the bottom end corner.
 */
package com.selsario.digit.activity;

import android.os.Bundle;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ScrollView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.selsario.digit.adapter.ReadNumberHeadView;

/** One "read number" post (extra "tid"): ReadNumberHeadView with its praise button. */
public class ReadNumberInfoActivity extends ActivityController {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout root = new FrameLayout(this);
        // Created first so it can be handed to the head view; it is added to the root only later,
        // above the scroll view.
        FloatingActionButton fab = new FloatingActionButton(this);
        ScrollView scroll = new ScrollView(this);
        scroll.addView(new ReadNumberHeadView(this, getIntent().getStringExtra("tid"), fab));
        root.addView(scroll);
        // 16 dp converted to pixels; at density 2.75 that is 44.
        int margin = (int) (16 * getResources().getDisplayMetrics().density);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.END | Gravity.BOTTOM);
        lp.setMargins(margin, margin, margin, margin);
        root.addView(fab, lp);
        setContentView(root);
        setIsgesture(true);
    }
}
