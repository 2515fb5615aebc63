/*
 * Shows one user's whale pictures in a two-column staggered grid with pull-to-refresh and
 * load-more. Pulls, firstTimeLoad and refreshData all go through loadData, which sends uid,
 * current page, page size and the dateline cursor under the tag "personalWhalePicture". The shared
 * httpCallback stores the returned cursor, then replaces or extends whalePictureList and notifies
 * the adapter. loadComplete follows every response: it hides the loading view, switches the
 * adapter to a single full-width placeholder when no pictures are held, and broadcasts
 * "personalRefreshComplete" with type "whalePicture". onDestroy cancels requests sent under the
 * tag.
 */
package com.selsario.digit.view;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.selsario.digit.DigitApp;
import com.selsario.digit.R;
import com.selsario.digit.adapter.WhalePictureItemView;
import com.selsario.digit.modle.WhalePicture;
import com.selsario.digit.util.PullToRefreshUtil;
import com.selsario.digit.util.ScrollToTopUtil;
import com.selsario.digit.web.ApiCallerForYii;
import com.selsario.digit.web.HttpCallback;
import com.selsario.digit.web.HttpClientUtil;
import com.xrecyclerview.AppBarLayoutCallback;
import com.xrecyclerview.XRecyclerView;

import java.util.ArrayList;
import java.util.HashMap;

import smartisanos.api.OneStepHelper;

/**
 *个人鲸图
 */

public class PersonalWhalePictureView extends FrameLayout {
    private android.content.Context context;
    private XRecyclerView rvThread;
    private LinearLayout llLoading;
    private PullToRefreshUtil pullToRefreshUtil;
    private OneStepHelper    mOneStepHelper;
    private ArrayList<WhalePicture> whalePictureList = new ArrayList<>();
    /**
     * Paging cursor taken from the "dateline" key of each response and sent back with the next
     * request; loadData resets it to "0" for page 1.
     */
    private String dateline = "0";
    private WhalePictureAdapter whalePictureAdapter;
    private String uid = "";
    private String tag = "personalWhalePicture";
    /**
     * Makes firstTimeLoad fetch at most once; later loads come from pulls or refreshData.
     */
    private boolean isFirstTimeLoad = true;
    /**
     * When true, the adapter shows exactly one placeholder item of view type 0 instead of
     * pictures. loadComplete sets it when the list is empty, and a non-empty success clears it.
     */
    private boolean noData = false;
    private AppBarLayoutCallback appBarLayoutCallback;

    public PersonalWhalePictureView(Context context) {
        super(context);
        init(context);
    }

    public PersonalWhalePictureView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PersonalWhalePictureView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public PersonalWhalePictureView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    /**
     * Fields are assigned before init because initView passes appBarLayoutCallback to the list.
     * With the other constructors, uid stays "" and the callback stays null.
     */
    public PersonalWhalePictureView(Context context,String uid,AppBarLayoutCallback appBarLayoutCallback) {
        super(context);
        this.uid = uid;
        this.appBarLayoutCallback = appBarLayoutCallback;
        init(context);
    }

    private void init(Context context){
        this.context = context;
        mOneStepHelper = OneStepHelper.getInstance(context);
        // The layout must be inflated before initView, whose findViewById calls look inside it.
        inflate(context, R.layout.personal_whale_picture,this);
        initView();
        initData();
    }

    private void initView(){
        rvThread = (XRecyclerView) findViewById(R.id.rv_thread);
        rvThread.setLoadingMoreProgressStyle(0);
        rvThread.setAppBarLayoutCallback(appBarLayoutCallback);
        // Two columns; the placeholder row spans both (see NoDataViewHolder).
        StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        rvThread.setLayoutManager(staggeredGridLayoutManager);
        pullToRefreshUtil = new PullToRefreshUtil(rvThread);
        pullToRefreshUtil.setPullToRefreshUtilCallback(new PullToRefreshUtil.PullToRefreshUtilCallback() {
            @Override
            public void execute(int currentPage, int pageSize, boolean isPullRefresh) {
                // Offline pulls only show a toast; no request is sent and the pull is completed
                // right away.
                if(!DigitApp.getInstance().isConnectNet()){
                    Toast.makeText(context,"没有网络",Toast.LENGTH_SHORT).show();
                    if(isPullRefresh){
                        pullToRefreshUtil.refreshComplete();
                    }else{
                        pullToRefreshUtil.loadMoreError();
                    }
                }else{
                        loadData();
                }
            }
        });

        llLoading = (LinearLayout)findViewById(R.id.ll_loading);


    }

    /**
     * init the data
     */
    private void initData(){
        whalePictureAdapter = new WhalePictureAdapter();
        rvThread.setAdapter(whalePictureAdapter);
    }

    /**
     * first time load
     */
    public void firstTimeLoad(){
        if(isFirstTimeLoad){
            isFirstTimeLoad =false;
            loadData();
        }
    }

    /**
     * refresh data
     */
    public void refreshData(){
        // Forcing page 1 makes loadData restart dateline at "0" and makes doSuccess replace the
        // list rather than append. cancelTask runs first so requests under this view's tag are
        // cancelled before the new one is sent.
        pullToRefreshUtil.setCurrentPage(1);
        cancelTask();
        loadData();
    }

    /**
     * scroll to top
     */
    public void scrollToTop(){
        if (rvThread != null) {
            ScrollToTopUtil.smoothScrollToPositionFromTop(rvThread, 0);
        }
    }

    /**
     * load data from server
     */
    private void loadData(){
        // TextUtils.isEmpty also covers null, which a response can leave here when its "dateline"
        // value is null. For page 1 the cursor is always "0"; later pages send whatever the last
        // response stored.
        if(TextUtils.isEmpty(dateline) || pullToRefreshUtil.getCurrentPage() == 1){
            dateline = "0";
        }
        ApiCallerForYii.getPersonalWhalePictureList(uid, pullToRefreshUtil.getCurrentPage(),pullToRefreshUtil.getPageSize(),dateline,tag, httpCallback);
    }

    /**
     * cancel task
     */
    private void cancelTask(){
        HttpClientUtil.cancelAll(tag);
    }

    /**
     * ItemView Holder
     */
    private class WhalePictureViewHolder extends RecyclerView.ViewHolder {
        WhalePictureItemView threadItemView;

        public WhalePictureViewHolder(View itemView) {
            super(itemView);
            threadItemView = (WhalePictureItemView) itemView;
        }

        public void setThread(WhalePicture whalePicture){
            threadItemView.setmOneStepHelper(mOneStepHelper);
            threadItemView.setWhalePicture(whalePicture);
        }
    }

    private class WhalePictureAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

        @Override
        public int getItemViewType(int position) {
            // Every position gets the same type, so picture and placeholder rows never mix in one
            // list.
            return noData ? 0 : 1;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Type 0 inflates the empty-state layout; any other type builds a picture item view in
            // code.
            return viewType == 0 ? new NoDataViewHolder(View.inflate(parent.getContext(),R.layout.personal_no_data,null))
                    : new WhalePictureViewHolder(new WhalePictureItemView(context));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

            // Placeholder holders need no binding; only picture holders index into
            // whalePictureList.
            if(holder instanceof WhalePictureViewHolder){
                ((WhalePictureViewHolder) holder).setThread(whalePictureList.get(position));
            }
        }

        @Override
        public int getItemCount() {
            // In noData mode the count is 1 whatever the list holds, which matches the single
            // type-0 row.
            return noData ? 1 : whalePictureList.size();
        }
    }

    /**
     * no data view holder
     */
    private class NoDataViewHolder extends RecyclerView.ViewHolder {

        public NoDataViewHolder(View itemView) {
            super(itemView);
            StaggeredGridLayoutManager.LayoutParams layoutParams = new StaggeredGridLayoutManager.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
            // Without full span, the placeholder would take only one of the two staggered columns.
            layoutParams.setFullSpan(true);
            itemView.setLayoutParams(layoutParams);
        }
    }

    /**
     * http callback deal the result
     */
    private HttpCallback<HashMap<String,Object>,ArrayList<WhalePicture>> httpCallback = new HttpCallback<HashMap<String, Object>, ArrayList<WhalePicture>>() {

        @Override
        public ArrayList<WhalePicture> transformed(HashMap<String, Object> result) {

            // Storing the cursor here means it is updated before doSuccess runs. A missing list
            // key returns null, which doSuccess treats like an empty page.
            if(result.containsKey("dateline")){
                dateline = (String) result.get("dateline");
            }

            ArrayList<WhalePicture> list = null;
            if(result.containsKey("whalePictureList")){
                list = (ArrayList<WhalePicture>)result.get("whalePictureList");
            }
            return list;
        }

        @Override
        public void doSuccess(ArrayList<WhalePicture> result) {
            // An empty page 1 clears the old pictures so they are not left on screen. Any empty
            // page reports loadMoreError, and loadComplete then turns on the placeholder if
            // nothing is held.
            if(result == null || result.isEmpty()){
                if(pullToRefreshUtil.getCurrentPage() == 1){
                    whalePictureList.clear();
                    whalePictureAdapter.notifyDataSetChanged();
                }
                pullToRefreshUtil.loadMoreError();
            }else{
                if(pullToRefreshUtil.getCurrentPage() == 1){
                    // Page 1 swaps in the returned list itself; later pages append. For example,
                    // page 1 with 10 pictures followed by page 2 with 10 gives 20 items.
                    whalePictureList =result;
                }else{
                    whalePictureList.addAll(result);
                }
                noData = false;
                whalePictureAdapter.notifyDataSetChanged();
                pullToRefreshUtil.loadMoreComplete();
            }
            loadComplete();
        }

        @Override
        public void doFail(Exception e) {
            // Existing pictures are kept on failure. loadComplete still runs, so the loading view
            // is hidden and the broadcast is sent.
            pullToRefreshUtil.loadMoreError();
            loadComplete();
        }
    };

    /**
     * load complete
     */
    private void loadComplete(){
        llLoading.setVisibility(GONE);
        // The placeholder is switched on only when nothing has loaded. With an empty list, a
        // failed first load also ends in the empty state.
        if(whalePictureList.size() < 1) {
            noData = true;
            whalePictureAdapter.notifyDataSetChanged();
        }
        pullToRefreshUtil.refreshComplete();
        // Sent after every response, success or failure, so listeners learn when this tab's load
        // has ended.
        Intent mIntent = new Intent("personalRefreshComplete");
        mIntent.putExtra("type","whalePicture");
        context.sendBroadcast(mIntent);
    }

    public void onDestroy(){
        cancelTask();
    }

}
