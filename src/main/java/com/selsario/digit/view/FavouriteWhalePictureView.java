/*
 * Shows the signed-in user's favourite whale pictures in a two-column staggered grid with
 * pull-to-refresh and load-more. Construction inflates the layout, wires up the list and the pager
 * helper, sends a first request and registers a broadcast receiver. From then on the pager
 * callback calls refreshData or loadData, and each request carries the shared tag so that
 * cancelTask can drop it. Responses pass through httpCallback, which stores the dateline cursor,
 * replaces or extends whalePictureList and switches the loading and empty panels. A broadcast
 * carrying a wid removes that picture locally, and the owner must call onDestroy to cancel
 * requests and unregister the receiver.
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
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
import com.xrecyclerview.XRecyclerView;

import java.util.ArrayList;
import java.util.HashMap;

import smartisanos.api.OneStepHelper;

public class FavouriteWhalePictureView extends LinearLayout {

    private Context context;
    private OneStepHelper mOneStepHelper;
    private XRecyclerView rvFavourite;
    private WhalePictureAdapter whalePictureAdapter;
    private ArrayList<WhalePicture> whalePictureList = new ArrayList<>();
    private PullToRefreshUtil pullToRefreshUtil;
    /**
     * Paging cursor sent with each request. It is forced to "0" for page 1 or when empty;
     * otherwise it holds whatever value the last response returned.
     */
    private String dateline = "0";
    /**
     * Makes startLoadData load at most once, and only for a logged-in user.
     */
    private boolean isFirstTimeLoad = true;
    private LinearLayout llNoData;
    private LinearLayout llLoading;
    private MyBroadcastReceive receive;
    /**
     * Request tag shared by every list request, so cancelTask can cancel them all in one call.
     */
    private String tag = "myFavouriteWhalePicture";

    public FavouriteWhalePictureView(Context context) {
        super(context);
        init(context);
    }

    public FavouriteWhalePictureView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public FavouriteWhalePictureView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public FavouriteWhalePictureView(Context context, AttributeSet attrs, int defStyleAttr,
                                     int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    /**
     * Order matters here. The layout must be inflated before initView looks up its children, and
     * initView must create pullToRefreshUtil before loadData reads the current page. The receiver
     * registered here stays registered until onDestroy.
     */
    private void init(Context context) {
        this.context = context;
        mOneStepHelper = OneStepHelper.getInstance(context);
        setOrientation(VERTICAL);
        setFitsSystemWindows(true);
        inflate(context, R.layout.favourite_whale_picture, this);
        initView();
        initData();
        loadData();

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("refresh_favWhalePicture");

        receive = new MyBroadcastReceive();
        context.registerReceiver(receive, intentFilter);
    }

    private void initView() {
        SwipeRefreshLayout swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh);
        rvFavourite = (XRecyclerView)findViewById(R.id.rv_favourite);
        rvFavourite.setLoadingMoreProgressStyle(0);
        StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        rvFavourite.setLayoutManager(staggeredGridLayoutManager);
        pullToRefreshUtil = new PullToRefreshUtil(rvFavourite, swipeRefresh);
        // The pager calls this with isRefresh true for pull-to-refresh and false for load-more.
        // loadData reads the page number and size from the pager again rather than from these
        // arguments.
        pullToRefreshUtil.setPullToRefreshUtilCallback(new PullToRefreshUtil.PullToRefreshUtilCallback() {
            @Override
            public void execute(int currentPage, int pageSize, boolean isRefresh) {
                if(!DigitApp.getInstance().isConnectNet()){
                    // A pull-to-refresh stops its spinner here and a load-more attempt is ended
                    // as failed; both get the toast.
                    if(isRefresh) {
                        pullToRefreshUtil.refreshComplete();
                    } else {
                        pullToRefreshUtil.loadMoreError();
                    }
                    Toast.makeText(context,"没有网络",Toast.LENGTH_SHORT).show();
                }else {
                    if (isRefresh) {
                        refreshData();
                    } else {
                        loadData();
                    }
                }
            }
        });

        llNoData = (LinearLayout)findViewById(R.id.ll_no_data);
        llLoading = (LinearLayout)findViewById(R.id.ll_loading);
    }

    private void initData() {
        whalePictureAdapter = new WhalePictureAdapter();
        rvFavourite.setAdapter(whalePictureAdapter);
    }

    /**
     * Meant to be called when the view is shown. The first call by a logged-in user loads data;
     * every later call does nothing.
     */
    public void startLoadData() {
        if (isFirstTimeLoad && DigitApp.getInstance().IsLogin()) {
            isFirstTimeLoad = false;
            loadData();
        }
    }

    /**
     * Drops any requests still pending under tag before issuing a fresh one.
     */
    private void refreshData(){
        cancelTask();
        loadData();
    }

    /**
     * Example: on page 1 dateline is forced to "0"; if that response carried a dateline, the page
     * 2 request sends that value, so each later page continues from the previous response.
     */
    private void loadData() {
        if (TextUtils.isEmpty(dateline) || pullToRefreshUtil.getCurrentPage() == 1) {
            dateline = "0";
        }
        ApiCallerForYii.getMyFavouriteWhalePictureList(pullToRefreshUtil.getCurrentPage(), pullToRefreshUtil.getPageSize(), dateline, tag, httpCallback);
    }

    private void cancelTask() {
        HttpClientUtil.cancelAll(tag);
    }

    /**
     * Runs after every response, success or failure. It hides the loading panel, shows the empty
     * panel only when the list has no items, and ends the refresh state.
     */
    private void loadComplete() {
        llLoading.setVisibility(View.GONE);
        if (whalePictureList.size() < 1) {
            llNoData.setVisibility(View.VISIBLE);
        }else {
            llNoData.setVisibility(View.GONE);
        }
        pullToRefreshUtil.refreshComplete();
    }

    /**
     * Works in two steps: transformed pulls the list out of the raw map and records dateline as a
     * side effect, then doSuccess or doFail updates the list and panels.
     */
    private HttpCallback<HashMap<String, Object>, ArrayList<WhalePicture>> httpCallback = new HttpCallback<HashMap<String, Object>, ArrayList<WhalePicture>>() {
        @Override
        public ArrayList<WhalePicture> transformed(HashMap<String, Object> response) {

            // The cursor changes only when the key is present, so a response without it keeps the
            // previous value for the next page.
            if (response.containsKey("dateline")) {
                dateline = (String) response.get("dateline");
            }
            // Stays null when the list key is absent, and doSuccess treats that the same as an
            // empty page.
            ArrayList<WhalePicture> data = null;

            if (response.containsKey("whalePictureList")) {
                data = (ArrayList<WhalePicture>) response.get("whalePictureList");
            }

            return data;
        }

        @Override
        public void doSuccess(ArrayList<WhalePicture> data) {
            // An empty or missing list counts as a load-more error, so the footer shows the error
            // state; on page 1 the list is cleared, on later pages it is left as it was.
            if (data == null || data.size() <= 0) {
                if (pullToRefreshUtil.getCurrentPage() == 1) {
                    whalePictureList.clear();
                    whalePictureAdapter.notifyDataSetChanged();
                }
                pullToRefreshUtil.loadMoreError();
            } else {
                // Page 1 swaps in the response list object itself. The adapter reads the field on
                // each call, so it sees the new list after notifyDataSetChanged.
                if (pullToRefreshUtil.getCurrentPage() == 1) {
                    whalePictureList = data;
                } else {
                    whalePictureList.addAll(data);
                }
                whalePictureAdapter.notifyDataSetChanged();
                pullToRefreshUtil.loadMoreComplete();
            }

            loadComplete();
        }

        @Override
        public void doFail(Exception exception) {
            pullToRefreshUtil.loadMoreError();
            loadComplete();
        }
    };

    public void scrollToTop(){
        if(rvFavourite != null){
            ScrollToTopUtil.smoothScrollToPositionFromTop(rvFavourite,0);
        }
    }

    private class MyBroadcastReceive extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("refresh_favWhalePicture")) {
                // A broadcast without a wid extra passes null, which matches no picture whose wid
                // is set.
                String wid = intent.getExtras().getString("wid", null);
                updateList(wid);
            }
        }
    }

    /**
     * The owner must call this when the view goes away. It cancels pending requests and
     * unregisters the receiver registered in init.
     */
    public void onDestroy(){
        cancelTask();
        if(receive != null){
            context.unregisterReceiver(receive);
        }
    }

    /**
     * Removes the first picture with a matching wid; the loop breaks straight after the removal,
     * so the for-each iterator is never advanced over the changed list. The empty panel is shown
     * if nothing is left, but it is not hidden otherwise.
     */
    private void updateList(String wid){
        for (WhalePicture whalePicture : whalePictureList){
            if(whalePicture.getWid().equals(wid)){
                whalePictureList.remove(whalePicture);
                whalePictureAdapter.notifyDataSetChanged();
                break;
            }
        }

        if (whalePictureList.size() < 1) {
            llNoData.setVisibility(View.VISIBLE);
        }
    }

    private class WhalePictureViewHolder extends RecyclerView.ViewHolder {

        WhalePictureItemView threadItemView;

        public WhalePictureViewHolder(View itemView) {
            super(itemView);
            threadItemView = (WhalePictureItemView) itemView;
        }

        /**
         * Hands the shared OneStepHelper to the item view before binding the picture.
         */
        public void setThread(WhalePicture whalePicture) {
            threadItemView.setmOneStepHelper(mOneStepHelper);
            threadItemView.setWhalePicture(whalePicture);
        }
    }

    /**
     * Reads whalePictureList directly, so every change to that field or its contents must be
     * followed by a notify call.
     */
    private class WhalePictureAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // There is only one view type, and each holder wraps a newly built
            // WhalePictureItemView.
            WhalePictureViewHolder holder = new WhalePictureViewHolder(new WhalePictureItemView(context));
            return holder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            if (holder instanceof WhalePictureViewHolder) {
                ((WhalePictureViewHolder) holder).setThread(whalePictureList.get(position));
            }
        }


        @Override
        public int getItemCount() {
            return whalePictureList.size();
        }
    }
}
