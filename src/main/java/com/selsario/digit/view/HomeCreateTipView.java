/*
 * Call preloadIfNeed early and showIfNeed later: the first fetches the tip into a field, and the
 * second shows it and records the time in preferences. Both do nothing once that time falls on
 * today.
 */
package com.selsario.digit.view;

import android.content.Context;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import com.app.base.config.AppConstants;
import com.app.tool.Tools;
import com.selsario.digit.api.HomeCreateTipModel;
import com.selsario.digit.bean.HomeCreateTipBean;

/**
 * The tip above the home screen's create button: fetched once, shown at most once a day, hidden on tap.
 */
public class HomeCreateTipView extends AppCompatTextView {
    private HomeCreateTipBean tip;

    public HomeCreateTipView(Context context) {
        super(context);
    }

    public HomeCreateTipView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(v -> setVisibility(View.GONE));
    }

    private boolean shownToday() {
        // With no stored time the default is 0, which is never today, so the first run shows the
        // tip.
        long last = Tools.Sp.getInfo(AppConstants.HOME_CREATE_TIP_SHOW_TIME, 0L);
        return DateUtils.isToday(last);
    }

    public void preloadIfNeed() {
        if (tip != null || shownToday()) return;
        new HomeCreateTipModel().bindView((cache, data) -> tip = data).execute();
    }

    public void showIfNeed() {
        if (tip == null || TextUtils.isEmpty(tip.getContent()) || shownToday()) return;
        setText(tip.getContent());
        setVisibility(View.VISIBLE);
        // The time is stored when the tip is shown, not when it is tapped, so a tip shown once
        // stays away until the next local day.
        Tools.Sp.save(AppConstants.HOME_CREATE_TIP_SHOW_TIME, System.currentTimeMillis());
    }
}
