/*
 * Shows a scrolling list of hot-topic articles. It is paged by PullToRefreshUtil at 20 articles a
 * page. Each pull-to-refresh or load-more request starts a GetDataTaskArticle background task,
 * which asks ApiCaller for the page PullToRefreshUtil currently holds. Back on the UI thread, the
 * task either replaces the shared articles list (page 1) or appends to it, mirrors the rows
 * through LogicControl and tells the adapter to redraw. The constructor registers a broadcast
 * receiver on the context, so onDestroy must be called to cancel the task and unregister it.
 */
package com.selsario.digit.view;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.selsario.digit.DigitApp;
import com.selsario.digit.R;
import com.selsario.digit.activity.CategoryHotTopicActivity;
import com.selsario.digit.activity.JingXuanActivity;
import com.selsario.digit.activity.LoginActivity;
import com.selsario.digit.adapter.GroupArticleView;
import com.selsario.digit.component.NoDoubleClickListener;
import com.selsario.digit.component.ViewPaperSwipeRefreshLayout;
import com.selsario.digit.logic.LogicControl;
import com.selsario.digit.modle.Article;
import com.selsario.digit.util.PullToRefreshUtil;
import com.selsario.digit.util.ScrollToTopUtil;
import com.selsario.digit.util.ThemeResUtil;
import com.selsario.digit.util.UserDataUtil;
import com.selsario.digit.web.ApiCaller;
import com.xrecyclerview.XRecyclerView;

import java.util.ArrayList;

import smartisanos.api.OneStepHelper;

/**
 * 内容：热门
 */
public class GroupPopularView extends BaseView {

    private XRecyclerView rv_group_home;
    private TopicListAdapter mAdapter;
    private MyBroadcastReceive receive;
    private Context context;
    private GetDataTaskArticle getDataTaskArticle;
    private ArrayList<Article> articles;
    private PullToRefreshUtil pullToRefreshUtil;
    private OneStepHelper mOneStepHelper;
    /**
     * Makes firstLoadData do its work only on its first call; every later call does nothing, even
     * when that first call found no network.
     */
    private boolean isFirstTimeLoad = true;
    private ViewPaperSwipeRefreshLayout swipeRefreshLayout;

    public GroupPopularView(Context context) {
        super(context);
        this.context = context;
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.group_home, null);
        addView(view, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        initialize();
    }


    private void initialize() {
        mOneStepHelper = OneStepHelper.getInstance(context);
        initView();
        initData();
        IntentFilter filter = new IntentFilter();
        // These two actions end in "hotTopoc", the same text each row is given through
        // setBroadcast. Only these two actions reach MyBroadcastReceive.
        filter.addAction("comments_ok_hotTopoc");
        filter.addAction("comment_erro_hotTopoc");
        receive = new MyBroadcastReceive();
        context.registerReceiver(receive, filter);
    }

    private void initView() {
        swipeRefreshLayout = (ViewPaperSwipeRefreshLayout) findViewById(R.id.swiperefresh);
        rv_group_home = (XRecyclerView) findViewById(R.id.rv_group_home);
        // 设置加载样式
        rv_group_home.setLoadingMoreProgressStyle(0);

        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rv_group_home.setLayoutManager(layoutManager);

        pullToRefreshUtil = new PullToRefreshUtil(rv_group_home, swipeRefreshLayout);
        // This page size is read back by GetDataTaskArticle and passed to getHotTopicList together
        // with the current page number.
        pullToRefreshUtil.setPageSize(20);
        pullToRefreshUtil.setPullToRefreshUtilCallback(new PullToRefreshUtil.PullToRefreshUtilCallback() {
            @Override
            public void execute(int currentPage, int pageSize, boolean isRefresh) {
                // Without a network nothing is fetched; a pending refresh spinner or load-more
                // footer is cleared so it does not hang.
                if (!DigitApp.getInstance().isConnectNet()) {
                    if (isRefresh) {
                        pullToRefreshUtil.refreshComplete();
                    } else {
                        pullToRefreshUtil.loadMoreError();
                    }
                    Toast.makeText(context, "没有网络", Toast.LENGTH_SHORT).show();
                    return;
                }
                // A refresh goes through refreshData, which cancels any running task and also
                // fetches categories. Load-more goes straight to loadData(false), so it starts a
                // second task without cancelling one that is already running.
                if (isRefresh) {
                    refreshData();
                } else {
                    loadData(false);
                }
            }
        });
    }

    private void initData() {
        articles = new ArrayList<Article>();
        mAdapter = new TopicListAdapter();
        rv_group_home.setAdapter(mAdapter);
    }

    /**
     * Each call builds a new task and keeps the latest one in getDataTaskArticle so that
     * cancelData can stop it. The thread-pool executor lets tasks run side by side instead of
     * queueing behind other AsyncTasks.
     */
    private void loadData(boolean isRefresh) {
        getDataTaskArticle = new GetDataTaskArticle(isRefresh);
        getDataTaskArticle
                .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * The cancel step matters because AsyncTask.cancel stops onPostExecute from running for the
     * old task. Without it, an older page could land after the refreshed page 1 and overwrite or
     * append to it.
     */
    private void refreshData() {
        context.sendBroadcast(new Intent("refresh_notice"));
        cancelData();
        loadData(true);
    }

    private void cancelData() {
        if (getDataTaskArticle != null) {
            getDataTaskArticle.cancel(true);
            getDataTaskArticle = null;
        }
    }

    /**
     * The first load uses isRefresh false. It therefore skips the category fetch and the login
     * check that follow a real refresh. The spinner is turned on by hand here because no pull
     * gesture triggered it.
     */
    public void firstLoadData() {
        if (isFirstTimeLoad) {
            isFirstTimeLoad = false;
            if (DigitApp.getInstance().isConnectNet()) {
                pullToRefreshUtil.setRefreshing(true);
                loadData(false);
            } else {
                pullToRefreshUtil.refreshComplete();
                Toast.makeText(context, "没有网络", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * persistLoad runs first so that IsLogin and login_outdate are read fresh. When both are true,
     * the stored login is cleared before the dialog appears. Because the dialog cannot be
     * cancelled, its single button, which opens LoginActivity, is the only way to close it.
     */
    public void checkLoginState() {
        DigitApp.getInstance().persistLoad();
        if (DigitApp.getInstance().IsLogin()
                && DigitApp.getInstance().appSettings.login_outdate) {
            // 如果帐号退出，而登录状态没有消除，则清除登录状态
            UserDataUtil.loginOutDate(context);
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setCancelable(false);
            builder.setMessage("当前登录状态已失效，请重新登录账号");
            builder.setTitle("注意");
            builder.setPositiveButton("确定",
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            Intent intent = new Intent(context,
                                    LoginActivity.class);
                            startActivity(intent);
                        }
                    });
            AlertDialog alertDialog = builder.create();
            alertDialog.show();
        }
    }

    /**
     * The 150 ms delay gives the smooth scroll time to start before the refresh. Setting the page
     * to 1 makes onPostExecute replace the list instead of appending to it.
     */
    public void scrollToTop() {
        if (rv_group_home != null) {
            ScrollToTopUtil.smoothScrollToPositionFromTop(rv_group_home, 0);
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

    /**
     * Rebinding every visible row makes each GroupArticleView be set up again, so the rows are
     * redrawn under the current theme.
     */
    public void changeTheme() {
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    private void startActivity(Intent intent) {
        context.startActivity(intent);
    }

    /**
     * Calling this more than once would unregister the receiver twice, because the receive field
     * is never cleared.
     */
    public void onDestroy() {
        cancelData();
        if (receive != null) {
            context.unregisterReceiver(receive);
        }
    }

    /**
     * The row view itself is the GroupArticleView, so onCreateViewHolder must always pass one in
     * for the cast here to succeed.
     */
    private class ArticleHolder extends RecyclerView.ViewHolder {

        public GroupArticleView groupArticleView;

        private ArticleHolder(View itemView) {
            super(itemView);
            groupArticleView = (GroupArticleView) itemView;
        }

        /**
         * The helper and broadcast suffix are set again on every bind, because recycled views may
         * be reused for a different article.
         */
        public void setArticle(Article article) {
            groupArticleView.setmOneStepHelper(mOneStepHelper);
            groupArticleView.setBroadcast("hotTopoc");
            groupArticleView.setArticleHome(article);
        }
    }

    /**
     * Holds the four category cards and their title labels. init must run before the cards respond
     * to taps.
     */
    private class HeaderHolder extends RecyclerView.ViewHolder {
        CardView cv_jingxuan;
        CardView cv_digit;
        CardView cv_life;
        CardView cv_pic;
        TextView tv_jingxuan;
        TextView tv_digit;
        TextView tv_life;
        TextView tv_pic;

        private HeaderHolder(View itemView) {
            super(itemView);
            cv_jingxuan = (CardView) itemView.findViewById(R.id.cv_jingxuan);
            cv_digit = (CardView) itemView.findViewById(R.id.cv_digit);
            cv_life = (CardView) itemView.findViewById(R.id.cv_life);
            cv_pic = (CardView) itemView.findViewById(R.id.cv_pic);
            tv_jingxuan = (TextView) itemView.findViewById(R.id.tv_jingxuan);
            tv_digit = (TextView) itemView.findViewById(R.id.tv_digit);
            tv_life = (TextView) itemView.findViewById(R.id.tv_life);
            tv_pic = (TextView) itemView.findViewById(R.id.tv_pic);
        }

        /**
         * The labels are coloured first. The digit, life and pic cards then open
         * CategoryHotTopicActivity with a different "category" extra, while the jingxuan card
         * opens JingXuanActivity.
         */
        public void init() {
            checkTheme();
            cv_jingxuan.setOnClickListener(new NoDoubleClickListener() {

                @Override
                public void onNoDoubleClick(View v) {
                    Intent intent = new Intent(context, JingXuanActivity.class);
                    startActivity(intent);
                }
            });
            cv_digit.setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View v) {
                    Intent intent = new Intent(context,
                            CategoryHotTopicActivity.class);
                    intent.putExtra("category", "玩数码");
                    startActivity(intent);
                }
            });
            cv_life.setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View v) {
                    Intent intent = new Intent(context,
                            CategoryHotTopicActivity.class);
                    intent.putExtra("category", "晒生活");
                    startActivity(intent);
                }
            });
            cv_pic.setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View v) {
                    Intent intent = new Intent(context,
                            CategoryHotTopicActivity.class);
                    intent.putExtra("category", "看美图");
                    startActivity(intent);
                }
            });
        }

        /**
         * Each label reads the toolbar colour at the moment of the call, so calling this again
         * picks up a theme change.
         */
        private void checkTheme() {
            tv_jingxuan.setBackgroundColor(ThemeResUtil.getToolbarColor());
            tv_digit.setBackgroundColor(ThemeResUtil.getToolbarColor());
            tv_life.setBackgroundColor(ThemeResUtil.getToolbarColor());
            tv_pic.setBackgroundColor(ThemeResUtil.getToolbarColor());
        }
    }

    /**
     * getItemCount reads the outer articles field on every call, so the list object swapped in by
     * onPostExecute is seen once notifyDataSetChanged runs.
     */
    private class TopicListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        public int getItemCount() {
            return articles.size();
        }

        @Override
        public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
            super.onViewAttachedToWindow(holder);
        }


        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            RecyclerView.ViewHolder holder = null;

            holder = new ArticleHolder(new GroupArticleView(context));
            return holder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
            if (holder instanceof ArticleHolder) {
                ArticleHolder articleHolder = (ArticleHolder)holder;
                Article article = articles.get(i);
                articleHolder.setArticle(article);
                // Gives each row a reference back to this view.
                articleHolder.groupArticleView.setParent(GroupPopularView.this);
            }
        }
    }

    /**
     * The task is created with isRefresh to mark a pull-to-refresh. That flag decides whether
     * categories are fetched first and whether the login state is checked afterwards.
     */
    private class GetDataTaskArticle extends AsyncTask<Object, Object, ArrayList<Article>> {
        boolean isRefresh = false;

        private GetDataTaskArticle() {
        }

        private GetDataTaskArticle(boolean isRefresh) {
            this.isRefresh = isRefresh;
        }

        protected ArrayList<Article> doInBackground(Object... params) {
            // The result of getCategorys is not used here; the call only runs before the hot-topic
            // fetch.
            if (isRefresh) {
            /* 获取所有分类 */
                ApiCaller.getCategorys();
            }
            // The page number is read when the background work runs, not when the task is created.
            ArrayList<Article> articles = ApiCaller.getHotTopicList(pullToRefreshUtil.getCurrentPage(), pullToRefreshUtil.getPageSize());
            return articles;
        }

        /**
         * A null result means nothing was loaded. Offline, it shows a load-more error; online, it
         * is treated as having no more pages. For example, refreshing page 1 while 40 articles are
         * shown deletes those 40 through LogicControl, swaps in the 20 returned and inserts those
         * 20. On page 3, the 20 returned are appended, giving 60 rows.
         */
        protected void onPostExecute(ArrayList<Article> result) {
            if (result != null) {
                if (pullToRefreshUtil.getCurrentPage() == 1) {
                    for (int i = 0; i < articles.size(); i++) {
                        LogicControl.deleteArticle(articles.get(i));
                    }
                    articles = result;
                } else {
                    articles.addAll(result);
                }

                for (int i = 0; i < result.size(); i++) {
                    LogicControl.insertArticle(result.get(i));
                }

                mAdapter.notifyDataSetChanged();
                pullToRefreshUtil.loadMoreComplete();
            } else {
                if (!DigitApp.getInstance().isConnectNet()) {
                    pullToRefreshUtil.loadMoreError();
                    Toast.makeText(context, "网络没连接", Toast.LENGTH_SHORT).show();
                } else {
                    pullToRefreshUtil.noMoreLoading();
                }
            }
            // The login check only follows a refresh. It runs whether or not data arrived.
            if (isRefresh) {
                checkLoginState();
            }
            // The refresh spinner is stopped on every outcome, including a null result.
            pullToRefreshUtil.refreshComplete();
            super.onPostExecute(result);
        }
    }

    /**
     * Handles the two comment-result actions. A success shows a fixed message, and an error shows
     * the text from the "value" extra.
     */
    private class MyBroadcastReceive extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("comments_ok_hotTopoc")) {
                Toast.makeText(context, "评论发表成功", Toast.LENGTH_SHORT).show();
            } else if (action.equals("comment_erro_hotTopoc")) {
                Bundle bundle = intent.getExtras();
                String result = bundle.getString("value");
                Toast.makeText(context, result, Toast.LENGTH_SHORT).show();
            }
        }
    }
}
