/*
 * Shows one article's detail header and its paged comment list, and relays comment and reply
 * results as snackbar messages. The header row (DailySpeechHeadView) owns the article data and its
 * actions. GetDataTask fetches the comments for the page that PullToRefreshUtil currently reports.
 * A pull-down refresh clears two flags, and the spinner stops only after both the comment task
 * finishes and the INFO_REFRESHED broadcast arrives. The receiver registered in init stays
 * registered until onDestroy, which also cancels the pending task and tells the header to release
 * its resources.
 */
package com.selsario.digit.view;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Build;
import androidx.annotation.RequiresApi;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.appcompat.widget.Toolbar;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.selsario.digit.DigitApp;
import com.selsario.digit.R;
import com.selsario.digit.activity.LoginActivity;
import com.selsario.digit.adapter.CommentItemView;
import com.selsario.digit.adapter.DailySpeechHeadView;
import com.selsario.digit.component.CircleImageView;
import com.selsario.digit.component.NoDoubleClickListener;
import com.selsario.digit.define.Define;
import com.selsario.digit.modle.Article;
import com.selsario.digit.modle.Comment;
import com.selsario.digit.util.PullToRefreshUtil;
import com.selsario.digit.util.ScrollToTopUtil;
import com.selsario.digit.web.ApiCaller;
import com.xrecyclerview.XRecyclerView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 每日发言详情
 */
public class DailySpeechInfoView extends RelativeLayout {

    /**
     * Kept from init. The adapter, the dialogs, Glide and the receiver unregistering in onDestroy
     * all use it.
     */
    private Context context;
    private XRecyclerView rvList;//评论列表
    private ReadNumberReceiver readNumberReceiver;//广播接收器
    private CommentListAdapter mAdapter;//评论适配器
    /**
     * The adapter reads this field on every call, so onPostExecute can swap in a new list for page
     * 1 or append for later pages.
     */
    private ArrayList<Comment> comments = new ArrayList<Comment>();//评论列表
    private PullToRefreshUtil pullToRefreshUtil;//下拉刷新
    /**
     * Holds only the most recently started task, so cancelTask can cancel it before a refresh or
     * on destroy.
     */
    private GetDataTask getDataTask;//获取评论
    private DailySpeechHeadView dailySpeechHeadView;
    private CoordinatorLayout clDailySpeech;//snackbar使用

    /**
     * Stays empty unless the (Context, String) constructor is used. It is passed to the header and
     * to every comment request.
     */
    private String tid = "";//文章id
    /**
     * Holds the server count minus one, clamped at zero, as text (see onPostExecute).
     */
    private String commentNum = "0";//评论数量
    /**
     * Both flags start true and are cleared together in refreshData, so handleRefresh stops the
     * spinner only after both halves report back.
     */
    private boolean infoRefreshed = true;//文章详情信息是否刷新完毕
    private boolean commentRefreshed = true;//评论信息是否刷新完毕
    /**
     * Set by onDestroy. It blocks the avatar load and late snackbars.
     */
    private boolean isDestroy = false;

    /**
     * Broadcast action that marks the article part of a refresh as finished.
     */
    public static final String INFO_REFRESHED = "dailySpeechInfo_refreshed";

    public DailySpeechInfoView(Context context) {
        super(context);
        init(context);
    }

    public DailySpeechInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public DailySpeechInfoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public DailySpeechInfoView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    /**
     * tid is assigned before init because initView hands it to the header and loadData's task
     * reads it.
     */
    public DailySpeechInfoView(Context context, String tid) {
        super(context);
        this.tid = tid;
        init(context);
    }

    //初始化界面和数据，并注册广播接收器，用于接收app内的通知
    private void init(Context context) {
        // The order matters: the layout must be inflated before initView looks up views, and the
        // adapter must be set before loadData's task can post results.
        this.context = context;
        setFitsSystemWindows(true);//使得view进入canvas绘制的时候，能够预留padding
        View.inflate(context, R.layout.daily_speech_info, this);
        initView();
        initData();
        loadData();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(INFO_REFRESHED);
        intentFilter.addAction("comments_ok");
        intentFilter.addAction("comment_erro");
        intentFilter.addAction("reply_ok");
        intentFilter.addAction("reply_fail");
        readNumberReceiver = new ReadNumberReceiver();
        // Registered on the given context, so the same context must unregister it in onDestroy.
        context.registerReceiver(readNumberReceiver, intentFilter);
    }

    /**
     * 初始化view
     */
    private void initView() {
        clDailySpeech = (CoordinatorLayout) findViewById(R.id.cl_daily_speech);
        FloatingActionButton fabPraise = (FloatingActionButton) findViewById(R.id.fab_praise);
        Toolbar tbDailySpeech = (Toolbar) findViewById(R.id.tb_daily_speech);
        tbDailySpeech.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                scrollToTop();
            }
        });

        LinearLayout llBottom = (LinearLayout) findViewById(R.id.ll_bottom);
        CircleImageView ivMyIcon = (CircleImageView) findViewById(R.id.iv_my_icon);

        SwipeRefreshLayout swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh);
        rvList = (XRecyclerView) findViewById(R.id.rv_list);
        rvList.setLoadingMoreProgressStyle(0);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rvList.setLayoutManager(linearLayoutManager);
        // Links the list and the swipe layout. Its callback gets refresh=true for a pull-down and
        // false for a load-more.
        pullToRefreshUtil = new PullToRefreshUtil(rvList, swipeRefresh);
        pullToRefreshUtil.setPullToRefreshUtilCallback(new PullToRefreshUtil.PullToRefreshUtilCallback() {
            @Override
            public void execute(int currentPage, int pageSize, boolean refresh) {
                // With no network, a pull-down refresh stops its spinner and a load-more request
                // is ended as failed. Both show the toast.
                if (!DigitApp.getInstance().isConnectNet()) {
                    if (refresh)
                        pullToRefreshUtil.refreshComplete();
                    else
                        pullToRefreshUtil.loadMoreError();
                    Toast.makeText(context, "没有网络", Toast.LENGTH_SHORT).show();
                } else {
                    if (refresh) {
                        // A pull-down reloads both the header and the comments. A load-more only
                        // fetches comments, using whatever page pullToRefreshUtil reports at that
                        // moment.
                        refreshData();
                    } else {
                        loadData();
                    }
                }
            }
        });

        //头视图
        dailySpeechHeadView = new DailySpeechHeadView(context, tid, fabPraise);
        // The header gets this view, the toolbar and the coordinator before it is added as the
        // list's header row above the comments.
        dailySpeechHeadView.setParentView(this);
        dailySpeechHeadView.setTbDailySpeech(tbDailySpeech);
        dailySpeechHeadView.setClDailySpeech(clDailySpeech);
        rvList.addHeaderView(dailySpeechHeadView);

        // Called before IsLogin and appSettings.uid are read below.
        DigitApp.getInstance().persistLoad();
        // The avatar URL is Define.avatarmiddle followed by the user's uid. Logged-out users keep
        // the layout's own image.
        if (DigitApp.getInstance().IsLogin() && !isDestroy) {//底部持栖头像
            Glide.with(context)
                    .load(Define.avatarmiddle + DigitApp.getInstance().appSettings.uid)
                    .dontAnimate()
                    .placeholder(R.drawable.user_pic_default)
                    .into(ivMyIcon);
        }

        // Tapping the bottom bar hands the reply action to the header.
        llBottom.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                if (dailySpeechHeadView != null)
                    dailySpeechHeadView.reply();
            }
        });
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // Setting the adapter here, before loadData, makes sure the first task's
        // notifyDataSetChanged has a bound list to update.
        mAdapter = new CommentListAdapter();
        rvList.setAdapter(mAdapter);
    }

    /**
     * 未登录通知
     */
    private void loginNotice() {
        // The OK button opens LoginActivity. Cancel only dismisses the dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage("没有登录，请登录");
        builder.setTitle("注意");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                Intent intent = new Intent(context, LoginActivity.class);
                context.startActivity(intent);
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }


    /**
     * 分享
     */
    public void share() {
        if (dailySpeechHeadView != null)
            dailySpeechHeadView.share(this);
    }


    /**
     * 删除
     */
    public void delete() {
        // Deleting needs a logged-in user. Otherwise the login prompt is shown.
        if (DigitApp.getInstance().IsLogin()) {
            if (dailySpeechHeadView != null)
                dailySpeechHeadView.delete();
        } else
            loginNotice();
    }

    /**
     * 收藏
     */
    public void fav() {
        if (DigitApp.getInstance().IsLogin()) {
            if (dailySpeechHeadView != null)
                dailySpeechHeadView.favouriteOperation();
        } else {
            // Builds the same login prompt as loginNotice.
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setMessage("没有登录，请登录");
            builder.setTitle("注意");
            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    Intent intent = new Intent(context, LoginActivity.class);
                    context.startActivity(intent);
                }
            });
            builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            builder.create().show();
        }
    }

    /**
     * 去文章作者的信息
     */

    public void gotoAuthorInfo() {
        if (dailySpeechHeadView != null)
            dailySpeechHeadView.gotoAuthorInfo();
    }

    /**
     * 刷新数据
     */
    private void refreshData() {
        // Both flags are cleared before anything starts, so a fast reply from one side cannot stop
        // the spinner on its own.
        commentRefreshed = false;
        infoRefreshed = false;
        if (dailySpeechHeadView != null)
            dailySpeechHeadView.refreshData();

        // A cancelled AsyncTask skips onPostExecute, so an older page request cannot overwrite the
        // results of this refresh.
        cancelTask();
        loadData();
    }

    /**
     * 加载数据
     */
    private void loadData() {
        // A new task is created on every call and runs on the shared thread pool. Only refreshData
        // and onDestroy cancel the previous one.
        getDataTask = new GetDataTask();
        getDataTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private void cancelTask() {
        if (getDataTask != null) {
            getDataTask.cancel(true);
            getDataTask = null;
        }
    }

    /**
     * 处理刷新的情况
     */

    private void handleRefresh() {
        // Example: comments return first, so commentRefreshed is true but infoRefreshed is false.
        // The spinner keeps going until the INFO_REFRESHED broadcast sets the second flag.
        if (infoRefreshed && commentRefreshed)
            pullToRefreshUtil.refreshComplete();
    }

    /**
     * 回到顶部
     */

    private void scrollToTop() {
        if (rvList != null)
            ScrollToTopUtil.smoothScrollToPositionFromTop(rvList, 0);
    }

    /**
     * 获取文章内容详情
     */
    private Article getArticle() {
        // Falls back to an empty Article when there is no header, so comment rows always get a
        // non-null article.
        return dailySpeechHeadView == null ? (new Article()) : dailySpeechHeadView.getArticle();
    }

    /**
     * 显示对发表回复结果
     */
    private void showMessage(String message) {
        // Anchored on the coordinator layout. Skipped after onDestroy.
        if (clDailySpeech != null && !isDestroy)
            Snackbar.make(clDailySpeech, message, Snackbar.LENGTH_LONG).show();
    }

    /**
     * 评论回复结果广播
     */
    private class ReadNumberReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Success actions show fixed text. Failure actions prefer the "value" extra and fall
            // back to a default message when it is absent.
            switch (intent.getAction()) {
                case INFO_REFRESHED:
                    infoRefreshed = true;
                    handleRefresh();
                    break;
                case "comments_ok":
                    showMessage("评论发表成功");
                    break;
                case "comment_erro":
                    String message = intent.getExtras().getString("value", "评论发表失败");
                    showMessage(message);
                    break;
                case "reply_ok":
                    showMessage("回复成功");
                    break;
                case "reply_fail":
                    String replyMessage = intent.getExtras().getString("value", "回复失败");
                    showMessage(replyMessage);
                    break;
            }
        }

    }

    /**
     * 评论列表适配器
     */
    private class CommentListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // There is a single view type: every row is a freshly built CommentItemView.
            return new CommentItemHolder(new CommentItemView(context));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (holder instanceof CommentItemHolder) {
                ((CommentItemHolder) holder).setComment(comments.get(position));
            }
        }

        @Override
        public int getItemCount() {
            return comments.size();
        }
    }


    /**
     * 评论item
     */
    private class CommentItemHolder extends RecyclerView.ViewHolder {
        CommentItemView commentItemView;

        public CommentItemHolder(View itemView) {
            super(itemView);
            commentItemView = (CommentItemView) itemView;
        }

        public void setComment(Comment comment) {
            // Rebinding passes this view, false and the current article before the comment itself
            // on every bind, so recycled rows never keep stale article data.
            commentItemView.setData(DailySpeechInfoView.this, false, getArticle());
            commentItemView.setComment(comment);
        }
    }

    /**
     * 获取评论
     */
    private class GetDataTask extends AsyncTask<Object, Object, HashMap<String, Object>> {

        @Override
        protected HashMap<String, Object> doInBackground(Object... params) {
            // Converts the page number into an item offset. For example, page 3 with a page size
            // of 10 gives (3 - 1) * 10 = 20.
            int page = (pullToRefreshUtil.getCurrentPage() - 1) * pullToRefreshUtil.getPageSize();
            HashMap<String, Object> result = ApiCaller.getCommentsWithTid(tid, page, pullToRefreshUtil.getPageSize());
            return result;
        }

        @Override
        protected void onPostExecute(HashMap<String, Object> result) {
            if (result != null && result.containsKey("count")) {
                // The count string is parsed and reduced by one, then clamped at zero. For
                // example, "5" becomes "4" and "0" stays "0". A non-numeric value leaves 0,
                // because the exception is swallowed.
                commentNum = (String) result.get("count");
                int commentNumInt = 0;
                try {
                    commentNumInt = Integer.parseInt(commentNum) - 1;
                    if (commentNumInt < 0)
                        commentNumInt = 0;
                } catch (Exception e) {
                }
                commentNum = commentNumInt + "";

                dailySpeechHeadView.handleComment(commentNum);
            }

            if (result != null && result.containsKey("commentlist")) {
                ArrayList<Comment> tempComments = (ArrayList<Comment>) result.get("commentlist");
                if (tempComments != null && !tempComments.isEmpty()) {
                    // Page 1 replaces the whole list, as on a first load or refresh. Any later
                    // page is appended.
                    if (pullToRefreshUtil.getCurrentPage() == 1) {
                        comments = tempComments;
                    } else {
                        comments.addAll(tempComments);
                    }
                    mAdapter.notifyDataSetChanged();
                    // Success ends the load-more state. An empty or missing list ends it as an
                    // error, and on page 1 it also clears the old comments.
                    pullToRefreshUtil.loadMoreComplete();
                } else {
                    if (pullToRefreshUtil.getCurrentPage() == 1) {
                        comments.clear();
                        mAdapter.notifyDataSetChanged();
                    }
                    pullToRefreshUtil.loadMoreError();
                }
            } else {
                if (pullToRefreshUtil.getCurrentPage() == 1) {
                    comments.clear();
                    mAdapter.notifyDataSetChanged();
                }
                pullToRefreshUtil.loadMoreError();
            }

            // Tells the header whether to show its no-comments state, based on the list after this
            // page was applied.
            if (dailySpeechHeadView != null) {
                if (comments == null || comments.isEmpty())
                    dailySpeechHeadView.setNoCommentData(true);
                else
                    dailySpeechHeadView.setNoCommentData(false);
            }
            // Runs on every result, including failures, so a refresh can always finish once the
            // article side reports.
            commentRefreshed = true;
            handleRefresh();
            super.onPostExecute(result);
        }
    }


    /**
     * 释放资源
     */
    public void onDestroy() {
        // Set first so any callbacks that are still in flight skip the UI work guarded by
        // isDestroy.
        isDestroy = true;
        cancelTask();
        if (dailySpeechHeadView != null)
            dailySpeechHeadView.onDestroy();
        if (readNumberReceiver != null)
            context.unregisterReceiver(readNumberReceiver);
    }
}
