/*
 * Shows one user's profile group tab: a header gallery of the groups the user belongs to, above a
 * paged list of the user's topic articles. Two AsyncTasks load these parts independently. Each one
 * sets its finish flag and calls loadComplete, which acts only once both flags are true: it then
 * ends the refresh, hides the loading layout and broadcasts "personalRefreshComplete" with type
 * "group". Loading starts as soon as the view is built. A "refresh_mygroup" broadcast reloads only
 * the group part, and onDestroy must be called to cancel the tasks and unregister the receiver.
 */
package com.selsario.digit.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Build;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.selsario.digit.DigitApp;
import com.selsario.digit.R;
import com.selsario.digit.activity.GroupActivity;
import com.selsario.digit.adapter.GroupArticleView;
import com.selsario.digit.component.ViewPaperGalleryMyGroup;
import com.selsario.digit.modle.Article;
import com.selsario.digit.modle.Group;
import com.selsario.digit.util.PullToRefreshUtil;
import com.selsario.digit.util.ScrollToTopUtil;
import com.selsario.digit.util.UserDataUtil;
import com.selsario.digit.web.ApiCaller;
import com.xrecyclerview.AppBarLayoutCallback;
import com.xrecyclerview.XRecyclerView;

import java.util.ArrayList;

import smartisanos.api.OneStepHelper;

public class PersonalGroupView extends FrameLayout {
    private Context context;
    private LinearLayout llNoData, llLoading;
    private XRecyclerView rvList;
    private ViewPaperGalleryMyGroup viewPaperGalleryMyGroup;
    private TextView tvJoinGroup, tvTopic;
    private ArrayList<Group> groupList = new ArrayList<>();
    private PullToRefreshUtil pullToRefreshUtil;
    private TopicListAdapter mAdapter;
    private ArrayList<Article> articleList = new ArrayList<>();
    private String uid = "";
    private View parentView;
    /**
     * Passed to every topic row on each bind, together with parentView and the broadcast name.
     */
    private OneStepHelper mOneStepHelper;
    private MyBroadcastReceive broadcastReceive;
    /**
     * Chooses which group list is fetched, and decides whether the result is also written back
     * through UserDataUtil.
     */
    private boolean isMyself = false;
    /**
     * These two flags form the join point for loadComplete. refreshData resets both, while
     * refreshGroup and loadNext leave them true, so each of those completes after its own single
     * task finishes.
     */
    private boolean groupListTaskFinish = false;
    private boolean topicListTaskFinish = false;
    private GetDataTaskJoinGroup getDataTaskMyGroup;
    private GetDataTaskTopic getDataTaskTopic;
    private AppBarLayoutCallback appBarLayoutCallback;

    public PersonalGroupView(@NonNull Context context) {
        super(context);
        initialize(context);
    }

    public PersonalGroupView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initialize(context);
    }

    public PersonalGroupView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialize(context);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public PersonalGroupView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initialize(context);
    }

    public PersonalGroupView(Context context, String uid, View parentView, AppBarLayoutCallback appBarLayoutCallback) {
        super(context);
        // These fields are assigned before initialize, because initialize compares uid with the
        // stored settings uid and initView passes the callback on to the list.
        this.uid = uid;
        this.parentView = parentView;
        this.appBarLayoutCallback = appBarLayoutCallback;
        initialize(context);
    }

    private void initialize(Context context) {
        this.context = context;
        mOneStepHelper = OneStepHelper.getInstance(context);
        // Persisted settings are loaded first so that appSettings.uid is available for the
        // isMyself check that follows.
        DigitApp.getInstance().persistLoad();
        if (uid != null && uid.equals(DigitApp.getInstance().appSettings.uid)) {
            isMyself = true;
        }
        View.inflate(context, R.layout.personal_group, this);
        initView();
        initData();
        // Data loading starts immediately from construction, so there is no separate first-load
        // call in this view.
        loadData();
        broadcastReceive = new MyBroadcastReceive();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("refresh_mygroup");
        // This receiver stays registered until onDestroy unregisters it.
        context.registerReceiver(broadcastReceive, intentFilter);
    }

    private class MyBroadcastReceive extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only the group gallery is reloaded here; the topic list is left untouched.
            if (intent.getAction().equals("refresh_mygroup")) {
                refreshGroup();
            }
        }
    }

    private void initView() {
        llLoading = (LinearLayout) findViewById(R.id.ll_loading);
        rvList = (XRecyclerView) findViewById(R.id.rv_list);
        rvList.setLoadingMoreProgressStyle(0);
        rvList.setAppBarLayoutCallback(appBarLayoutCallback);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rvList.setLayoutManager(layoutManager);
        pullToRefreshUtil = new PullToRefreshUtil(rvList);
        pullToRefreshUtil.setPullToRefreshUtilCallback(new PullToRefreshUtil.PullToRefreshUtilCallback() {
            @Override
            public void execute(int currentPage, int pageSize, boolean isUpToRefresh) {
                // Unlike the article view, the no-network path does not call loadComplete; it only
                // ends the load-more as failed.
                if (!DigitApp.getInstance().isConnectNet()) {
                    Toast.makeText(context, "没有网络", Toast.LENGTH_SHORT).show();
                    pullToRefreshUtil.loadMoreError();
                    return;
                }
                loadNext();
            }
        });
        // Gallery, titles and the no-data block all live inside a list header, so they scroll
        // together with the topic rows.
        View headerView = LayoutInflater.from(context).inflate(R.layout.personal_group_head, null);
        rvList.addHeaderView(headerView);
        llNoData = (LinearLayout) headerView.findViewById(R.id.ll_no_data);
        viewPaperGalleryMyGroup = (ViewPaperGalleryMyGroup) headerView.findViewById(R.id.page_gallery_group);
        tvJoinGroup = (TextView) headerView.findViewById(R.id.tv_join_group);
        tvTopic = (TextView) headerView.findViewById(R.id.tv_topic);
    }

    /**
     * Both flags are cleared before the tasks restart, so loadComplete waits for both new results.
     * A cancelled AsyncTask does not run onPostExecute, which means the old tasks cannot set the
     * flags.
     */
    public void refreshData() {
        pullToRefreshUtil.setCurrentPage(1);
        topicListTaskFinish = false;
        groupListTaskFinish = false;
        cancelTask();
        loadData();
    }

    public void scrollToTop() {
        if (rvList != null) {
            ScrollToTopUtil.smoothScrollToPositionFromTop(rvList, 0);
        }
    }

    private void initData() {
        mAdapter = new TopicListAdapter();
        rvList.setAdapter(mAdapter);
    }

    /**
     * Only the topic task runs for the next page, since the group gallery does not page.
     */
    private void loadNext() {
        getDataTaskTopic = new GetDataTaskTopic();
        getDataTaskTopic.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private void loadData() {
        getDataTaskMyGroup = new GetDataTaskJoinGroup();
        getDataTaskMyGroup.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        getDataTaskTopic = new GetDataTaskTopic();
        getDataTaskTopic.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Any running group task is cancelled before a new one starts, so only the newest result
     * reaches onPostExecute.
     */
    private void refreshGroup() {
        if (getDataTaskMyGroup != null) {
            getDataTaskMyGroup.cancel(true);
            getDataTaskMyGroup = null;
        }
        getDataTaskMyGroup = new GetDataTaskJoinGroup();
        getDataTaskMyGroup.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private void cancelTask() {
        if (getDataTaskMyGroup != null) {
            getDataTaskMyGroup.cancel(true);
            getDataTaskMyGroup = null;
        }
        if (getDataTaskTopic != null) {
            getDataTaskTopic.cancel(true);
            getDataTaskTopic = null;
        }
    }

    /**
     * Calls made before both tasks have finished return without effect. The topic title is hidden
     * only when both the group list and the article list are empty.
     */
    private void loadComplete() {
        if (groupListTaskFinish && topicListTaskFinish) {
            pullToRefreshUtil.refreshComplete();
            llLoading.setVisibility(GONE);
            if (groupList.size() < 1 && articleList.size() < 1) {
                tvTopic.setVisibility(GONE);
            } else {
                tvTopic.setVisibility(VISIBLE);
            }
            Intent intent = new Intent("personalRefreshComplete");
            intent.putExtra("type", "group");
            context.sendBroadcast(intent);
        }
    }

    /**
     * Public, and rebinds the gallery and its click listener on every call. Clicking a non-null
     * group opens GroupActivity with that group's fid, name and icon as extras.
     */
    public void initJoinGroup() {
        tvJoinGroup.setVisibility(VISIBLE);
        viewPaperGalleryMyGroup.setVisibility(VISIBLE);
        viewPaperGalleryMyGroup.setData(groupList, false);
        viewPaperGalleryMyGroup.setListener(new ViewPaperGalleryMyGroup.MyGroupClickListener() {
            @Override
            public void click(Group group) {
                if (group != null) {
                    Intent intent = new Intent(context, GroupActivity.class);
                    intent.putExtra("fid", group.getFid());
                    intent.putExtra("groupname", group.getName());
                    intent.putExtra("groupurl", group.getIcon());
                    context.startActivity(intent);
                }
            }
        });
    }


    private class TopicListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // There is a single view type, and every row is a GroupArticleView.
            return new TopicItemViewHolder(new GroupArticleView(context));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (holder instanceof TopicItemViewHolder) {
                ((TopicItemViewHolder) holder).setThread(articleList.get(position));
            }
        }

        @Override
        public int getItemCount() {
            return articleList.size();
        }
    }

    private class TopicItemViewHolder extends RecyclerView.ViewHolder {
        GroupArticleView groupArticleView;

        public TopicItemViewHolder(View itemView) {
            super(itemView);
            groupArticleView = (GroupArticleView) itemView;
        }

        public void setThread(Article article) {
            // The parent view, the helper and the broadcast name are set again on every bind
            // because holders are reused across positions.
            groupArticleView.setParent(parentView);
            groupArticleView.setmOneStepHelper(mOneStepHelper);
            groupArticleView.setBroadcast("personInfoTopic");
            groupArticleView.setArticle(article);
        }
    }

    public void onDestroy() {
        cancelTask();
        if (broadcastReceive != null) {
            context.unregisterReceiver(broadcastReceive);
        }
    }

    private class GetDataTaskTopic extends AsyncTask<Object, Object, ArrayList<Article>> {

        @Override
        protected ArrayList<Article> doInBackground(Object... voids) {
            // Reads the page number and page size from pullToRefreshUtil on the background thread
            // at the moment the task runs.
            ArrayList<Article> result = ApiCaller.getPersonTopicList(uid, true, pullToRefreshUtil.getCurrentPage(), pullToRefreshUtil.getPageSize());
            return result;
        }

        @Override
        protected void onPostExecute(ArrayList<Article> articles) {
            // Example: page 1 returning 5 items replaces articleList, and page 3 returning 5 items
            // appends them to it.
            if (articles != null && articles.size() > 0) {
                if (pullToRefreshUtil.getCurrentPage() == 1) {
                    articleList = articles;
                } else {
                    articleList.addAll(articles);
                }
                mAdapter.notifyDataSetChanged();
                pullToRefreshUtil.loadMoreComplete();
            } else {
                // With no network, the current rows are kept even on page 1, and only a toast is
                // shown.
                if (!DigitApp.getInstance().isConnectNet()) {
                    Toast.makeText(context, "网络没连接", Toast.LENGTH_SHORT).show();
                } else {
                    if (pullToRefreshUtil.getCurrentPage() == 1) {
                        articleList.clear();
                        mAdapter.notifyDataSetChanged();
                    }
                }
                pullToRefreshUtil.loadMoreError();
            }
            // The no-data block reflects the final list after this merge, not just the page that
            // was fetched.
            if (articleList.size() < 1) {
                llNoData.setVisibility(VISIBLE);
            } else {
                llNoData.setVisibility(GONE);
            }
            topicListTaskFinish = true;
            loadComplete();
            super.onPostExecute(articles);
        }
    }

    private class GetDataTaskJoinGroup extends AsyncTask<Object, Object, ArrayList<Group>> {
        @Override
        protected ArrayList<Group> doInBackground(Object... voids) {
            // Your own profile uses the own-group call, while any other uid fetches that user's
            // joined groups.
            return isMyself ? ApiCaller.getMygroupList() : ApiCaller.getJoingroupList(uid);
        }

        @Override
        protected void onPostExecute(ArrayList<Group> result) {
            // A null result leaves the gallery as it was but still marks this task finished, so
            // loadComplete is not blocked.
            if (result != null) {
                groupList.clear();
                for (int i = 0; i < result.size(); i++) {
                    Group group = result.get(i);
                    // Groups with an empty fid are dropped, so the gallery and the stored fid list
                    // contain only groups that can be opened.
                    if (!group.getFid().equals("")) {
                        groupList.add(group);
                    }
                }
                if (isMyself) {
                    UserDataUtil.updateMyGroupFidListByGroup(groupList);
                }
                // An empty filtered list hides both the gallery and its title.
                if (groupList.size() > 0) {
                    initJoinGroup();
                } else {
                    viewPaperGalleryMyGroup.setVisibility(GONE);
                    tvJoinGroup.setVisibility(GONE);
                }
            }
            groupListTaskFinish = true;
            loadComplete();
            super.onPostExecute(result);
        }
    }
}
