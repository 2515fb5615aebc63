/*
 * Shows a group's members in a three-section list (leaders, star members, latest members), loaded
 * page by page from ApiCaller.getGroupMemberList on a background thread. Both constructors inflate
 * the layout, then wire the pull-to-refresh helper, then create the adapter and start the first
 * GetFollowTask. On the main thread, onPostExecute sorts each page into the three ArrayLists: page
 * 1 goes through initFirst and later pages through handleResult. It then notifies the adapter,
 * whose callback reads the same lists to size each section and bind its rows. The refresh callback
 * clears all three lists before fetching again, while a load-more appends to them.
 */
package com.selsario.digit.view;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.selsario.digit.DigitApp;
import com.selsario.digit.R;
import com.selsario.digit.activity.PersonInfoActivityNew;
import com.selsario.digit.component.CircleImageView;
import com.selsario.digit.component.PullRefreshListViewUtil;
import com.selsario.digit.component.PullToRefreshListView;
import com.selsario.digit.component.SectionListViewAdapter;
import com.selsario.digit.define.Define;
import com.selsario.digit.modle.Follow;
import com.selsario.digit.util.ScrollToTopUtil;
import com.selsario.digit.web.ApiCaller;

import java.util.ArrayList;

public class GroupMemberView extends LinearLayout {

    PullToRefreshListView lv_groupmember;
    SectionListViewAdapter mAdater;
    private PullRefreshListViewUtil pullRefreshListViewUtil;
    private ArrayList<Follow> Leaders = new ArrayList<Follow>();
    private ArrayList<Follow> Follows = new ArrayList<Follow>();
    private ArrayList<Follow> Starfollows = new ArrayList<Follow>();
    private Context context;
    /**
     * Set only when the intent carries a "fid" extra; with the one-argument constructor it stays
     * null and is passed to the API as null.
     */
    String fid;

    public GroupMemberView(Context context) {
        super(context);
        this.context = context;
        // MATCH_PARENT in both directions, so the inflated layout fills this view.
        addView(LayoutInflater.from(context).inflate(R.layout.group_member, null), new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT));
        // initView runs before loadData, because loadData sets the adapter on lv_groupmember,
        // which initView looks up.
        initialize();
    }

    public GroupMemberView(Context context,Intent intent) {
        super(context);
        this.context = context;
        // Guards against a null intent, missing extras, or extras without "fid"; in each of these
        // cases fid stays null.
        if (intent != null && intent.getExtras() != null && intent.getExtras().containsKey("fid")){
            fid = intent.getExtras().getString("fid");
        }
        addView(LayoutInflater.from(context).inflate(R.layout.group_member, null), new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT));
        initialize();
    }


    private void initialize(){
        initView();
        loadData();
    }

    private void initView(){
        lv_groupmember = (PullToRefreshListView)findViewById(R.id.lv_list);
        pullRefreshListViewUtil = new PullRefreshListViewUtil(context);
        SwipeRefreshLayout swipeRefreshLayout = (SwipeRefreshLayout)findViewById(R.id.swiperefresh);
        pullRefreshListViewUtil.setListView(lv_groupmember,swipeRefreshLayout);
        // The refresh indicator is shown before the first fetch; onRefreshComplete in
        // onPostExecute ends it.
        pullRefreshListViewUtil.setRefreshing(true);
        pullRefreshListViewUtil.setPullRefreshListViewUtilCallback(new PullRefreshListViewUtil.PullRefreshListViewUtilCallback() {
            @Override
            public void execute(int currentPage, int pageSize, boolean refresh) {
                // Lists are cleared only on refresh, and the adapter told at once, before the new
                // task starts. A load-more keeps what is shown and appends to it.
                if (refresh) {
                    Leaders.clear();
                    Follows.clear();
                    Starfollows.clear();
                    mAdater.notifyDataSetChanged();
                }
                // Each refresh or load-more starts a fresh task, which reads the page number and
                // size from the helper only when it runs in the background.
                new GetFollowTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        });
    }

    private void loadData(){
        // The adapter is created here, after initView, and is backed by the three member lists
        // through MySectionListViewCallBack.
        mAdater = new SectionListViewAdapter(new MySectionListViewCallBack());
        lv_groupmember.setAdapter(mAdater);
        // Starts the first fetch without waiting for a pull.
        new GetFollowTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }


    private class GetFollowTask extends AsyncTask<Integer, Void, ArrayList<Follow>> {

        @Override
        protected ArrayList<Follow> doInBackground(Integer... params) {
            // Runs off the main thread, so it only calls the API; the lists are touched later in
            // onPostExecute on the main thread.
            ArrayList<Follow> tempList = ApiCaller.getGroupMemberList(fid, pullRefreshListViewUtil.getCurrentPage(), pullRefreshListViewUtil.getPageSize());
            return tempList;
        }

        @Override
        protected void onPostExecute(ArrayList<Follow> result) {

            // A null or empty page leaves the lists as they are and reports failure to the helper.
            if (result != null && result.size() > 0) {
                // Only page 1 can fill the leader section. On a later page, a member with role "1"
                // or "2" falls into the ordinary members list in handleResult.
                if (pullRefreshListViewUtil.getCurrentPage() == 1) {
                    initFirst(result);
                } else {
                    handleResult(result);
                }



                mAdater.notifyDataSetChanged();

                // Passing true tells the helper the page loaded, so it can move on to the next
                // page.
                pullRefreshListViewUtil.onRefreshComplete(true);
            } else {
                // The toast is shown only when there is no network; an empty result while
                // connected fails without any message.
                if (!DigitApp.getInstance().isConnectNet()) {
                    Toast.makeText(context, "网络没连接", Toast.LENGTH_SHORT).show();
                    pullRefreshListViewUtil.onRefreshComplete(false);
                } else {
                    pullRefreshListViewUtil.onRefreshComplete(false);
                }
            }

            super.onPostExecute(result);
        }
    }

    private class MySectionListViewCallBack implements SectionListViewAdapter.SectionListViewCallBack {

        @Override
        public int numberOfSectionsInListView() {
            // The section count is fixed: 0 is leaders, 1 is star members, 2 is latest members.
            return 3;
        }

        @Override
        public int numberOfRowsInSection(int section) {
            // The default of 1 covers section 2 when Follows is empty, giving the one placeholder
            // row that getView fills with setFull.
            int i= 1;
            if (section==0){
                i = Leaders.size();
            }
            else if (section==1){
                i = Starfollows.size();
            }
            else if (section==2){
                // an empty member section still shows one placeholder row
                if (Follows != null && Follows.size() >= 1) {
                    i = Follows.size();
                }
            }
            else {
                // Not reached while there are three sections; any other index has no rows.
                i = 0;
            }

            return i;
        }

        @Override
        public View getView(int position, int section, int row, View convertView,
                            ViewGroup parent) {

            final View itemView;
            // A recycled view is reused and cast to GroupMemberItemView, so convertView must be
            // one this callback created.
            if (convertView == null) {
                itemView = new GroupMemberItemView(context);
            } else {
                itemView = convertView;
            }

            if (section == 0) {
                // row stays below Leaders.size() because numberOfRowsInSection reported that size
                // for section 0.
                final Follow follow = Leaders.get(row);
                ((GroupMemberItemView)itemView).setFollow(follow);

                LinearLayout llMemberItem = (LinearLayout) itemView.findViewById(R.id.ll_memberitem);
                llMemberItem.setClickable(true);
                // The listener is set on every bind, so a recycled row opens the member it
                // currently shows, not the one it showed before.
                llMemberItem.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, PersonInfoActivityNew.class);
                        intent.putExtra("follow", follow);
                        context.startActivity(intent);
                    }
                });
            }
            else if (section == 1) {
                final Follow follow = Starfollows.get(row);
                ((GroupMemberItemView)itemView).setFollow(follow);

                LinearLayout ll_memberitem = (LinearLayout) itemView.findViewById(R.id.ll_memberitem);
                ll_memberitem.setClickable(true);
                ll_memberitem.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, PersonInfoActivityNew.class);
                        intent.putExtra("follow", follow);
                        context.startActivity(intent);
                    }
                });
            }
            else if (section == 2) {
                // Section 2 always has at least one row. When Follows is empty, row 0 has no
                // member and becomes the placeholder.
                if (Follows != null && Follows.size() >= 1) {
                    final Follow follow = Follows.get(row);
                    ((GroupMemberItemView)itemView).setFollow(follow);

                    LinearLayout ll_memberitem = (LinearLayout) itemView.findViewById(R.id.ll_memberitem);
                    // setOnClickListener also makes the view clickable, so this branch skips the
                    // setClickable call.
                    ll_memberitem.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(context, PersonInfoActivityNew.class);
                            intent.putExtra("follow", follow);
                            context.startActivity(intent);
                        }
                    });
                }
                else {
                    ((GroupMemberItemView)itemView).setFull();
                }
            }
            return itemView;
        }

        @Override
        public View getSectionView(int position, int section,
                                   View convertView, ViewGroup parent) {

            if (convertView == null){
                convertView = new GroupMemberItemViewSection(context);
            }

            if (section == 0){
                // An empty leader section hides its header title instead of showing a heading over
                // no rows.
                if (Leaders != null && Leaders.size() >= 1) {
                    ((GroupMemberItemViewSection)convertView).setTitle("组长");
                }
                else {
                    ((GroupMemberItemViewSection)convertView).setNull();
                }
            }else if (section == 1){
                // Same rule for star members: the title appears only when at least one exists.
                if (Starfollows != null && Starfollows.size() >= 1) {
                    ((GroupMemberItemViewSection)convertView).setTitle("明星成员");
                }
                else {
                    ((GroupMemberItemViewSection)convertView).setNull();
                }
            }else if (section == 2){
                ((GroupMemberItemViewSection)convertView).setTitle("最新成员");
            }
            return convertView;
        }

        @Override
        public boolean getSectionViewVisilble(int section) {
            // Every header is reported visible; an empty section hides its title text through
            // setNull instead.
            return true;
        }

        @Override
        public Object[] getSections() {
            // No index sections are offered; the two position lookups below just return 0.
            return null;
        }

        @Override
        public int getPositionForSection(int section) {
            return 0;
        }

        @Override
        public int getSectionForPosition(int position) {
            return 0;
        }
    }

    private class GroupMemberItemView extends LinearLayout {
        private TextView tv_name;
        private CircleImageView iv_icon;

        public GroupMemberItemView(Context context) {
            super(context);
            // MATCH_PARENT width and WRAP_CONTENT height for each member row.
            addView(LayoutInflater.from(context).inflate(R.layout.groupmember_item, null), new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT));
            tv_name = (TextView) findViewById(R.id.tv_name);
            iv_icon = (CircleImageView) findViewById(R.id.iv_icon);
        }

        public void setFollow(Follow follow) {
            // Visibility is restored because a recycled row may have had its icon hidden by
            // setFull.
            iv_icon.setVisibility(VISIBLE);
            tv_name.setVisibility(VISIBLE);
            tv_name.setText(follow.getUsername());
            // The avatar URL is Define.avatarmiddle followed by the member's uid; the default
            // picture shows until the image loads.
            Glide.with(context)
                    .load(Define.avatarmiddle + follow.getUid())
                    .dontAnimate()
                    .placeholder(R.drawable.user_pic_default)
                    .into(iv_icon);
        }

        public void setFull() {
            // Placeholder row for an empty members section: fixed text, and the avatar is removed
            // from the layout.
            tv_name.setText("暂无");
            iv_icon.setVisibility(GONE);
        }
    }

    private class GroupMemberItemViewSection extends LinearLayout {
        TextView tv_text;
        public GroupMemberItemViewSection(Context context) {
            super(context);
            View view1 = LayoutInflater.from(context).inflate(R.layout.groupmember_section, null);
            addView(view1, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT));
            tv_text = (TextView) findViewById(R.id.tv_title);
        }

        public void setTitle(String title) {
            // Made visible again because a recycled header may have been hidden by setNull.
            tv_text.setVisibility(VISIBLE);
            tv_text.setText(title);
        }

        public void setNull() {
            tv_text.setVisibility(GONE);
        }
    }

    // Sorts the first page by role: "1" heads the leaders, "2" follows them, "3" are star members, the rest ordinary members
    public void initFirst(ArrayList<Follow> result) {
        // Appends to the lists without clearing them; the refresh callback empties them first.
        // Example: roles "2", "1", "3", "5" in that order give Leaders = [the "1" member, the "2"
        // member], Starfollows = [the "3" member] and Follows = [the "5" member], because each "1"
        // is inserted at index 0.
        int size = result.size();
        for (int i=0;i<size;i++){
            Follow follow = result.get(i);
            if ( follow.getDoings().equals("1")){
                Leaders.add(0,follow);
            }
            else if(follow.getDoings().equals("2")){
                Leaders.add(follow);
            }
            else if(follow.getDoings().equals("3")){
                Starfollows.add(follow);
            }
            else {
                Follows.add(follow);
            }
        }
    }

    /**
     * Sorts a later page only into star members ("3") and ordinary members (everything else).
     * Example: roles "3", "1" add the first member to Starfollows and the second to Follows.
     */
    public void handleResult(ArrayList<Follow> result) {
        int size = result.size();
        for (int i=0;i<size;i++){
            Follow follow = result.get(i);
            if(follow.getDoings().equals("3")){
                Starfollows.add(follow);
            }
            else {
                Follows.add(follow);
            }
        }
    }

    public void scrollToTop(){
        // lv_groupmember is looked up in the constructor, so this check matters only if the lookup
        // returned null.
        if(lv_groupmember != null){
            ScrollToTopUtil.smoothScrollToPositionFromTop(lv_groupmember,0);
        }
    }

}
