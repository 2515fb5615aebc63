/*
 * Shows the signed-in user's followed groups as up to three round icons plus a "+N" count. When
 * there is nothing to show or data is loading, a placeholder panel appears instead. init wires two
 * cards to open activities, then onCreate registers a broadcast receiver. onResume either starts
 * GetFollowGroupTask or shows the empty state when nobody is logged in. The task fetches the group
 * list in the background and, on the main thread, resets every stored group's join flag and saves
 * each fetched group by fid. It then takes the sorted list from UserDataUtil as the groups field.
 * Refresh, login, logout and re-sort broadcasts update that same field and panel, and onDestroy
 * cancels the task and unregisters the receiver.
 */
package com.selsario.digit.adapter;

import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import androidx.cardview.widget.CardView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.selsario.digit.DigitApp;
import com.selsario.digit.R;
import com.selsario.digit.activity.AllGroupActivity;
import com.selsario.digit.activity.EditMyGroupActivity;
import com.selsario.digit.component.CircleImageView;
import com.selsario.digit.component.NoDoubleClickListener;
import com.selsario.digit.logic.LogicControl;
import com.selsario.digit.modle.Group;
import com.selsario.digit.util.ThemeResUtil;
import com.selsario.digit.util.UserDataUtil;
import com.selsario.digit.view.Controllable;
import com.selsario.digit.web.ApiCaller;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class GroupFollowView extends LinearLayout implements Controllable {
    private Context context;
    private GetFollowGroupTask getFollowGroupTask;
    private CardView cvMygroup;
    private CardView cvJoin;
    private TextView tvSign;
    private TextView tvMoreNum;
    private ImageView ivError;
    private RelativeLayout rlMyGroup;
    private RelativeLayout rlNoGroup;
    private CircleImageView civGroup;
    private CircleImageView civGroup1;
    private CircleImageView civGroup2;
    /**
     * Groups currently shown; setData draws the first three, and the field is replaced by the task
     * result or the sort broadcast and cleared on logout.
     */
    private ArrayList<Group> groups = new ArrayList<>();
    private BroadcastReceiver receiver;
    /**
     * Set by onDestroy; once true, setData still changes visibility but starts no Glide loads.
     */
    private boolean isDestroy = false;
    /**
     * Optional callback, told the groups after every completed fetch, including a failed one.
     */
    private FollowDataListener listener;

    /**
     * Returns this so it can be chained onto construction.
     */
    public GroupFollowView setListener(FollowDataListener listener) {
        this.listener = listener;
        return this;
    }

    public GroupFollowView(Context context) {
        super(context);
        init(context);
    }

    public GroupFollowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public GroupFollowView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @TargetApi(21)
    public GroupFollowView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        setOrientation(LinearLayout.VERTICAL);
        inflate(context, R.layout.group_follow, this);
        setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT));
        cvMygroup = (CardView) findViewById(R.id.cv_mygroup);
        cvJoin = (CardView) findViewById(R.id.cv_join);
        rlMyGroup = (RelativeLayout) findViewById(R.id.rl_mygroup);
        rlNoGroup = (RelativeLayout) findViewById(R.id.rl_nogroup);
        tvMoreNum = (TextView) findViewById(R.id.tv_morenum);
        tvSign = (TextView) findViewById(R.id.tv_sign);
        ivError = (ImageView) findViewById(R.id.iv_error);
        civGroup = (CircleImageView) findViewById(R.id.civ_group);
        civGroup1 = (CircleImageView) findViewById(R.id.civ_group1);
        civGroup2 = (CircleImageView) findViewById(R.id.civ_group2);
        // Clickable only while setData is showing icons; a logged-out tap shows a toast instead of
        // opening the edit screen.
        cvMygroup.setOnClickListener(new NoDoubleClickListener() {

            @Override
            public void onNoDoubleClick(View v) {
                if (DigitApp.getInstance().IsLogin()) {
                    MobclickAgent.onEvent(context, "MYGROUPS_CLICK");
                    Intent intent = new Intent(getContext(), EditMyGroupActivity.class);
                    getContext().startActivity(intent);
                } else {
                    Toast.makeText(context, "未登录", Toast.LENGTH_SHORT).show();
                }
            }
        });
        // This card is made visible only by setNoData, so it appears in the empty state and not
        // while loading.
        cvJoin.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                MobclickAgent.onEvent(context, "MYGROUPS_CLICK");
                Intent intent = new Intent(context, AllGroupActivity.class);
                context.startActivity(intent);
            }
        });
        onCreate();
        onResume();
    }

    @Override
    public void onCreate() {
        // The null check stops repeated onCreate calls from registering a second receiver.
        if (receiver == null) {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("refresh_mygroup");
            intentFilter.addAction("login_sucess");
            intentFilter.addAction("logout");
            intentFilter.addAction("sort_mygroup");
            receiver = new MyBroadcastReceive();
            context.registerReceiver(receiver, intentFilter);
        }
    }

    @Override
    public void onResume() {
        // Logged-in users see the loading panel while the fetch runs; otherwise no request is
        // made.
        if (DigitApp.getInstance().IsLogin()) {
            setLoading();
            cancelTask();
            getFollowGroupTask = new GetFollowGroupTask();
            getFollowGroupTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            setNoData();
            // The refreshed broadcast is sent even without a fetch, so receivers get the same end
            // signal in both cases.
            context.sendBroadcast(new Intent("group_follow_refreshed"));
        }
    }

    @Override
    public void onPause() {

    }

    @Override
    public void onDestroy() {
        // Set before cancelling so any setData call that still runs skips its image loads.
        isDestroy = true;
        cancelTask();
        if (receiver != null) {
            context.unregisterReceiver(receiver);
        }
    }

    private class GetFollowGroupTask extends AsyncTask<Object, Object, ArrayList<Group>> {

        @Override
        protected ArrayList<Group> doInBackground(Object... params) {
            // A null result is treated by onPostExecute as a failed fetch.
            ArrayList<Group> result = ApiCaller.getMygroupList();
            return result;
        }

        @Override
        protected void onPostExecute(ArrayList<Group> result) {
            if (result != null) {
                // 重置all里所有group的isjoin
                ArrayList<Group> allgroup = LogicControl.getAllGroup();
                // Resetting every flag first means a stored group missing from the fetched list
                // ends with isjoin "0".
                if (allgroup != null && allgroup.size() > 0) {
                    for (int i = 0; i < allgroup.size(); i++) {
                        Group group = allgroup.get(i);
                        group.setIsjoin("0");
                        LogicControl.updateGroup(group);
                    }
                }
                for (int i = 0; i < result.size(); i++) {
                    // 逐一存group
                    Group group = result.get(i);
                    // Looked up by fid; when a row exists, the first match is merged through
                    // Group.copy and updated, otherwise the fetched group is inserted.
                    ArrayList<Group> groupsDB = LogicControl.getGroupWithId(group.getFid());
                    if (groupsDB != null && groupsDB.size() > 0) {
                        Group newgroup = groupsDB.get(0);
                        Group.copy(newgroup, group);
                        LogicControl.updateGroup(newgroup);
                    } else {
                        LogicControl.insertGroup(group);
                    }

                }
                // groups becomes the list returned by UserDataUtil, and its size alone decides
                // between icons and the empty panel.
                groups = UserDataUtil.updateMyGroupFidListAndSortGroup(result);
                if (groups.size() > 0) {
                    setData();
                } else {
                    setNoData();
                }
            } else if (groups.size() < 1) {
                setNoData();
            } else {
                setData();
            }
            if (listener != null) {
                listener.onFollowDataUpdate(groups);
            }
            context.sendBroadcast(new Intent("group_follow_refreshed"));
            super.onPostExecute(result);
        }
    }

    private void cancelTask() {
        if (getFollowGroupTask != null) {
            getFollowGroupTask.cancel(true);
            getFollowGroupTask = null;
        }
    }

    public void changeTheme() {
        rlMyGroup.setBackgroundColor(ThemeResUtil.getBackgroundItemColor());
        rlNoGroup.setBackgroundColor(ThemeResUtil.getBackgroundItemColor());
    }

    /**
     * Differs from setLoading only in showing the error image and the join card; both disable the
     * my-group card.
     */
    public void setNoData() {
        tvSign.setText("你还没有加入小组...");
        ivError.setVisibility(VISIBLE);
        cvJoin.setVisibility(VISIBLE);
        rlNoGroup.setVisibility(View.VISIBLE);
        rlMyGroup.setVisibility(GONE);
        cvMygroup.setClickable(false);
    }

    public void setLoading() {
        tvSign.setText("加载中...");
        ivError.setVisibility(GONE);
        cvJoin.setVisibility(View.GONE);
        rlNoGroup.setVisibility(View.VISIBLE);
        rlMyGroup.setVisibility(GONE);
        cvMygroup.setClickable(false);
    }

    /**
     * All three icons are hidden first so a shorter list leaves none stale: 2 groups show civGroup
     * and civGroup1 and keep civGroup2 hidden, while 5 groups show the first three and "+2".
     */
    public void setData() {
        resetImageView();
        rlNoGroup.setVisibility(View.GONE);
        rlMyGroup.setVisibility(View.VISIBLE);
        cvMygroup.setClickable(true);
        if (groups.size() <= 3) {
            tvMoreNum.setVisibility(View.GONE);
            for (int i = 0; i < groups.size(); i++) {
                CircleImageView civ = getImageView(i);
                civ.setVisibility(VISIBLE);
                if (!isDestroy) Glide.with(context).load(groups.get(i).getIcon()).centerCrop()
                        .dontAnimate().placeholder(R.drawable.icon).into(civ);
            }
        } else {
            int moreNum = groups.size() - 3;
            tvMoreNum.setText("+" + moreNum);
            tvMoreNum.setVisibility(View.VISIBLE);
            for (int i = 0; i < 3; i++) {
                CircleImageView civ = getImageView(i);
                civ.setVisibility(VISIBLE);
                if (!isDestroy) Glide.with(context).load(groups.get(i).getIcon()).centerCrop()
                        .dontAnimate().placeholder(R.drawable.icon).into(civ);
            }
        }
    }

    private void resetImageView() {
        civGroup.setVisibility(GONE);
        civGroup1.setVisibility(GONE);
        civGroup2.setVisibility(GONE);
    }

    /**
     * Indexes 0 to 2 map to the three icons; any other index gets a new view that is not in the
     * layout, which setData never asks for.
     */
    private CircleImageView getImageView(int position) {
        CircleImageView civ;
        switch (position) {
            case 0:
                civ = civGroup;
                break;
            case 1:
                civ = civGroup1;
                break;
            case 2:
                civ = civGroup2;
                break;
            default:
                civ = new CircleImageView(context);
                break;
        }
        return civ;
    }

    private class MyBroadcastReceive extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Refresh and login start a new fetch, logout clears the list without a request, and a
            // re-sort reloads the order from UserDataUtil with no network call.
            if (action.equals("refresh_mygroup") || action.equals("login_sucess")) {
                cancelTask();
                getFollowGroupTask = new GetFollowGroupTask();
                getFollowGroupTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } else if (action.equals("logout")) {
                groups.clear();
                setNoData();
            } else if (action.equals("sort_mygroup")) {
                groups.clear();
                groups.addAll(UserDataUtil.getSortGroups());
                if (groups.size() > 0) {
                    setData();
                } else {
                    setNoData();
                }
            }
        }
    }

    /**
     * Unlike onResume, this skips the login check and the loading panel.
     */
    @Override
    public void onRefresh() {
        cancelTask();
        getFollowGroupTask = new GetFollowGroupTask();
        getFollowGroupTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Receives the group list after each completed fetch.
     */
    public interface FollowDataListener {
        void onFollowDataUpdate(ArrayList<Group> groups);
    }
}
