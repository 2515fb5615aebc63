package com.selsario.digit.view;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.selsario.digit.DigitApp;
import com.selsario.digit.R;
import com.selsario.digit.adapter.ThreadItemView;
import com.selsario.digit.adapter.ThreadItemViewWithPics;
import com.selsario.digit.logic.LogicControl;
import com.selsario.digit.modle.Thread2;
import com.selsario.digit.modle.ThreadType;
import com.selsario.digit.util.PullToRefreshUtil;
import com.selsario.digit.util.ScrollToTopUtil;
import com.selsario.digit.web.ApiCallerForYii;
import com.xrecyclerview.XRecyclerView;

import java.util.ArrayList;
import java.util.HashMap;

import smartisanos.api.OneStepHelper;

public class MoreActivityView extends LinearLayout {
    private Context context;
    private XRecyclerView rvThread;
    private CommunityAdapter communityAdapter;
    private PullToRefreshUtil pullToRefreshUtil;
    private OneStepHelper mOneStepHelper;
    // 任务
    private GetThreadTask getThreadTask;
    //数据
    private ArrayList<Thread2> threadList = new ArrayList<>();
    private String dateline = "0";

    private String typeId = "138";

    private String fid = "2";
    public MoreActivityView(Context context) {
        super(context);
        init(context);
    }

    public MoreActivityView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MoreActivityView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public MoreActivityView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    public MoreActivityView(Context context, String typeId) {
        super(context);
        if (!TextUtils.isEmpty(typeId)) {
            this.typeId = typeId;
        }
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        this.mOneStepHelper = OneStepHelper.getInstance(context);
        // 初始化视图
        setOrientation(LinearLayout.VERTICAL);
        setFitsSystemWindows(true);
        View.inflate(context, R.layout.more_activity, this);
        initTypeId();
        initView();
        initData();
        if (DigitApp.getInstance().isConnectNet()) {
            pullToRefreshUtil.setRefreshing(true);
            loadData();
        } else {
            pullToRefreshUtil.refreshComplete();
            Toast.makeText(context, "没有网络", Toast.LENGTH_SHORT).show();
        }
    }

    private void initView() {
        SwipeRefreshLayout swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh);
        rvThread = (XRecyclerView) findViewById(R.id.rv_thread);
        rvThread.setLoadingMoreProgressStyle(0);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rvThread.setLayoutManager(layoutManager);

        pullToRefreshUtil = new PullToRefreshUtil(rvThread, swipeRefresh);
        pullToRefreshUtil.setPullToRefreshUtilCallback(new PullToRefreshUtil.PullToRefreshUtilCallback() {
            @Override
            public void execute(int currentPage, int pageSize, boolean refresh) {
                if (!DigitApp.getInstance().isConnectNet()) {
                    if (refresh) {
                        pullToRefreshUtil.refreshComplete();
                    } else {
                        pullToRefreshUtil.loadMoreError();
                    }
                    Toast.makeText(context, "没有网络", Toast.LENGTH_SHORT).show();
                } else {
                    if (refresh) {
                        refreshData();
                    } else {
                        loadData();
                    }
                }
            }
        });
    }
    //初始并取得typeID
    private void initTypeId() {
        ArrayList<ThreadType> threadTypes = LogicControl.getThreadTypeWithFid(fid);
        if (threadTypes == null || threadTypes.isEmpty()) {
            return;
        }
        for (ThreadType threadType : threadTypes) {
            if ("活动".equals(threadType.getName())) {
                typeId = threadType.getTypeId();
                break;
            }
        }

    }
    private void initData() {
        communityAdapter = new CommunityAdapter();
        rvThread.setAdapter(communityAdapter);
    }

    private void loadData() {
        getThreadTask = new GetThreadTask();
        getThreadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private void refreshData() {
        cancelTask();
        loadData();
    }

    private void cancelTask() {
        if (getThreadTask != null) {
            getThreadTask.cancel(true);
            getThreadTask = null;
        }
    }
    public void scrollToTop() {
        if (rvThread != null) {
            ScrollToTopUtil.smoothScrollToPositionFromTop(rvThread, 0);
        }
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                pullToRefreshUtil.setCurrentPage(1);
                pullToRefreshUtil.setRefreshing(true);
                refreshData();
            }
        }, 150);
    }

    public void onDestroy() {
        cancelTask();
    }

    private class ThreadViewHolder extends RecyclerView.ViewHolder {
        ThreadItemView threadItemView;

        public ThreadViewHolder(View itemView) {
            super(itemView);
            threadItemView = (ThreadItemView) itemView;
        }

        public void setThread(Thread2 thread) {
            threadItemView.setmOneStepHelper(mOneStepHelper);
            threadItemView.setThread(thread);
        }
    }

    private class ThreadViewWithPicsHolder extends RecyclerView.ViewHolder {
        ThreadItemViewWithPics threadItemViewWithPics;

        public ThreadViewWithPicsHolder(View itemView) {
            super(itemView);
            threadItemViewWithPics = (ThreadItemViewWithPics) itemView;
        }

        public void setThread(Thread2 thread) {
            threadItemViewWithPics.setmOneStepHelper(mOneStepHelper);
            threadItemViewWithPics.setThread(thread);
        }
    }

    private class CommunityAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @Override
        public int getItemViewType(int position) {
            if (threadList.get(position).getAttachCountInt() > 1) {
                return 1;
            } else {
                return 0;
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == 1) {
                return new ThreadViewWithPicsHolder(new ThreadItemViewWithPics(context));
            } else {
                return new ThreadViewHolder(new ThreadItemView(context));
            }
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (holder instanceof ThreadViewHolder) {
                ((ThreadViewHolder) holder).setThread(threadList.get(position));
            } else if (holder instanceof ThreadViewWithPicsHolder) {
                ((ThreadViewWithPicsHolder) holder).setThread(threadList.get(position));
            }
        }

        @Override
        public int getItemCount() {
            return threadList.size();
        }
    }

    private class GetThreadTask extends AsyncTask<Object, Object, ArrayList<Thread2>> {
        @Override
        protected ArrayList<Thread2> doInBackground(Object... params) {
            // 首次加载或刷新时，重设DateLine
            if (TextUtils.isEmpty(dateline) ||
                    pullToRefreshUtil.getCurrentPage() == 1) {
                dateline = "0";
            }
            HashMap<String, Object> resultMap = ApiCallerForYii.getCommunityList(
                    pullToRefreshUtil.getCurrentPage(), pullToRefreshUtil.getPageSize(), typeId,
                    "dateline", false, dateline, false);
            if (resultMap != null) {
                if (resultMap.containsKey("dateline")) {
                    dateline = (String) resultMap.get("dateline");
                }
                if (resultMap.containsKey("threadList")) {
                    for (int i = 0; i < threadList.size(); i++) {
                        // 先删除
                        LogicControl.deleteThread(threadList.get(i));
                    }
                    ArrayList<Thread2> threadList = (ArrayList<Thread2>) resultMap.get("threadList");
                    if (threadList != null) {
                        for (int i = 0; i < threadList.size(); i++) {
                            // 再保存
                            LogicControl.insertThread(threadList.get(i));
                        }
                        return threadList;
                    }
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(ArrayList<Thread2> resultList) {
            if (resultList != null && resultList.size() > 0) {
                if (pullToRefreshUtil.getCurrentPage() == 1) {
                    threadList = resultList;
                } else {
                    threadList.addAll(resultList);
                }
                communityAdapter.notifyDataSetChanged();
                // 完成加载更多
                pullToRefreshUtil.loadMoreComplete();
            } else {
                pullToRefreshUtil.loadMoreError();
            }

            pullToRefreshUtil.refreshComplete();
            super.onPostExecute(resultList);
        }
    }
}
