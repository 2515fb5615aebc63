/*
 * Shows a single group notice with its icon and description. Tapping it opens that group's screen,
 * and its close button turns off a saved setting. setAndShowNotice fills and shows the row. The
 * Controllable lifecycle methods do nothing here.
 */
package com.selsario.digit.adapter;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import androidx.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.selsario.digit.DigitApp;
import com.selsario.digit.R;
import com.selsario.digit.activity.GroupActivity;
import com.selsario.digit.component.CircleImageView;
import com.selsario.digit.component.NoDoubleClickListener;
import com.selsario.digit.modle.Group;
import com.selsario.digit.util.ThemeResUtil;
import com.selsario.digit.view.Controllable;

public class GroupNoticeView extends LinearLayout implements Controllable {

    Context context;

    LinearLayout llNews;
    CircleImageView ivNews;
    TextView tvNews;
    Group noticeGroup;
    ImageView ivClose;

    public GroupNoticeView(Context context) {
        super(context);
        init(context);
    }

    public GroupNoticeView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public GroupNoticeView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @TargetApi(21)
    public GroupNoticeView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        inflate(context, R.layout.group_notice, this);
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams
                .WRAP_CONTENT));
        llNews = (LinearLayout) findViewById(R.id.ll_news);
        ivNews = (CircleImageView) findViewById(R.id.iv_news);
        tvNews = (TextView) findViewById(R.id.tv_news);
        ivClose = (ImageView) findViewById(R.id.iv_close);
        ivClose.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Hiding the row, clearing group_msg_show and saving happen in this order, then
                // "close_notice" is broadcast so other receivers can react.
                llNews.setVisibility(GONE);
                // Settings are loaded before the flag changes and saved after, so the save writes
                // the loaded settings with only this flag altered.
                DigitApp.getInstance().persistLoad();
                DigitApp.getInstance().appSettings.group_msg_show = false;
                DigitApp.getInstance().persistSave();
                getContext().sendBroadcast(new Intent("close_notice"));
            }
        });
        onCreate();
        onResume();
    }

    /**
     * A null group is ignored and leaves any earlier notice as it was; the click listener is
     * installed again on each call.
     */
    public void setAndShowNotice(Group group) {
        if (group != null) {
            noticeGroup = group;
            tvNews.setText(noticeGroup.getDescription());
            Glide.with(context).load(noticeGroup.getIcon()).dontAnimate().placeholder(R.drawable
                    .ic_selrenix).into(ivNews);
            llNews.setVisibility(VISIBLE);
            llNews.setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View v) {
                    // The listener reads noticeGroup when tapped, so it opens the most recently
                    // set group, and only when its fid is non-empty.
                    if (noticeGroup != null && !noticeGroup.getFid().isEmpty()) {
                        Intent intent = new Intent(context, GroupActivity.class);
                        intent.putExtra("fid", noticeGroup.getFid());
                        intent.putExtra("groupname", noticeGroup.getName());
                        intent.putExtra("groupurl", noticeGroup.getIcon());
                        context.startActivity(intent);
                    }
                }
            });
        }
    }

    /**
     * Repaints only the notice row with the current theme's item background.
     */
    public void changeTheme() {
        llNews.setBackgroundColor(ThemeResUtil.getBackgroundItemColor());
    }

    @Override
    public void onCreate() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void onRefresh() {

    }
}
