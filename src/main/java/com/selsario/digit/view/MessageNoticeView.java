/*
 * Shows a paged, pull-to-refresh list of comment notices that switches between a received-comments
 * feed and a sent-comments feed picked from a popup filter menu. The received feed is fetched by
 * an AsyncTask through ApiCaller, and the sent feed by ApiCallerForYii with the shared
 * httpCallback. Both write into the shared notices list that the adapter reads, then call
 * loadComplete to update the empty, loading and refresh states. PullToRefreshUtil holds the page
 * number and size, and the sent feed also carries a dateline cursor from each response into the
 * next request. Each row is a NoticeItemView that formats its notice by from_idtype and, when
 * tapped, opens the matching activity, sometimes after looking up the comment in a second
 * AsyncTask.
 */
package com.selsario.digit.view;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.Html;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.selsario.digit.DigitApp;
import com.selsario.digit.R;
import com.selsario.digit.activity.ContentActivity;
import com.selsario.digit.activity.PersonInfoActivityNew;
import com.selsario.digit.activity.ReplyListActivity;
import com.selsario.digit.activity.ShuaishuaiActivity;
import com.selsario.digit.activity.TopicActivity;
import com.selsario.digit.activity.WhalePictureActivity;
import com.selsario.digit.activity.WhalePictureReplyListActivity;
import com.selsario.digit.component.CircleImageView;
import com.selsario.digit.component.NoDoubleClickListener;
import com.selsario.digit.component.NoticeFilterPopupMenu;
import com.selsario.digit.define.Define;
import com.selsario.digit.logic.LogicControl;
import com.selsario.digit.modle.Article;
import com.selsario.digit.modle.Comment;
import com.selsario.digit.modle.Follow;
import com.selsario.digit.modle.Notice;
import com.selsario.digit.modle.WhalePictureComment;
import com.selsario.digit.util.BlueSpan;
import com.selsario.digit.util.DateTools;
import com.selsario.digit.util.EmojiParser;
import com.selsario.digit.util.PullToRefreshUtil;
import com.selsario.digit.util.ScrollToTopUtil;
import com.selsario.digit.util.StringUtil;
import com.selsario.digit.util.ThemeResUtil;
import com.selsario.digit.web.ApiCaller;
import com.selsario.digit.web.ApiCallerForYii;
import com.selsario.digit.web.HttpCallback;
import com.selsario.digit.web.HttpClientUtil;
import com.xrecyclerview.XRecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Hosts call startLoadData to load the first page and onDestroy to cancel pending work. The filter
 * label only updates after showFilterMenu has handed over the two header TextViews.
 */
public class MessageNoticeView extends LinearLayout {

    private LinearLayout                  llNoData;
    private LinearLayout                  ll_loading;
    private XRecyclerView                 rvMessage;
    private Context                       context;
    /**
     * Adapter rows come from this list. A page-1 response replaces the reference with the result
     * list, and later pages are appended to it. initData creates it before the adapter is
     * attached, so getItemCount never sees null.
     */
    private ArrayList<Notice>             notices;
    /**
     * This dialog cannot be cancelled by the user, so only code closes it: loadComplete or
     * GetDataTaskCommentInfo.onPostExecute.
     */
    private ProgressDialog                dialog;
    private MessageListAdapter            mAdapter;
    private GetDataTaskCommentInfo        getDataTaskCommentInfo;
    private GetReceiveCommentNoticeDataTask getReceiveCommentNoticeDataTask;
    private PullToRefreshUtil             pullToRefreshUtil;
    private NoticeFilterPopupMenu         noticeFilterPopupMenu;
    /**
     * Field initializers run after the super constructor returns but before initialize, so both
     * filter lists and currentFilter are already set when initFilterMenu passes them to the popup.
     */
    private ArrayList<String>             receivedFilter      = initReceivedFilterData();
    private ArrayList<String>             sendFilter          = initSendFilterData();
    private String                        currentFilter       = getInitialFilter();
    private TextView                      tvFilter;
    private TextView                      tvArrow;
    /**
     * Tag attached to every sent-list request, so cancelTask can drop them all with
     * HttpClientUtil.cancelAll.
     */
    private String                        tag                 = "sendCommentNotice";
    /**
     * Paging cursor for the sent feed. httpCallback.transformed copies it from each response, and
     * getSendCommentNotice resets it to "0" for page 1.
     */
    private String                        dateline            = "0";

    public MessageNoticeView(Context context) {
        super(context);
        initialize(context);
    }

    public MessageNoticeView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initialize(context);
    }

    public MessageNoticeView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialize(context);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public MessageNoticeView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initialize(context);
    }

    /**
     * All four constructors end up here. The layout must be inflated before initViews looks up its
     * children, and initViews must run before initData because initData attaches the adapter to
     * rvMessage.
     */
    private void initialize(Context context) {
        this.context = context;
        inflate(context, R.layout.message_tab, this);
        initViews();
        initData();
    }

    private void initViews() {
        initProgressDialog();
        rvMessage = findViewById(R.id.rv_message);
        rvMessage.setLoadingMoreProgressStyle(0);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rvMessage.setLayoutManager(linearLayoutManager);
        SwipeRefreshLayout swipeRefreshLayout = findViewById(R.id.swiperefresh);
        pullToRefreshUtil = new PullToRefreshUtil(rvMessage,swipeRefreshLayout);
        // PullToRefreshUtil calls this with refresh true for a pull-down and false for load-more.
        // When offline, no request is sent, and the matching end state is signalled so the spinner
        // stops.
        pullToRefreshUtil.setPullToRefreshUtilCallback(new PullToRefreshUtil.PullToRefreshUtilCallback() {
            @Override
            public void execute(int currentPage, int pageSize ,boolean refresh) {
                if(!DigitApp.getInstance().isConnectNet()){
                    if(refresh){
                        pullToRefreshUtil.refreshComplete();
                    }else{
                        pullToRefreshUtil.loadMoreError();
                    }
                    Toast.makeText(context,"没有网络", Toast.LENGTH_SHORT).show();
                }else if(refresh){
                    // refreshData goes back to page 1, while loadData uses whatever page
                    // PullToRefreshUtil has already moved to for load-more.
                    refreshData();
                }else{
                    loadData();
                }
            }
        });
        llNoData = findViewById(R.id.ll_nodata);
        ll_loading = findViewById(R.id.ll_loading);
    }

    /**
     * Created once and reused for every comment lookup.
     */
    private void initProgressDialog() {
        dialog = new ProgressDialog(context);
        dialog.setMessage("正在加载...");
        dialog.setIndeterminate(true);
        dialog.setCancelable(false);
    }

    private void initData() {
        if (notices == null) {
            notices = new ArrayList<>();
        }
        mAdapter = new MessageListAdapter();
        rvMessage.setAdapter(mAdapter);
        initFilterMenu();
    }

    /**
     * Picking the filter that is already active does nothing. A different one goes through
     * changeData, which throws away the current rows. Closing the popup restyles the header
     * labels.
     */
    private void initFilterMenu(){
        noticeFilterPopupMenu = new NoticeFilterPopupMenu(context);
        noticeFilterPopupMenu.setData(receivedFilter,sendFilter);
        noticeFilterPopupMenu.setNoticeFilterPopupMenuCallBack(new NoticeFilterPopupMenu.NoticeFilterPopupMenuCallBack() {
            @Override
            public void filter(String filter) {
                if(!currentFilter.equals(filter)){
                    currentFilter = filter;
                    changeData();
                }
            }

            @Override
            public void disMiss() {
                checkFilterState();
            }
        });
    }

    /**
     * Always goes back to page 1 with the received-comments filter, whatever was selected before,
     * and fetches the received feed directly. currentFilter is reset before checkFilterState so
     * that the label shows the initial filter.
     */
    public void startLoadData(){
        notices.clear();
        mAdapter.notifyDataSetChanged();
        pullToRefreshUtil.setNoMore(false);
        pullToRefreshUtil.setCurrentPage(1);
        ll_loading.setVisibility(VISIBLE);
        if(noticeFilterPopupMenu != null){
            noticeFilterPopupMenu.setCurrentFilter(getInitialFilter());
        }
        currentFilter = getInitialFilter();
        checkFilterState();
        getReceiveCommentNotice();
    }

    /**
     * Only empties the list and redraws it. The adapter check covers a call made before initData.
     */
    public void logout() {
        notices.clear();
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Rebinding every visible row makes each NoticeItemView run checkTheme again with the current
     * theme colours.
     */
    public void changeTheme(){
        if(mAdapter != null){
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Stores the header labels so that checkFilterState can restyle them later. Until this runs,
     * checkFilterState changes nothing. The popup is anchored to tvFilter with offsets 0 and -30.
     */
    public void showFilterMenu(TextView tvFilter,TextView tvArrow){
        this.tvFilter = tvFilter;
        this.tvArrow = tvArrow;
        if(noticeFilterPopupMenu != null){
            noticeFilterPopupMenu.show(tvFilter,0,-30);
        }
    }

    public void setFilterMenuBadge(boolean show){
        if(noticeFilterPopupMenu != null){
            noticeFilterPopupMenu.setBadgeShow(show);
        }
    }

    /**
     * The label shows the active filter name. Any filter other than the initial one is drawn in
     * the highlight colour and gets the "filtered" content description on the arrow, and the
     * initial filter goes back to the theme title colour.
     */
    private void checkFilterState(){
        if(tvFilter != null && tvArrow != null){
            tvFilter.setText(currentFilter);
            if(!currentFilter.equals(getInitialFilter())){
                tvFilter.setTextColor(Color.parseColor("#469de6"));
                tvArrow.setTextColor(Color.parseColor("#469de6"));
                tvArrow.setContentDescription("filtered");
            }else{
                tvFilter.setTextColor(ThemeResUtil.getTitleColor());
                tvArrow.setTextColor(ThemeResUtil.getTitleColor());
                tvArrow.setContentDescription("");
            }
        }
    }

    /**
     * The single entry equals getInitialFilter's value, which loadData and checkFilterState
     * compare against to tell the received feed apart.
     */
    private ArrayList<String> initReceivedFilterData(){
        ArrayList<String> receivedFilter = new ArrayList<>();
        receivedFilter.add("收到的评论");
        return receivedFilter;
    }

    /**
     * Each label here must match a branch in getSendCommentType, or the request is sent with a
     * null type.
     */
    private ArrayList<String> initSendFilterData(){
        ArrayList<String> sendFilter = new ArrayList<>();
        sendFilter.add("文章");
        sendFilter.add("话题");
        sendFilter.add("闲置");
        sendFilter.add("鲸图");
        sendFilter.add("鲸闻");
        return sendFilter;
    }

    /**
     * Maps the selected label to the type string for the sent-list request; for example "话题"
     * becomes "group". The received-comments label gives null, but loadData never calls this while
     * that filter is active.
     */
    private String getSendCommentType(){
        return currentFilter.equals("文章") ? "article":
               currentFilter.equals("话题") ? "group" :
               currentFilter.equals("闲置") ? "trade" :
               currentFilter.equals("鲸图") ? "whale" :
               currentFilter.equals("鲸闻") ? "news" : null;
    }

    private String getInitialFilter(){
        return "收到的评论";
    }

    /**
     * In-flight tasks and tagged requests are cancelled first, so results for the old filter are
     * dropped before the list is cleared. The no-data view is hidden and the loading view shown
     * until loadComplete settles them.
     */
    private void changeData(){
        cancelTask();
        notices.clear();
        mAdapter.notifyDataSetChanged();
        pullToRefreshUtil.setNoMore(false);
        pullToRefreshUtil.setCurrentPage(1);
        llNoData.setVisibility(View.GONE);
        ll_loading.setVisibility(View.VISIBLE);
        loadData();
    }

    /**
     * Chooses between the two feeds from currentFilter alone. Page state has already been set by
     * the caller.
     */
    private void loadData() {
        if(currentFilter.equals(getInitialFilter())){
            getReceiveCommentNotice();
        }else{
            getSendCommentNotice();
        }
    }

    /**
     * Unlike changeData, this keeps the current rows on screen until the page-1 response replaces
     * them in doSuccess or onPostExecute.
     */
    private void refreshData(){
        cancelTask();
        pullToRefreshUtil.setNoMore(false);
        pullToRefreshUtil.setCurrentPage(1);
        loadData();
    }

    /**
     * Runs on THREAD_POOL_EXECUTOR, so it is not queued behind AsyncTasks started with plain
     * execute, which share the serial executor.
     */
    private void getReceiveCommentNotice() {
        getReceiveCommentNoticeDataTask = new GetReceiveCommentNoticeDataTask();
        getReceiveCommentNoticeDataTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private void getSendCommentNotice(){
        // For example, after a filter change page 1 sends "0". The response then stores a new
        // dateline, and page 2 sends that value.
        if(TextUtils.isEmpty(dateline) || pullToRefreshUtil.getCurrentPage() == 1){
            dateline = "0";
        }
        ApiCallerForYii.getSendCommentList(pullToRefreshUtil.getCurrentPage(),pullToRefreshUtil.getPageSize(),dateline,getSendCommentType(),tag,httpCallback);
    }

    /**
     * Any earlier lookup is cancelled first, so only the most recent tap goes on to open an
     * activity. This task uses plain execute, which means the default serial executor.
     */
    private void getCommentInfo(Notice notice) {
        if (getDataTaskCommentInfo != null) {
            getDataTaskCommentInfo.cancel(true);
            getDataTaskCommentInfo = null;
        }
        getDataTaskCommentInfo = new GetDataTaskCommentInfo();
        getDataTaskCommentInfo.execute(notice);
    }

    /**
     * Cancelling an AsyncTask with true means its onPostExecute does not run, so a stale result
     * cannot write into notices. The tag cancel covers the sent-feed HTTP requests.
     */
    private void cancelTask() {
        if (getReceiveCommentNoticeDataTask != null) {
            getReceiveCommentNoticeDataTask.cancel(true);
            getReceiveCommentNoticeDataTask = null;
        }
        if (getDataTaskCommentInfo != null) {
            getDataTaskCommentInfo.cancel(true);
            getDataTaskCommentInfo = null;
        }
        HttpClientUtil.cancelAll(tag);
    }

    /**
     * The no-data view is only re-evaluated on page 1, so an empty later page leaves the existing
     * rows and view state as they are. Every load path ends here to hide the loading view, close
     * the dialog and stop the refresh spinner.
     */
    private void loadComplete(){
        if (pullToRefreshUtil.getCurrentPage() == 1) {
            if (notices != null && notices.size() >= 1) {
                llNoData.setVisibility(View.GONE);
            } else {
                llNoData.setVisibility(View.VISIBLE);
            }
        }
        ll_loading.setVisibility(View.GONE);
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        pullToRefreshUtil.refreshComplete();
    }

    /**
     * Shared by every sent-list request. transformed runs first to take the dateline and the list
     * out of the response map, and a missing noticeList key gives a null list that doSuccess
     * treats as empty.
     */
    private HttpCallback<HashMap<String,Object>, ArrayList<Notice>> httpCallback = new HttpCallback<HashMap<String,Object>, ArrayList<Notice>>() {
        @Override
        public ArrayList<Notice> transformed(HashMap<String, Object> transformedResult) {
            if(transformedResult.containsKey("dateline")){
                dateline = (String) transformedResult.get("dateline");
            }
            ArrayList<Notice> noticeList = null;
            if(transformedResult.containsKey("noticeList")){
                noticeList = (ArrayList<Notice>) transformedResult.get("noticeList");
            }
            return noticeList;
        }

        @Override
        public void doSuccess(ArrayList<Notice> result) {
            // On page 1 the result list itself becomes notices, and "update_noticecount" is
            // broadcast. Later pages are appended to the existing list.
            if(result != null && result.size() > 0){
                if (pullToRefreshUtil.getCurrentPage() == 1){
                    notices = result;
                    context.sendBroadcast(new Intent("update_noticecount"));
                }else{
                    notices.addAll(result);
                }
                mAdapter.notifyDataSetChanged();
                pullToRefreshUtil.loadMoreComplete();
            }else{
                // For a null or empty result: when offline, only a toast is shown. When online on
                // page 1, the list is cleared and the count broadcast is still sent. Both cases
                // report loadMoreError.
                if(!DigitApp.getInstance().isConnectNet()){
                    Toast.makeText(context,"网络没连接",Toast.LENGTH_SHORT).show();
                }else if(pullToRefreshUtil.getCurrentPage() == 1){
                    notices.clear();
                    mAdapter.notifyDataSetChanged();
                    context.sendBroadcast(new Intent("update_noticecount"));
                }
                pullToRefreshUtil.loadMoreError();
            }
            loadComplete();


        }

        @Override
        public void doFail(Exception e) {
            pullToRefreshUtil.loadMoreError();
            loadComplete();
        }
    };

    /**
     * Reads the current page and page size on the worker thread when it starts. The result map is
     * expected to hold the list under the "notices" key.
     */
    private class GetReceiveCommentNoticeDataTask extends AsyncTask<Object, Object, HashMap<String,Object>> {
        @Override
        protected HashMap<String,Object> doInBackground(Object... params) {
            return ApiCaller.getReadNoticeListWithPage(pullToRefreshUtil.getCurrentPage(),pullToRefreshUtil.getPageSize(),false);
        }

        @Override
        protected void onPostExecute(HashMap<String, Object> result) {
            // When the key is present but its list is empty, the current rows are kept and only
            // loadMoreError is signalled. Notice.sort runs on the whole merged list, so rows from
            // different pages are ordered together rather than by arrival.
            if (result != null && result.containsKey("notices")) {
                ArrayList<Notice> noticeList = (ArrayList<Notice>) result.get("notices");
                if (noticeList.size() > 0) {
                    if (pullToRefreshUtil.getCurrentPage() == 1){
                        notices = noticeList;
                        context.sendBroadcast(new Intent("update_noticecount"));
                    }else{
                        notices.addAll(noticeList);
                    }
                    Notice.sort(notices);
                    mAdapter.notifyDataSetChanged();
                    pullToRefreshUtil.loadMoreComplete();
                }else{
                    pullToRefreshUtil.loadMoreError();
                }
            }else{
                // A null map or a missing key is handled the same way as an empty sent-feed
                // result: a toast when offline, or a cleared list and broadcast on page 1.
                if(!DigitApp.getInstance().isConnectNet()){
                    Toast.makeText(context,"网络没连接",Toast.LENGTH_SHORT).show();
                }else if(pullToRefreshUtil.getCurrentPage() == 1){
                    notices.clear();
                    mAdapter.notifyDataSetChanged();
                    context.sendBroadcast(new Intent("update_noticecount"));
                }
                pullToRefreshUtil.loadMoreError();
            }
            loadComplete();
            super.onPostExecute(result);
        }
    }

    /**
     * Fetches the full comment for a notice's repid. On success it opens ReplyListActivity with
     * the comment; otherwise it shows a notice that the content is missing or still under review.
     * The progress dialog shown by itemClick is dismissed either way.
     */
    private class GetDataTaskCommentInfo extends AsyncTask<Object, Object, Comment> {
        Notice notice;

        @Override
        protected Comment doInBackground(Object... params) {
            // Stores the notice on the task when it starts, since it is passed in as the first
            // execute argument.
            notice = (Notice) params[0];
            String pid = notice.getRepid();
            return ApiCaller.getCommentWithPid(pid);
        }

        @Override
        protected void onPostExecute(Comment result) {
            if (result != null) {
                Intent intent = new Intent(context, ReplyListActivity.class);
                intent.putExtra("comment", result);
                context.startActivity(intent);
            } else {
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                // The alert cannot be cancelled, so only its confirm button closes it.
                builder.setCancelable(false);
                builder.setMessage("内容不存在或正在等待审核，请稍后重试...");
                builder.setTitle("注意");
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.create().show();
            }
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
            super.onPostExecute(result);
        }
    }

    /**
     * There is a single view type. Every holder wraps a new NoticeItemView, and getItemCount reads
     * the notices field each time, so replacing the list reference shows up after
     * notifyDataSetChanged.
     */
    private class MessageListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new NoticeViewHolder(new NoticeItemView(context));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if(holder instanceof NoticeViewHolder){
                ((NoticeViewHolder)holder).setNotice(notices.get(position));
            }
        }

        @Override
        public int getItemCount() {
            return notices.size();
        }
    }

    /**
     * Thin wrapper that passes binding on to the NoticeItemView it was created with.
     */
    private class NoticeViewHolder extends RecyclerView.ViewHolder {
        NoticeItemView noticeItemView;

        public NoticeViewHolder(View itemView) {
            super(itemView);
            noticeItemView = (NoticeItemView) itemView;
        }

        public void setNotice(Notice notice){
            noticeItemView.setNotice(notice);
        }
    }

    /**
     * Inner class, so rows share the outer view's context, progress dialog and getCommentInfo.
     * Rows are recycled, so each bind must set every text, visibility and listener it relies on.
     */
    private class NoticeItemView extends LinearLayout {
        private TextView         tv_title;
        private TextView         tv_content;
        private TextView         tv_time;
        private TextView         tv_becontent;
        private CircleImageView  iv_icon;
        private CardView         cv_bottom;
        private CardView         cv_notice_item;
        private LinearLayout     llContent;
        private LinearLayout     llBeContent;
        private View             dividerView;
        private Notice           notice;

        public NoticeItemView(Context context) {
            super(context);
            // Inflated with a null parent, which drops the item root's own layout params. addView
            // then supplies full width and wrapped height.
            View view = LayoutInflater.from(context).inflate(R.layout.notice_item, null);
            LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            addView(view, layoutParams);
            tv_title = findViewById(R.id.tv_title);
            tv_content = findViewById(R.id.tv_content);
            tv_time = findViewById(R.id.tv_time);
            tv_becontent = findViewById(R.id.tv_becontent);
            iv_icon = findViewById(R.id.iv_icon);
            cv_bottom = findViewById(R.id.cv_bottom);
            cv_notice_item = findViewById(R.id.cv_notice_item);
            llContent = findViewById(R.id.ll_content);
            llBeContent = findViewById(R.id.ll_becontent);
            dividerView = findViewById(R.id.view_divider);
        }

        public void checkTheme(){
            llContent.setBackgroundColor(ThemeResUtil.getBackgroundItemColor());
            llBeContent.setBackgroundResource(ThemeResUtil.getReplyListViewRes());
            tv_content.setTextColor(ThemeResUtil.getTitleColor());
            dividerView.setBackgroundColor(ThemeResUtil.getNoticeDividerColor());
        }

        /**
         * Applies the theme first, then formats the row by from_idtype: replies to a thread, my
         * own sent comments, replies to a reply, and follow notices. authorId stays "0" for any
         * other type, so the avatar URL ends in "0". Only the following branch hides cv_bottom,
         * and the other three make it visible again.
         */
        public void setNotice(Notice notice) {
            checkTheme();
            if (notice != null) {
                this.notice = notice;
                String authorId = "0";
                if (notice.getFrom_idtype().equals("post") || notice.getFrom_idtype().equals("quote") || notice.getFrom_idtype().equals("whalepost")) {
                    handleContentByReplyToThread();
                    tv_title.setText(notice.getAuthor());
                    authorId = notice.getAuthorid();
                }else if(notice.getFrom_idtype().equals("postByMe")){
                    handleContentBySendComment();
                    tv_title.setText(notice.getAuthor());
                    authorId = notice.getAuthorid();
                }else if(notice.getFrom_idtype().equals("pcomment") || notice.getFrom_idtype().equals("whalepcomment")){
                    handleContentByReplyToReply();
                    tv_title.setText(notice.getAuthor());
                    authorId = notice.getAuthorid();
                }else if(notice.getFrom_idtype().equals("following")){
                    cv_bottom.setVisibility(GONE);
                    String noteString = notice.getText();
                    tv_title.setText(noteString);
                    tv_content.setText(noteString + " 收听了您");
                    authorId = notice.getFrom_id();
                }
                handleAuthor(authorId);
                handleTime();
                cv_notice_item.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        itemClick();
                    }
                });
            }
        }

        /**
         * Builds my name in BlueSpan followed by "：我发表了", a type label and the thread title in
         * book-title brackets. Whale titles go through Html and emoji parsing at size 18, and
         * other titles are only passed through removeAMP. Unknown types get the article label.
         */
        private void handleContentBySendComment(){
            cv_bottom.setVisibility(VISIBLE);
            String myName = notice.getUsername();
            SpannableString nameSpan = new SpannableString(myName);
            BlueSpan blueName = new BlueSpan();
            nameSpan.setSpan(blueName, 0, myName.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            tv_becontent.setText(nameSpan);
            String type;
            if(notice.getType().equals("news")){
                type = "鲸闻";
            }else if(notice.getType().equals("group")){
                type = "话题";
            }else if(notice.getType().equals("whale")){
                type = "鲸图";
            }else if(notice.getType().equals("trade")){
                type = "二手";
            }else{
                type = "文章";
            }
            if(notice.getType().equals("whale")){
                tv_becontent.append("：我发表了" + type + "《");
                Spanned spanned = Html.fromHtml(StringUtil.removeAMP(notice.getPnoticethread()));
                SpannableStringBuilder ssb = EmojiParser.revisesEmotionToSSBuilder(spanned.toString(), 18, 18);
                tv_becontent.append(ssb);
                tv_becontent.append("》");
            }else{
                tv_becontent.append("：我发表了" + type + "《" + StringUtil.removeAMP(notice.getPnoticethread()) + "》");
            }

            // Strip quoted blocks and attachments from the message
            String content = notice.getPnoticemessage();
            // [\s\S]* is greedy, so a single match runs from the first [quote] to the last
            // [/quote]. For example, "a[quote]x[/quote]b[quote]y[/quote]c" becomes "ac", which
            // also drops the "b" between the two blocks.
            String regex = "\\[quote\\][\\s\\S]*\\[\\/quote\\]";
            Pattern p = Pattern.compile(regex);
            Matcher m = p.matcher(content);
            while (m.find()) {
                String imgString = m.group(0);
                content = content.replace(imgString, "");
            }
            // Applied to the text after quotes are removed, with the same greedy span from the
            // first [attach] to the last [/attach].
            Pattern p1 = Pattern.compile("\\[attach\\][\\s\\S]*\\[\\/attach\\]");
            Matcher m1 = p1.matcher(content);
            while (m1.find()) {
                String imgString = m1.group(0);
                content = content.replace(imgString, "");
            }
            // HTML is flattened to plain text before EmojiParser turns emotion codes into 25-sized
            // images.
            Spanned spanned = Html.fromHtml(content);
            SpannableStringBuilder ssb = EmojiParser.revisesEmotionToSSBuilder(spanned.toString(), 25, 25);
            tv_content.setText(ssb);
            // Tapping the lower card opens the commented content through sendCommentClick, which
            // maps the notice type to an activity.
            cv_bottom.setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View view) {
                    sendCommentClick();
                }
            });
        }

        /**
         * Same header layout as my sent comments, but the type label only covers whale, group and
         * trade, so news falls back to the article label. The whale-specific parsing depends on
         * from_idtype being whalepost, not on the type.
         */
        private void handleContentByReplyToThread() {
            cv_bottom.setVisibility(VISIBLE);
            String myName = notice.getUsername();
            SpannableString nameSpan = new SpannableString(myName);
            BlueSpan blueName = new BlueSpan();
            nameSpan.setSpan(blueName, 0, myName.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            tv_becontent.setText(nameSpan);
            String type = "文章";
            if(notice.getType().equals("whale")){
                type = "鲸图";
            }else if(notice.getType().equals("group")){
                type = "话题";
            }else if(notice.getType().equals("trade")){
                type = "二手";
            }
            if(notice.getFrom_idtype().equals("whalepost")){
                tv_becontent.append("：我发表了" + type + "《");
                Spanned spanned = Html.fromHtml(StringUtil.removeAMP(notice.getPnoticethread()));
                SpannableStringBuilder ssb = EmojiParser.revisesEmotionToSSBuilder(spanned.toString(), 18, 18);
                tv_becontent.append(ssb);
                tv_becontent.append("》");
            }else{
                tv_becontent.append("：我发表了" + type + "《" + StringUtil.removeAMP(notice.getPnoticethread()) + "》");
            }

            // Unlike the sent-comment path, the message is shown without removing quote or attach
            // blocks.
            String content = notice.getPnoticemessage();
            Spanned spanned = Html.fromHtml(content);
            SpannableStringBuilder ssb = EmojiParser.revisesEmotionToSSBuilder(spanned.toString(), 25, 25);
            tv_content.setText(ssb);
            cv_bottom.setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View view) {
                    articleClick();
                }
            });
        }

        /**
         * The lower card shows my name and my original comment, and the main text shows "回复" with
         * my name and their reply. For non-whale notices an empty original comment is shown as the
         * "[表情]" placeholder, while whale comments always go through Html and emoji parsing.
         */
        private void handleContentByReplyToReply(){
            cv_bottom.setVisibility(VISIBLE);
            String myName = notice.getUsername();
            SpannableString nameSpan = new SpannableString(myName);
            BlueSpan blueName = new BlueSpan();
            nameSpan.setSpan(blueName, 0, myName.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            tv_becontent.setText(nameSpan);
            tv_becontent.append("：");
            if(notice.getFrom_idtype().equals("whalepcomment")){
                Spanned spanned = Html.fromHtml(StringUtil.removeAMP(notice.getPnoticecomment()));
                SpannableStringBuilder ssb = EmojiParser.revisesEmotionToSSBuilder(spanned.toString(), 18, 18);
                tv_becontent.append(ssb);
            }else{
                if (notice.getPnoticecomment().equals("")) {
                    tv_becontent.append("[表情]");
                } else {
                    tv_becontent.append(StringUtil.removeAMP(notice.getPnoticecomment()));
                }
            }
            tv_content.setText("回复");
            tv_content.append(nameSpan);
            // The full-width colon is added before Html.fromHtml, so it ends up in the same parsed
            // text as the reply.
            Spanned spanned = Html.fromHtml("：" + notice.getPnoticerecomment());
            SpannableStringBuilder ssb = EmojiParser.revisesEmotionToSSBuilder(spanned.toString(), 25, 25);
            tv_content.append(ssb);
            cv_bottom.setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View view) {
                    articleClick();
                }
            });
        }

        /**
         * The notice dateline is formatted by DateTools before being shown.
         */
        private void handleTime() {
            String time = DateTools.getDateString(notice.getDateline());
            tv_time.setText(time);
        }

        /**
         * Avatar URL is Define.avatarmiddle followed by the id, with the default user picture
         * while loading. Tapping it opens the profile for that id with the notice author as the
         * username, including for follow notices.
         */
        private void handleAuthor(String authorId) {
            String url = Define.avatarmiddle + authorId;
            Glide.with(context).load(url).dontAnimate().placeholder(R.drawable.user_pic_default).into(iv_icon);
            iv_icon.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    Follow follow = new Follow();
                    follow.setUid(authorId);
                    follow.setUsername(notice.getAuthor());
                    Intent intent = new Intent(context, PersonInfoActivityNew.class);
                    intent.putExtra("follow", follow);
                    context.startActivity(intent);
                }
            });
        }

        /**
         * Thread and reply-to-reply notices, and non-whale sent comments, fetch the comment before
         * opening its reply list. Whale notices open the whale reply list directly. Everything
         * else, including follow and quote notices, opens the profile for from_id.
         */
        private void itemClick(){
            if(notice.getFrom_idtype().equals("post") || notice.getFrom_idtype().equals("pcomment")){
                // Shown before the lookup starts, so that taps are blocked while it runs.
                // GetDataTaskCommentInfo dismisses it when done.
                if(dialog != null && !dialog.isShowing()){
                    dialog.show();
                }
                getCommentInfo(notice);
            }else if(notice.getFrom_idtype().equals("whalepost") || notice.getFrom_idtype().equals("whalepcomment")){
                goToWhalePictureComment();
            }else if(notice.getFrom_idtype().equals("postByMe")){
                if(notice.getType().equals("whale")){
                    goToWhalePictureComment();
                }else{
                    if(dialog != null && !dialog.isShowing()){
                        dialog.show();
                    }
                    getCommentInfo(notice);
                }
            }else{
                // For follow notices the profile username comes from getText, matching what the
                // row shows as its title.
                Follow follow = new Follow();
                follow.setUid(notice.getFrom_id());
                if(notice.getFrom_idtype().equals("post")){
                    follow.setUsername(notice.getAuthor());
                }else if(notice.getFrom_idtype().equals("following")){
                    follow.setUsername(notice.getText());
                }
                Intent intent = new Intent(context, PersonInfoActivityNew.class);
                intent.putExtra("follow", follow);
                context.startActivity(intent);
            }
        }

        /**
         * Target for the lower card of reply notices. Unknown types fall through to the article
         * screen.
         */
        private void articleClick(){
            if(notice != null){
                if(notice.getType().equals("whale")){
                    goToWhalePicture();
                }else if(notice.getType().equals("group")){
                    goToTopic();
                }else if(notice.getType().equals("trade")){
                    goToSecondhand();
                }else{
                    goToArticle();
                }
            }
        }

        /**
         * Builds only the author, author id and cid (taken from repid) for the whale reply list,
         * without any network lookup.
         */
        private void goToWhalePictureComment(){
            WhalePictureComment whalePictureComment = new WhalePictureComment();
            whalePictureComment.setAuthor(notice.getAuthor());
            whalePictureComment.setAuthorId(notice.getAuthorid());
            whalePictureComment.setCid(notice.getRepid());
            Intent intent = new Intent(context, WhalePictureReplyListActivity.class);
            intent.putExtra("comment", whalePictureComment);
            context.startActivity(intent);
        }

        /**
         * Builds a bbs Article keyed by retid as both id and aid. If a local copy exists, its
         * content is kept, its keys are overwritten from the new article, Article.copy merges the
         * two, and articletype is forced back to bbs. The result is stored with insertArticle
         * before the activity opens, and the activity receives only aid, id and idtype.
         */
        private void goToSecondhand() {
            Article article = new Article();
            article.setId(notice.getRetid());
            article.setAid(notice.getRetid());
            article.setIdtype("tid");
            article.setArticletype("bbs");
            article.setFid(notice.getFrom_fid());
            ArrayList<Article> list = LogicControl.getArticlesWithAid(notice.getRetid());
            if (list != null && list.size() > 0) {
                Article cachedArticle = list.get(0);
                article.setContent(cachedArticle.getContent());
                cachedArticle.setAid(article.getAid());
                cachedArticle.setIdtype(article.getIdtype());
                cachedArticle.setId(article.getId());
                cachedArticle.setFid(article.getFid());
                Article.copy(article, cachedArticle);
                article.setArticletype("bbs");
            }
            LogicControl.insertArticle(article);
            Intent intent = new Intent(context, ShuaishuaiActivity.class);
            intent.putExtra("aid", article.getAid());
            intent.putExtra("id", article.getId());
            intent.putExtra("idtype", article.getIdtype());
            context.startActivity(intent);
        }

        /**
         * The topic screen gets retid as both aid and id, with no local storage step.
         */
        private void goToTopic() {
            Intent intent = new Intent(context, TopicActivity.class);
            intent.putExtra("aid", notice.getRetid());
            intent.putExtra("id", notice.getRetid());
            context.startActivity(intent);
        }

        /**
         * Same preparation as goToSecondhand, but it opens ContentActivity with needRefresh set so
         * the screen reloads the stored article.
         */
        private void goToArticle() {
            Article article = new Article();
            article.setId(notice.getRetid());
            article.setAid(notice.getRetid());
            article.setIdtype("tid");
            article.setArticletype("bbs");
            article.setFid(notice.getFrom_fid());
            ArrayList<Article> list = LogicControl.getArticlesWithAid(notice.getRetid());
            if (list != null && list.size() > 0) {
                Article cachedArticle = list.get(0);
                article.setContent(cachedArticle.getContent());
                cachedArticle.setAid(article.getAid());
                cachedArticle.setIdtype(article.getIdtype());
                cachedArticle.setId(article.getId());
                cachedArticle.setFid(article.getFid());
                Article.copy(article, cachedArticle);
                article.setArticletype("bbs");
            }
            LogicControl.insertArticle(article);
            Intent intent = new Intent(context, ContentActivity.class);
            intent.putExtra("aid", article.getAid());
            intent.putExtra("id", article.getId());
            intent.putExtra("idtype", article.getIdtype());
            intent.putExtra("needRefresh",true);
            context.startActivity(intent);
        }

        /**
         * The whale picture screen only needs the retid, passed as wid.
         */
        private void goToWhalePicture(){
            Intent intent = new Intent(context, WhalePictureActivity.class);
            intent.putExtra("wid", notice.getRetid());
            context.startActivity(intent);
        }

        /**
         * Routes sent-comment notices by their type. Article, news and any unknown type all open
         * the article screen.
         */
        private void sendCommentClick(){
            if(notice.getType().equals("article")){
                goToArticle();
            }else if(notice.getType().equals("news")){
                goToArticle();
            }else if(notice.getType().equals("group")){
                goToTopic();
            }else if(notice.getType().equals("whale")){
                goToWhalePicture();
            }else if(notice.getType().equals("trade")){
                goToSecondhand();
            }else{
                goToArticle();
            }
        }
    }

    /**
     * Guards against being called before initViews has found the list.
     */
    public void scrollToTop(){
        if(rvMessage != null){
            ScrollToTopUtil.smoothScrollToPositionFromTop(rvMessage, 0);
        }
    }

    /**
     * Cancels both AsyncTasks and every tagged sent-list request so that no callback touches this
     * view after the host has finished.
     */
    public void onDestroy() {
        cancelTask();
    }
}
