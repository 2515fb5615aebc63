/*
 * Shows article search results for a keyword in a paged list with pull-to-refresh and load-more,
 * and shows the list of past keywords until a search runs. search() clears the results, resets the
 * page to 1 and sends a tagged request through ApiCallerForYii. httpCallback then replaces the
 * list on page 1 or appends to it on later pages, and loadComplete closes the loading state. The
 * history list and a broadcast receiver share the historys field: deletions made here send an
 * "update_history" broadcast with msg "news", and that broadcast from any other sender reloads the
 * history. init registers the receiver on the given context, so the owner must call onDestroy to
 * cancel requests and unregister it.
 */
package com.selsario.digit.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.selsario.digit.R;
import com.selsario.digit.adapter.DailySpeechItemView;
import com.selsario.digit.adapter.HomeNewsItemView;
import com.selsario.digit.adapter.ReadNumberItemView;
import com.selsario.digit.adapter.SearchHistoryDeleteAllView;
import com.selsario.digit.adapter.SearchHistoryItemView;
import com.selsario.digit.modle.Article;
import com.selsario.digit.util.PullToRefreshUtil;
import com.selsario.digit.util.ScrollToTopUtil;
import com.selsario.digit.util.SearchHistoryUtil;
import com.selsario.digit.web.ApiCallerForYii;
import com.selsario.digit.web.HttpCallback;
import com.selsario.digit.web.HttpClientUtil;
import com.xrecyclerview.XRecyclerView;

import java.util.ArrayList;
import java.util.HashMap;

import smartisanos.api.OneStepHelper;

public class SearchNewsView extends FrameLayout {

    private XRecyclerView rvThread;//搜索到的文章列表
    private ArrayList<String> historys;//搜索过的关键词历史记录
    private PullToRefreshUtil pullToRefreshUtil;
    private Context context;
    private String keyWord = "";//当前搜索到的关键词
    /**
     * When true, the next search() clears the results, reloads from page 1 and records the
     * keyword. search() sets it to false, so later calls only change keyWord until setResearch()
     * is called.
     */
    private boolean research = true;//是否需要重新搜索
    private MyBroadcastReceive receive;
    private OneStepHelper mOneStepHelper;
    private ListView lvHistory;
    private HistoryListAdapter hAdapter;
    private EditText etKeyword;//要搜索的关键词EditText
    private LinearLayout llLoading;//loading 图标
    private NewsAdapter newsAdapter;
    private ArrayList<Article>newsList = new ArrayList<>();
    /**
     * Every request from loadData carries this tag, so cancelTask can cancel all of them at once
     * through HttpClientUtil.cancelAll.
     */
    private String tag = "searchNews";//http请求标签
    /**
     * transformed takes the "articleList" entry from the parsed response map and returns null when
     * the key is absent. doSuccess receives that value as its result.
     */
    private HttpCallback<HashMap<String,Object>,ArrayList<Article>> httpCallback = new HttpCallback<HashMap<String, Object>, ArrayList<Article>>() {
        @Override
        public ArrayList<Article> transformed(HashMap<String, Object> transformedResult) {
            ArrayList<Article>resultList = null;
            if(transformedResult.containsKey("articleList"))
            {
                resultList = (ArrayList<Article>) transformedResult.get("articleList");
            }
            return resultList;
        }

        @Override
        public void doSuccess(ArrayList<Article> result) {
            // A null or empty page counts as loadMoreError, not as success, and the current list
            // is kept.
            if(result!=null&&result.size()>0)
            {
                // Page 1 replaces the list and later pages append to it. For example, page 1 with
                // 10 articles gives 10 rows, and page 2 with 10 more gives 20.
                if(pullToRefreshUtil.getCurrentPage()==1)
                {
                    newsList =result;
                }
                else{
                    newsList.addAll(result);
                }
                newsAdapter.notifyDataSetChanged();
                pullToRefreshUtil.loadMoreComplete();
            }
            else{
                pullToRefreshUtil.loadMoreError();

            }
            // loadComplete runs on every path, including doFail, so the loading view and the
            // refresh spinner are always closed after a response.
            loadComplete();
        }

        @Override
        public void doFail(Exception e) {
            pullToRefreshUtil.loadMoreError();
            loadComplete();
        }
    };


    /**
     * The framework constructors leave etKeyword null, so tapping a history entry searches without
     * filling in any text field.
     */
    public SearchNewsView(Context context) {
        super(context);
        init(context);
    }

    public SearchNewsView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SearchNewsView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public SearchNewsView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    //传入要搜索的关键词EditText，点击历史记录时回填关键词
    public SearchNewsView(Context context, EditText etKeyword){
        super(context);
        this.etKeyword = etKeyword;
        init(context);
    }

    /**
     * The layout must be inflated before initView, because findViewById needs it. initView must
     * run before initData, which uses lvHistory, rvThread and pullToRefreshUtil.
     */
    private void init(Context context) {
        this.context = context;
        mOneStepHelper = OneStepHelper.getInstance(context);
        inflate(context, R.layout.search_news,this);
        initView();
        initData();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("update_history");//注册更新搜索历史广播
        receive = new MyBroadcastReceive();
        // The receiver stays registered on this context until onDestroy unregisters it.
        context.registerReceiver(receive,intentFilter);
    }

    private void initView() {
        lvHistory = findViewById(R.id.lv_history);
        SwipeRefreshLayout swipeRefresh = findViewById(R.id.swipe_refresh);
        rvThread = findViewById(R.id.rv_thread);
        rvThread.setLoadingMoreProgressStyle(0);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rvThread.setLayoutManager(linearLayoutManager);
        // PullToRefreshUtil owns the page counter and page size that loadData and doSuccess read.
        // Its callback reports whether the user pulled to refresh or scrolled to load more.
        pullToRefreshUtil = new PullToRefreshUtil(rvThread,swipeRefresh);
        pullToRefreshUtil.setPullToRefreshUtilCallback(new PullToRefreshUtil.PullToRefreshUtilCallback() {
            @Override
            public void execute(int currentPage, int pageSize,boolean refresh) {
                // With no keyword there is nothing to search: a pull only has its spinner closed,
                // and a load-more request is ignored.
                if(keyWord.equals(""))
                {
                    if(refresh)
                    {
                        pullToRefreshUtil.refreshComplete();
                    }
                }
                else{
                    // A refresh cancels pending tagged requests before loading, while load-more
                    // requests the next page directly.
                    if(refresh)
                    {
                        refreshData();
                    }
                    else{
                        loadData();
                    }
                }
            }
        });
        llLoading = findViewById(R.id.ll_loading);
    }



    private void initData() {
        historys = SearchHistoryUtil.getHistorylist();//得到搜索历史记录
        hAdapter = new HistoryListAdapter();
        lvHistory.setAdapter(hAdapter);
        // The delete-all footer is added only when history exists when the view is built.
        // Otherwise the history list starts hidden.
        if(historys.size()>0)
        {
            SearchHistoryDeleteAllView searchHistoryDeleteAllView = new SearchHistoryDeleteAllView(context);
            searchHistoryDeleteAllView.setDeleteOperationListener(new SearchHistoryDeleteAllView.DeleteOperationListener() {
                @Override
                public void deleteAll() {
                    // After clearing the local list, the broadcast with msg "news" tells other
                    // views to update. This view's own receiver skips msg "news", so it does not
                    // reload in response to itself.
                    historys.clear();
                    hAdapter.notifyDataSetChanged();
                    lvHistory.setVisibility(GONE);
                    //发送广播更新搜索历史记录:文章
                    Intent intent = new Intent();
                    intent.setAction("update_history");
                    intent.putExtra("msg","news");
                    context.sendBroadcast(intent);
                }
            });
            lvHistory.addFooterView(searchHistoryDeleteAllView);
        }
        else{
            lvHistory.setVisibility(GONE);
        }
        // NewsAdapter reads the newsList field on each call, so it sees the list after doSuccess
        // reassigns it.
        newsAdapter = new NewsAdapter();
        rvThread.setAdapter(newsAdapter);

    }

    /**
     * 刷新列表时调用
     */
    private void refreshData() {
        // Asks HttpClientUtil to cancel any request still pending under this tag before the new
        // one starts.
        cancelTask();//取消之前的搜索http请求
        loadData();

    }
    //加载数据
    private void loadData(){
        // Hides the keyboard on every load, including load-more pages, using this view's window
        // token.
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getWindowToken(), 0); //强制隐藏键盘
        // Page number and page size come from pullToRefreshUtil, and the response goes to
        // httpCallback.
        ApiCallerForYii.getSearchNewsList(keyWord,pullToRefreshUtil.getCurrentPage(),pullToRefreshUtil.getPageSize(),tag,httpCallback);
    }

    //取消http请求，在重新搜索和搜索页面被销毁时调用
    private void cancelTask(){
        HttpClientUtil.cancelAll(tag);
    }

    //http请求完成时调用
    private void loadComplete() {
        // Also shows a short toast when the list is still empty after the request.
        llLoading.setVisibility(GONE);
        pullToRefreshUtil.refreshComplete();
        if(newsList.size()<1)
        {
            Toast.makeText(context, "没有更多搜索结果", Toast.LENGTH_SHORT).show();
        }
    }
    //设置搜索关键词
    public void setKeyWord(String keyWord) {
        // Changes only the stored keyword; the next pull-to-refresh or load-more request uses it.
        this.keyWord = keyWord;
    }

    //使research赋值为true,以便下次调用search时重新搜索
    public void setResearch(){
        this.research = true;
    }

    //搜索关键词
    public void search(String keyword){
        // The keyword is always stored and the history hidden, but a reload happens only when
        // research is true. For example, search("a") loads results; then search("b") without
        // setResearch only stores "b", and the "a" results stay until the user pulls to refresh.
        keyWord = keyword;
        if(lvHistory.getVisibility()==VISIBLE)
        {
            lvHistory.setVisibility(GONE);
        }
        if(research){
            newsList.clear();
            newsAdapter.notifyDataSetChanged();
            llLoading.setVisibility(VISIBLE);
            // Resetting to page 1 makes doSuccess replace the list instead of appending to it.
            pullToRefreshUtil.setCurrentPage(1);
            refreshData();
            research = false;//搜索完毕后要把此值改为false，以便避免重复记录历史遍历
            // The keyword is added to the history as soon as the request is sent, before any
            // response arrives, whether or not results come back.
            SearchHistoryUtil.addKeyword(keyword);//将本次搜索记录添加到搜索历史记录表中
        }
    }
    //回到顶部
    public void scrollToTop(){
        if(rvThread!=null)
        {
            ScrollToTopUtil.smoothScrollToPositionFromTop(rvThread,0);
        }
    }

    /**
     * Must be called by the owner, because nothing in this view calls it when the view goes away.
     */
    public void onDestroy() {
        cancelTask();//退出时取消掉http请求任务
        if(receive!=null)
        {
            context.unregisterReceiver(receive);
        }
    }

    //广播监听
    private class MyBroadcastReceive extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            String message = intent.getExtras().getString("msg");
            // Acts only on broadcasts whose msg is present and is not "news", which skips the
            // broadcasts this view sends itself.
            if (action.equals("update_history")&&(message!=null)&&!message.equals("news")) {//当发送的消息不是自己时,更新ui
                // Reassigns historys; hAdapter reads the field, so it shows the new list after
                // notifyDataSetChanged.
                historys = SearchHistoryUtil.getCurrentHistorylist();//更新搜索历史记录表
                if(historys.size()>0)
                {
                    hAdapter.notifyDataSetChanged();
                }
                else{
                    historys.clear();
                    hAdapter.notifyDataSetChanged();//更新搜索历史记录
                    lvHistory.setVisibility(GONE);
                }

            }
        }
    }

    //普通文章
    private class  NewsItemHolder extends RecyclerView.ViewHolder{
        /**
         * Each holder passes the shared mOneStepHelper to its item view before setting the
         * article.
         */
        HomeNewsItemView homeNewsItemView;
        public NewsItemHolder(View itemView) {
            super(itemView);
            homeNewsItemView = (HomeNewsItemView) itemView;
        }
        public void setArticle(Article article)
        {
            homeNewsItemView.setmOneStepHelper(mOneStepHelper);
            homeNewsItemView.setArticle(article);
        }
    }
    //读数
    private class ReadNumberItemHolder extends RecyclerView.ViewHolder{
        ReadNumberItemView readNumberItemView;
        public ReadNumberItemHolder(View itemView){
            super(itemView);
            readNumberItemView = (ReadNumberItemView) itemView;
        }
        public void setArticle(Article article){
            readNumberItemView.setmOneStepHelper(mOneStepHelper);
            readNumberItemView.setArticle(article);
        }
    }
    //微语
    private class DailySpeechItemHolder extends RecyclerView.ViewHolder{
        DailySpeechItemView dailySpeechItemView;
        public DailySpeechItemHolder(View itemView)
        {
            super(itemView);
            dailySpeechItemView = (DailySpeechItemView)itemView;
        }
        public void setArticle(Article article){
            dailySpeechItemView.setmOneStepHelper(mOneStepHelper);
            dailySpeechItemView.setArticle(article);
        }
    }
    //文章列表adapter
    private class NewsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
    {
        @Override
        public int getItemViewType(int position) {
            int type = 0;
            // The article's from value picks the row type: "news_read" gives 1, "news_word" gives
            // 2, and any other value gives 0, a plain news row.
            if (newsList.get(position).getFrom().equals("news_read"))
            {
                type = 1;
            }
            else if(newsList.get(position).getFrom().equals("news_word")){
                type = 2;
            }
            return type;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            RecyclerView.ViewHolder holder;
            if(viewType==1)
            {
                holder = new ReadNumberItemHolder(new ReadNumberItemView(context));
            }
            else if(viewType==2)
            {
                holder = new DailySpeechItemHolder(new DailySpeechItemView(context));
            }
            else
            {
                holder = new NewsItemHolder(new HomeNewsItemView(context));
            }
            return holder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Binds by holder class rather than by view type, so each branch must match a holder
            // created in onCreateViewHolder.
            if(holder instanceof NewsItemHolder)
            {
                ((NewsItemHolder)holder).setArticle(newsList.get(position));
            }
            else if(holder instanceof ReadNumberItemHolder)
            {
                ((ReadNumberItemHolder)holder).setArticle(newsList.get(position));
            }
            else if(holder instanceof DailySpeechItemHolder){
                ((DailySpeechItemHolder)holder).setArticle(newsList.get(position));
            }
        }

        @Override
        public int getItemCount() {
            return newsList.size();
        }
    }

    //搜索历史记录adapter
    private class HistoryListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Counts through the historys field, so a list reassigned by the receiver is used from
            // the next refresh on.
            return historys.size();
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView( final int i, View view, ViewGroup viewGroup) {
            final String keyword = historys.get(i);
            // Recycled views are reused, and the listener is set again below on every call, so its
            // callbacks always act on this row's keyword.
            if(view==null)
            {
                view = new SearchHistoryItemView(context);
            }
            ((SearchHistoryItemView)view).setHistoryOperationListener(new SearchHistoryItemView.HistoryOperationListener() {
                @Override
                public void delete(String obj) {
                    // Removes the first entry equal to the keyword, then hides the list once it is
                    // empty and broadcasts the change as "news".
                    historys.remove(obj);
                    hAdapter.notifyDataSetChanged();//更新搜索历史记录
                    if(historys.size()<=0)
                    {
                        lvHistory.setVisibility(GONE);
                    }
                    //发送广播更新搜索历史记录:文章
                    Intent intent = new Intent();
                    intent.setAction("update_history");
                    intent.putExtra("msg","news");
                    context.sendBroadcast(intent);
                }

                @Override
                public void searchKeyword(String obj) {
                    // etKeyword is set only by the constructor that takes it, and the cursor is
                    // placed after the filled-in text.
                    if(etKeyword!=null)
                    {
                        etKeyword.setText(obj);
                        etKeyword.setSelection(obj.length());
                    }
                    // This reloads results only if research is true. Otherwise it just stores the
                    // keyword and hides the history.
                    search(obj);
                }
            });
            ((SearchHistoryItemView)view).setContent(keyword);
            return view;
        }
    }
}
