/*
 * Builds a vertical list of text rows in code, one for each settings screen. Each row starts its
 * Activity class on tap, and the host calls onStop itself to save.
 */
package com.selsario.digit.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.util.TypedValue;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.selsario.digit.DigitApp;
import com.selsario.digit.activity.ChangeSkinActivity;
import com.selsario.digit.activity.FeedbackActivity;
import com.selsario.digit.activity.FlowSettingActivity;
import com.selsario.digit.activity.FontSettingActivity;
import com.selsario.digit.activity.ShareSettingActivity;

/** The old app's settings page: one row for each settings screen; the settings are saved when it stops. */
public class SettingView extends ScrollView {

    public SettingView(Context context) {
        super(context);
        LinearLayout list = new LinearLayout(context);
        list.setOrientation(LinearLayout.VERTICAL);
        addView(list);
        row(list, "字体大小", FontSettingActivity.class);
        row(list, "省流量与离线缓存", FlowSettingActivity.class);
        row(list, "分享设置", ShareSettingActivity.class);
        row(list, "夜间模式", ChangeSkinActivity.class);
        row(list, "帮助与反馈", FeedbackActivity.class);
    }

    private void row(LinearLayout list, String title, final Class<?> screen) {
        TextView tv = new TextView(getContext());
        tv.setText(title);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        tv.setTextColor(Color.rgb(64, 64, 64));
        // 16 dp turned into pixels by the screen density, e.g. 32 px at density 2.0; the text size
        // is already given in sp.
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        tv.setPadding(pad, pad, pad, pad);
        // The Intent carries no new-task flag, so the view's Context needs to be an Activity.
        tv.setOnClickListener(v -> getContext().startActivity(new Intent(getContext(), screen)));
        list.addView(tv);
    }

    /**
     * A View gets no onStop callback of its own, so this runs only when the owning page calls it.
     */
    public void onStop() {
        DigitApp.getInstance().persistSave();
    }
}
