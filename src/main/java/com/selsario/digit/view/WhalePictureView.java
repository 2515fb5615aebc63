/*
 * Shows one whale picture as a header view with a paged list of comments under it, plus reply,
 * report, delete, share and favourite actions. Pull-to-refresh and load-more both go through the
 * PullToRefreshUtil callback, which calls refreshData or loadData. loadData sends the page number
 * and the last server "dateline" with a tag, so pending comment requests can be cancelled
 * together. A refresh spinner stops only after two things have happened: the comment response has
 * arrived, and an INFO_REFRESHED broadcast has set infoRefreshed. init registers a broadcast
 * receiver on the given context, and onDestroy unregisters it, cancels the tagged requests and
 * tears down the header.
 */
package com.selsario.digit.view;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import com.google.android.material.snackbar.Snackbar;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.appcompat.widget.Toolbar;
import android.text.TextUtils;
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
import com.selsario.digit.activity.WhalePictureReplyActivity;
import com.selsario.digit.adapter.WhalePictureCommentItemView;
import com.selsario.digit.adapter.WhalePictureHeadView;
import com.selsario.digit.component.CircleImageView;
import com.selsario.digit.component.NoDoubleClickListener;
import com.selsario.digit.define.Define;
import com.selsario.digit.modle.WhalePictureComment;
import com.selsario.digit.util.PullToRefreshUtil;
import com.selsario.digit.util.ScrollToTopUtil;
import com.selsario.digit.web.ApiCallerForYii;
import com.selsario.digit.web.HttpCallback;
import com.selsario.digit.web.HttpClientUtil;
import com.xrecyclerview.XRecyclerView;

import java.util.ArrayList;
import java.util.HashMap;

public class WhalePictureView extends RelativeLayout {
    private Context context;
    private CoordinatorLayout clWhalePicture;
    private WhalePictureHeadView whalePictureHeadView;
    private XRecyclerView rvList;
    private ArrayList<WhalePictureComment> comments = new ArrayList<>();
    private CommentListAdapter mAdapter;
    private PullToRefreshUtil pullToRefreshUtil;
    /**
     * Picture id, sent to the header view, the reply screen, the comment list request and the
     * report request. It stays empty unless the String constructor is used.
     */
    private String wid = "";
    /**
     * Last "count" read from a comment response; each successful response hands it to the header.
     */
    private String commentNum = "0";
    /**
     * Paging cursor sent with each comment request. It is reset to "0" for page 1 and afterwards
     * holds the value the server last returned.
     */
    private String dateline = "0";
    /**
     * Request tag on every comment list call, so cancelTask can drop them all at once.
     */
    private String tag = "WhalePictureComment";
    /**
     * Set by onDestroy so that late broadcasts no longer try to show snackbars.
     */
    private boolean isDestroy = false;
    public static final String INFO_REFRESHED = "WhalePictureInfo_refreshed";
    /**
     * handleRefresh completes a refresh only when both flags are true. refreshData clears
     * infoRefreshed, and every comment response sets commentRefreshed.
     */
    private boolean infoRefreshed = true;
    private boolean commentRefreshed = true;
    private WhalePictureReceiver whalePictureReceiver;

    public WhalePictureView(Context context) {
        super(context);
        init(context);
    }

    public WhalePictureView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public WhalePictureView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public WhalePictureView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    /**
     * wid is assigned before init because init uses it to build the header view and to send the
     * first comment request.
     */
    public WhalePictureView(Context context, String wid) {
        super(context);
        this.wid = wid;
        init(context);
    }

    /**
     * The order matters: inflate before findViewById, initView creates rvList and
     * pullToRefreshUtil before initData sets the adapter, and loadData reads the page from
     * pullToRefreshUtil. The receiver is registered on the passed context, so onDestroy must
     * unregister it there.
     */
    private void init(Context context) {
        this.context = context;
        this.setFitsSystemWindows(true);
        View.inflate(context, R.layout.whale_picture, this);
        initView();
        initData();
        loadData();

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(INFO_REFRESHED);
        intentFilter.addAction("whalePictureCommentError");
        intentFilter.addAction("whalePictureCommentOK");
        intentFilter.addAction("whalePictureReplyFail");
        intentFilter.addAction("whalePictureReplySuccess");

        whalePictureReceiver = new WhalePictureReceiver();
        context.registerReceiver(whalePictureReceiver, intentFilter);
    }

    private void initView() {
        clWhalePicture = findViewById(R.id.cl_whale_picture);

        Toolbar tbWhalePicture = findViewById(R.id.tb_whale_picture);
        // A tap on the toolbar scrolls the list back to the first row.
        tbWhalePicture.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                scrollToTop();
            }
        });

        LinearLayout llBottom = findViewById(R.id.ll_bottom);

        CircleImageView ivMyIcon = findViewById(R.id.iv_my_icon);
        SwipeRefreshLayout swipeRefresh = findViewById(R.id.swipe_refresh);

        rvList = findViewById(R.id.rv_list);
        rvList.setLoadingMoreProgressStyle(0);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rvList.setLayoutManager(linearLayoutManager);

        // PullToRefreshUtil joins the swipe layout and the list and reports page, size and refresh
        // or load-more to execute below.
        pullToRefreshUtil = new PullToRefreshUtil(rvList, swipeRefresh);
        pullToRefreshUtil.setPullToRefreshUtilCallback(new PullToRefreshUtil.PullToRefreshUtilCallback() {
            @Override
            public void execute(int currentPage, int pageSize, boolean refresh) {
                // Without a network the request is not sent. On a refresh the spinner is stopped
                // at once so it does not keep spinning, and a load-more is ended as failed.
                if (!DigitApp.getInstance().isConnectNet()) {
                    if (refresh) {
                        pullToRefreshUtil.refreshComplete();
                    } else {
                        pullToRefreshUtil.loadMoreError();
                    }
                    Toast.makeText(context, "没有网络", Toast.LENGTH_SHORT).show();
                } else {
                    // A pull-down refresh reloads both the header and the comments, while a
                    // load-more only requests the next comment page.
                    if (refresh) {
                        refreshData();

                    } else {
                        loadData();
                    }
                }
            }
        });

        // The picture details live in a list header, so they scroll together with the comments.
        // The header is also given the toolbar and coordinator layout.
        whalePictureHeadView = new WhalePictureHeadView(context, wid);
        whalePictureHeadView.setParentView(this);
        whalePictureHeadView.setTbWhalePicture(tbWhalePicture);
        whalePictureHeadView.setClWhalePicture(clWhalePicture);
        rvList.addHeaderView(whalePictureHeadView);

        DigitApp.getInstance().persistLoad();

        // The avatar URL is Define.avatarmiddle with the user's uid appended. When the user is not
        // logged in, the icon keeps whatever the layout set.
        if (DigitApp.getInstance().IsLogin()) {
            Glide.with(context).load(Define.avatarmiddle + DigitApp.getInstance().appSettings.uid)
                    .dontAnimate().placeholder(R.drawable.user_pic_default).into(ivMyIcon);
        }

        // Tapping the bottom bar starts a reply, which opens the reply screen or the login prompt.
        llBottom.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                reply();
            }
        });
    }

    private void initData() {
        mAdapter = new CommentListAdapter();
        rvList.setAdapter(mAdapter);
    }

    /**
     * Confirming opens LoginActivity; cancelling only closes the dialog.
     */
    private void loginNotice() {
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
     * The reply screen gets the picture id under the "id" extra.
     */
    private void reply() {
        if (DigitApp.getInstance().IsLogin()) {
            Intent intent = new Intent(context, WhalePictureReplyActivity.class);
            intent.putExtra("id", this.wid);
            context.startActivity(intent);

        } else {
            loginNotice();
        }
    }

    // 分享
    public void share() {
        if (whalePictureHeadView != null) {
            whalePictureHeadView.share(this);
        }
    }

    /**
     * The last of the five entries, index 4, is cancel and sends nothing. Tapping index 1, for
     * example, sends "恶意灌水、垃圾广告" as the report reason.
     */
    public void report() {
        if (DigitApp.getInstance().IsLogin()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle("举报理由");
            final String[] reason = new String[]{"违反社区准则", "恶意灌水、垃圾广告", "侵权内容、骚扰用户", "色情、政治等敏感信息", "取消"};
            builder.setItems(reason, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (which != 4) {
                        sendReport(reason[which]);
                    }
                    dialog.dismiss();
                }
            });
            builder.show();

        } else {
            loginNotice();
        }
    }

    public void delete() {
        if (DigitApp.getInstance().IsLogin()) {
            if (whalePictureHeadView != null) {
                whalePictureHeadView.delete();
            }

        } else {
            loginNotice();
        }
    }

    /**
     * Shows the same login dialog as loginNotice, built inline here.
     */
    public void fav() {
        if (DigitApp.getInstance().IsLogin()) {
            if (whalePictureHeadView != null) {
                whalePictureHeadView.favouriteOperation();
            }

        } else {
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
     * The server's answer is handled by reportHttpCallback.
     */
    private void sendReport(String message) {
        ApiCallerForYii.postWhalePictureReport(this.wid, message, null, reportHttpCallback);
    }

    /**
     * Clearing infoRefreshed keeps the spinner running until INFO_REFRESHED arrives. Pending
     * tagged comment requests are cancelled before reloading, so an older response cannot
     * overwrite the new one.
     */
    private void refreshData() {
        infoRefreshed = false;
        if (whalePictureHeadView != null) {
            whalePictureHeadView.refreshData();
        }
        cancelTask();
        loadData();
    }

    /**
     * Page 1, or a missing cursor, sends dateline "0". Later pages send the dateline stored from
     * the previous response; for example, page 2 uses the value returned with page 1.
     */
    private void loadData() {
        if (TextUtils.isEmpty(dateline) || pullToRefreshUtil.getCurrentPage() == 1) {
            dateline = "0";
        }
        ApiCallerForYii.getWhalePictureCommentList(wid, pullToRefreshUtil.getCurrentPage(), pullToRefreshUtil.getPageSize(),
                dateline, tag, httpCallback);
    }

    /**
     * Only the comment list requests in this file carry this tag, so report requests are not
     * cancelled.
     */
    private void cancelTask() {
        HttpClientUtil.cancelAll(tag);
    }

    /**
     * Either response may arrive first, so the last one to finish is the one that calls
     * refreshComplete.
     */
    private void handleRefresh() {
        if (infoRefreshed && commentRefreshed) {
            pullToRefreshUtil.refreshComplete();
        }
    }

    /**
     * transformed also updates dateline and commentNum as a side effect, before doSuccess runs. It
     * returns null when the map or its "commentList" key is missing.
     */
    private HttpCallback<HashMap<String, Object>, ArrayList<WhalePictureComment>> httpCallback = new HttpCallback<HashMap<String, Object>, ArrayList<WhalePictureComment>>() {
        @Override
        public ArrayList<WhalePictureComment> transformed(HashMap<String, Object> transformedResult) {
            ArrayList<WhalePictureComment> commentList = null;
            if (transformedResult != null) {
                if (transformedResult.containsKey("dateline")) {
                    dateline = (String) transformedResult.get("dateline");
                }
                if (transformedResult.containsKey("count")) {
                    commentNum = (String) transformedResult.get("count");
                }
                if (transformedResult.containsKey("commentList")) {
                    commentList = (ArrayList<WhalePictureComment>) transformedResult.get("commentList");
                }
            }
            return commentList;
        }

        // Page 1 replaces the list with the result object itself, and later pages append to it. An
        // empty or null result clears the list on page 1 only; on any page it ends load-more
        // through loadMoreError. The header is then told whether any comments remain.
        @Override
        public void doSuccess(ArrayList<WhalePictureComment> resultList) {
            if (whalePictureHeadView != null) {
                whalePictureHeadView.handleComment(commentNum);
            }
            if (resultList != null && !resultList.isEmpty()) {
                if (pullToRefreshUtil.getCurrentPage() == 1) {
                    comments = resultList;
                } else {
                    comments.addAll(resultList);
                }
                mAdapter.notifyDataSetChanged();
                pullToRefreshUtil.loadMoreComplete();
            } else {
                if (pullToRefreshUtil.getCurrentPage() == 1) {
                    comments.clear();
                    mAdapter.notifyDataSetChanged();
                }
                pullToRefreshUtil.loadMoreError();
            }

            if (whalePictureHeadView != null) {
                if (comments == null || comments.isEmpty()) {
                    whalePictureHeadView.setNoCommentData(true);
                } else {
                    whalePictureHeadView.setNoCommentData(false);
                }
            }

            commentRefreshed = true;
            handleRefresh();
        }

        // A failed request leaves the list and the load-more state unchanged and only marks the
        // comment side as done for the refresh check.
        @Override
        public void doFail(Exception e) {
            commentRefreshed = true;
            handleRefresh();
        }
    };

    private void scrollToTop() {
        if (rvList != null) {
            ScrollToTopUtil.smoothScrollToPositionFromTop(rvList, 0);
        }
    }

    /**
     * The snackbar is anchored to the coordinator layout and is skipped once the view is
     * destroyed.
     */
    private void showMessage(String message) {
        if (clWhalePicture != null && !isDestroy) {
            Snackbar.make(clWhalePicture, message, Snackbar.LENGTH_SHORT).show();
        }
    }

    /**
     * The owner must call this when discarding the view, because the receiver registered in init
     * is released only here.
     */
    public void onDestroy() {
        isDestroy = true;
        cancelTask();

        if (whalePictureHeadView != null) {
            whalePictureHeadView.onDestroy();
        }

        if (whalePictureReceiver != null) {
            context.unregisterReceiver(whalePictureReceiver);
        }
    }

    /**
     * Positions index comments directly. XRecyclerView adds the header row itself, so no offset is
     * applied here.
     */
    private class CommentListAdapter extends RecyclerView.Adapter {
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            WhalePictureCommentItemView commentItemView = new WhalePictureCommentItemView(context);
            return new CommentItemHolder(commentItemView);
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
     * The parent view is set again on every bind, so a recycled item view always refers to this
     * WhalePictureView.
     */
    private class CommentItemHolder extends RecyclerView.ViewHolder {
        WhalePictureCommentItemView commentItemView;

        public CommentItemHolder(View itemView) {
            super(itemView);
            commentItemView = (WhalePictureCommentItemView) itemView;
        }

        /**
         * Each bind reuses the holder's view and only swaps in the comment for the new position.
         */
        public void setComment(WhalePictureComment whalePictureComment) {
            commentItemView.setParentView(WhalePictureView.this);
            commentItemView.setComment(whalePictureComment);
        }
    }

    /**
     * A result containing "success" shows success. A result starting with "error|" shows the text
     * after the prefix; for example, "error|too often" shows "too often". Anything else, including
     * null or a request failure, shows a generic failure.
     */
    private HttpCallback<String, String> reportHttpCallback = new HttpCallback<String, String>() {
        @Override
        public String transformed(String transformedResult) {
            return transformedResult;
        }

        @Override
        public void doSuccess(String result) {
            if (result != null) {
                if (result.contains("success")) {
                    Toast.makeText(context, "举报成功", Toast.LENGTH_SHORT).show();
                } else if (result.startsWith("error|")) {
                    String message = result.substring("error|".length());
                    Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(context, "操作失败", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(context, "操作失败", Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void doFail(Exception e) {
            Toast.makeText(context, "操作失败", Toast.LENGTH_SHORT).show();
        }
    };

    /**
     * INFO_REFRESHED marks the header side as done for the refresh check. Comment and reply
     * results are shown as snackbars.
     */
    private class WhalePictureReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            switch (intent.getAction()) {
                case INFO_REFRESHED:
                    infoRefreshed = true;
                    handleRefresh();
                    break;
                // The error message comes from the "message" extra, with a default when that key
                // is missing. When the intent has no extras at all, nothing is shown.
                case "whalePictureCommentError": {
                    Bundle commentBundle = intent.getExtras();
                    if (commentBundle != null) {
                        String message = commentBundle.getString("message", "评论提交失败");
                        showMessage(message);
                    }
                    break;
                }
                case "whalePictureCommentOK":
                    showMessage("评论提交成功");
                    break;
                case "whalePictureReplyFail": {
                    Bundle replyBundle = intent.getExtras();
                    if (replyBundle != null) {
                        String message = replyBundle.getString("message", "回复失败");
                        showMessage(message);
                    }
                    break;
                }
                case "whalePictureReplySuccess":
                    showMessage("回复成功");
                    break;
                default:
                    break;
            }
        }
    }
}
