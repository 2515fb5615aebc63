/*
 * Shows the signed-in user's whale pictures in a two-column staggered grid that pages through
 * pull-to-refresh and load-more. The utility's callback calls loadData, which sends the current
 * page, the page size and a dateline cursor to the API under a fixed request tag. The shared
 * httpCallback reads the next cursor and the picture list out of the response, then replaces or
 * extends whalePictureList and updates the loading, empty and spinner states. startLoadData has to
 * be called for the first page to load, and only does so once. onDestroy cancels pending requests
 * by that tag.
 */
package com.selsario.digit.view;

import android.content.Context;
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
import com.xrecyclerview.XRecyclerView;

import java.util.ArrayList;
import java.util.HashMap;

import smartisanos.api.OneStepHelper;

public class MyWhalePictureView extends FrameLayout {
    private Context context;
    private XRecyclerView rvThread;
    private PullToRefreshUtil pullToRefreshUtil;
    private ArrayList<WhalePicture> whalePictureList = new ArrayList<>();
    private WhalePictureAdapter whalePictureAdapter;
    private LinearLayout llNoData;
    private LinearLayout llLoading;
    private OneStepHelper mOneStepHelper;

    /**
     * Paging cursor sent with each request: "0" for the first page, then whatever dateline the
     * last response returned.
     */
    private String dateline = "0";
    /**
     * Request tag set in init; it groups this view's calls so cancelTask can cancel them together.
     */
    private String tag;
    private boolean isFirstTimeLoad = true;

    public MyWhalePictureView(Context context) {
        super(context);
        init(context);
    }

    public MyWhalePictureView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MyWhalePictureView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public MyWhalePictureView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }


    /**
     * Every constructor ends here, so the tag, layout and adapter are set whichever one the
     * inflater or code uses.
     */
    private void init(Context context) {
        this.context = context;
        tag = "myWhalePicture";
        mOneStepHelper = OneStepHelper.getInstance(context);
        setFitsSystemWindows(true);
        inflate(context, R.layout.my_whale_picture, this);

        initView();
        initData();
    }

    private void initView() {
        SwipeRefreshLayout swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh);
        rvThread = (XRecyclerView) findViewById(R.id.rv_thread);
        rvThread.setLoadingMoreProgressStyle(0);
        StaggeredGridLayoutManager staggeredGridLayoutManager = new
                StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);

        rvThread.setLayoutManager(staggeredGridLayoutManager);
        pullToRefreshUtil = new PullToRefreshUtil(rvThread, swipeRefreshLayout);
        pullToRefreshUtil.setPullToRefreshUtilCallback(new PullToRefreshUtil.PullToRefreshUtilCallback() {
            @Override
            public void execute(int currentPage, int pageSize, boolean isPullRefresh) {
                // A pull refresh or load-more is ended even without network so the spinner stops.
                if (!DigitApp.getInstance().isConnectNet()) {
                    if (isPullRefresh) {
                        pullToRefreshUtil.refreshComplete();
                    } else {
                        pullToRefreshUtil.loadMoreError();
                    }
                    Toast.makeText(context, "没有网络", Toast.LENGTH_SHORT).show();
                    return;
                }

                if (isPullRefresh) {
                    refreshData();
                } else {
                    loadData();
                }
            }
        });
        llNoData = (LinearLayout) findViewById(R.id.ll_no_data);
        llLoading = (LinearLayout) findViewById(R.id.ll_loading);
    }

    private void initData() {
        whalePictureAdapter = new WhalePictureAdapter();
        rvThread.setAdapter(whalePictureAdapter);
    }

    private void refreshData() {
        cancelTask();
        loadData();
    }

    private void loadData() {
        // The cursor is reset for page 1 or when it is empty: a refresh after paging sends "0"
        // again rather than the last page's dateline.
        if (TextUtils.isEmpty(dateline) || pullToRefreshUtil.getCurrentPage() == 1) {
            dateline = "0";
        }
        // The first argument is null; results come back through httpCallback rather than as a
        // return value.
        ApiCallerForYii.getPersonalWhalePictureList(null, pullToRefreshUtil.getCurrentPage(), pullToRefreshUtil.getPageSize(), dateline,
                tag, httpCallback);
    }

    private void cancelTask() {
        // Cancels every pending request with this view's tag, which is how a refresh drops a
        // load-more that is still in flight.
        HttpClientUtil.cancelAll(tag);
    }

    /**
     * Field initializers run before the constructor body, so this callback exists before init
     * starts any load.
     */
    private HttpCallback<HashMap<String, Object>, ArrayList<WhalePicture>> httpCallback =
            new HttpCallback<HashMap<String, Object>, ArrayList<WhalePicture>>() {
                @Override
                public ArrayList<WhalePicture> transformed(HashMap<String, Object> transformedResult) {
                    // The response's dateline becomes the cursor for the next load-more request.
                    if (transformedResult.containsKey("dateline")) {
                        dateline = (String) transformedResult.get("dateline");
                    }
                    ArrayList<WhalePicture> resultList = null;
                    if (transformedResult.containsKey("whalePictureList")) {
                        // A missing list key leaves the result null, which doSuccess treats like
                        // an empty page.
                        resultList = (ArrayList) transformedResult.get("whalePictureList");
                    }
                    return resultList;
                }

                @Override
                public void doSuccess(ArrayList<WhalePicture> result) {
                    if (result != null && result.size() > 0) {
                        // For example, page 1 with 10 pictures sets the list to those 10; page 2
                        // with 10 more makes it 20.
                        if (pullToRefreshUtil.getCurrentPage() == 1) {
                            whalePictureList = result;
                        } else {
                            whalePictureList.addAll(result);
                        }
                        whalePictureAdapter.notifyDataSetChanged();
                        pullToRefreshUtil.loadMoreComplete();
                    } else {
                        if (pullToRefreshUtil.getCurrentPage() == 1) {
                            // An empty first page clears the old pictures so a refresh never
                            // leaves stale items on screen.
                            whalePictureList.clear();
                            whalePictureAdapter.notifyDataSetChanged();
                        }
                        // An empty page is reported through loadMoreError as well.
                        pullToRefreshUtil.loadMoreError();
                    }
                    loadComplete();
                }

                @Override
                public void doFail(Exception e) {
                    pullToRefreshUtil.loadMoreError();
                    // A failed request keeps the items already shown and only ends the load
                    // states.
                    loadComplete();
                }
            };

    private void loadComplete() {
        llLoading.setVisibility(View.GONE);
        // Unlike the topic view, the empty state is based on the total list size after every load,
        // not only page 1.
        if (whalePictureList.size() < 1) {
            llNoData.setVisibility(View.VISIBLE);
        } else {
            llNoData.setVisibility(View.GONE);
        }
        // Called on success and on failure so the pull spinner stops in both cases.
        pullToRefreshUtil.refreshComplete();
    }

    public void startLoadData() {
        // Loads nothing until the user is logged in, and only the first time it is called.
        if (isFirstTimeLoad && DigitApp.getInstance().IsLogin()) {
            isFirstTimeLoad = false;
            loadData();
        }
    }

    public void scrollToTop() {
        if (rvThread != null) {
            ScrollToTopUtil.smoothScrollToPositionFromTop(rvThread, 0);
        }
    }

    public void onDestroy() {
        cancelTask();
    }

    private class WhalePictureAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Each holder gets its own new item view.
            WhalePictureItemView itemView = new WhalePictureItemView(context);
            return new WhalePictureViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (holder instanceof WhalePictureViewHolder) {
                ((WhalePictureViewHolder) holder).setThread(whalePictureList.get(position));
            }
        }

        @Override
        public int getItemCount() {
            return whalePictureList.size();
        }
    }

    private class WhalePictureViewHolder extends RecyclerView.ViewHolder {
        WhalePictureItemView threadItemView;

        public WhalePictureViewHolder(View itemView) {
            super(itemView);
            threadItemView = (WhalePictureItemView) itemView;
        }

        public void setThread(WhalePicture whalePicture) {
            threadItemView.setmOneStepHelper(mOneStepHelper);
            threadItemView.setWhalePicture(whalePicture);
        }
    }
}
