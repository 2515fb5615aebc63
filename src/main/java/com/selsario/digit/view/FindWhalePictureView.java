/*
 * Shows whale pictures in a two-column staggered grid, filled first from local storage and then
 * from the server one page at a time, filtered by a sort choice and a category picked in a popup
 * menu. A pull-to-refresh helper holds the page number and drives loading: its callback calls
 * refreshData for a pull and loadNext for a load-more. Both requests report back through shared
 * HTTP callbacks, which also replace the stored rows. A refresh sends two requests, one for
 * categories and one for pictures, and the spinner stops only after both have set their done flag.
 * The dateline from each list response is sent with the next page request and reset to "0" on page
 * 1.
 */
package com.selsario.digit.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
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
import android.widget.TextView;
import android.widget.Toast;

import com.selsario.digit.DigitApp;
import com.selsario.digit.R;
import com.selsario.digit.adapter.WhalePictureItemView;
import com.selsario.digit.component.FilterPopupMenu;
import com.selsario.digit.logic.LogicControl;
import com.selsario.digit.modle.ThreadType;
import com.selsario.digit.modle.WhalePicture;
import com.selsario.digit.util.PullToRefreshUtil;
import com.selsario.digit.util.ScrollToTopUtil;
import com.selsario.digit.util.ThemeResUtil;
import com.selsario.digit.web.ApiCallerForYii;
import com.selsario.digit.web.HttpCallback;
import com.selsario.digit.web.HttpClientUtil;
import com.xrecyclerview.XRecyclerView;

import java.util.ArrayList;
import java.util.HashMap;

import smartisanos.api.OneStepHelper;

public class FindWhalePictureView extends LinearLayout{
    private Context context;
    private OneStepHelper mOneStepHelper;
    private XRecyclerView rvThread;
    private WhalePictureAdapter whalePictureAdapter;
    private PullToRefreshUtil pullToRefreshUtil;
    /**
     * Backing list of the adapter. Page 1 replaces the whole list and later pages are appended.
     * The adapter reads this field on every call, so swapping the list object is enough.
     */
    private ArrayList<WhalePicture> whalePictureList = new ArrayList<>();

    private ArrayList<ThreadType> threadTypes = new ArrayList<>();
    private ArrayList<String> sortList = new ArrayList<>();
    private FilterPopupMenu filterPopupMenu;
    /**
     * Field initializers run before the constructor body calls init, so the filter starts at the
     * "全部" type with id "0" and the default sort. checkFilterState and getFilterState compare
     * against fresh values from these same two methods.
     */
    private ThreadType currentThreadType = getInitialType();
    private String currentSort = getInitialSort();
    private TextView tvFilter;
    private TextView tvArrow;

    /**
     * Guards firstTimeLoadData so that only its first call does anything.
     */
    private boolean isFirstTimeLoad = true;
    /**
     * Paging cursor taken from the last list response and sent with each page request. It is
     * forced back to "0" when it is empty or when page 1 is requested.
     */
    private String dateline = "0";

    /**
     * Request tags that cancelTask uses to cancel pending calls of each kind.
     */
    private String categoryTag = "findWhalePictureCategory";
    private String whalePictureListTag = "findWhalePictureList";

    /**
     * Done flags for the two requests of a refresh. refreshData clears both, each callback sets
     * its own on success or failure, and handleRefresh stops the spinner only when both are true.
     */
    private boolean categoryRefreshed = false;
    private boolean whalePictureListRefreshed = false;

    public FindWhalePictureView(Context context) {
        super(context);
        init(context);
    }

    public FindWhalePictureView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public FindWhalePictureView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public FindWhalePictureView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }


    /**
     * Every constructor ends up here. The layout must be inflated before initView looks up its
     * children, and initView must run before initData, because initData uses rvThread and the
     * pull-to-refresh helper.
     */
    private void init(Context context){
        this.context = context;
        mOneStepHelper = OneStepHelper.getInstance(context);
        setOrientation(LinearLayout.VERTICAL);
        inflate(context, R.layout.find_whale_picture, this);
        initView();
        initData();
    }

    private void initView(){
        SwipeRefreshLayout swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh);
        rvThread = (XRecyclerView) findViewById(R.id.rv_thread);
        rvThread.setLoadingMoreProgressStyle(0);

        StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        rvThread.setLayoutManager(staggeredGridLayoutManager);

        // The helper supplies the page number and page size for every list request, and its
        // callback below is the entry point for loads the user starts.
        pullToRefreshUtil = new PullToRefreshUtil(rvThread, swipeRefresh);
        pullToRefreshUtil.setPullToRefreshUtilCallback(new PullToRefreshUtil.PullToRefreshUtilCallback() {
            @Override
            public void execute(int currentPage, int pageSize, boolean refresh) {
                // With no network the refresh spinner is stopped at once; a load-more is not sent
                // and is ended as failed.
                if (!DigitApp.getInstance().isConnectNet()) {
                    if (refresh) pullToRefreshUtil.refreshComplete();
                    else pullToRefreshUtil.loadMoreError();
                    Toast.makeText(context,"没有网络",Toast.LENGTH_SHORT).show();
                    return;
                }
                if (refresh)
                    refreshData();
                else
                    loadNext();
            }
        });
    }

    /**
     * Stored pictures and categories are read before the adapter is set, so the grid shows cached
     * rows at once. loadCategory starts the server fetch of categories. The picture list itself
     * waits for firstTimeLoadData or a pull.
     */
    private void initData(){
        // 初始化本地数据
        loadLocalData();
        // 初始化排序
        initSortData();
        // 初始化分类
        initCategoryData();
        // 初始化过滤器
        initFilterMenu();

        loadCategory();

        whalePictureAdapter = new WhalePictureAdapter();
        rvThread.setAdapter(whalePictureAdapter);

    }

    /**
     * A null result from storage becomes an empty list, so the adapter's size and get calls have a
     * list to read.
     */
    private void loadLocalData(){
        whalePictureList = LogicControl.getAllWhalePicture();

        if (whalePictureList == null)
            whalePictureList = new ArrayList<>();
    }

    /**
     * These labels must match the cases in getCurrentOrder. Any other label gives a null order.
     */
    private void initSortData(){
        if (sortList.size() > 0)
            sortList.clear();

        sortList.add("最新");
        sortList.add("精选");
        sortList.add("热门");
    }

    /**
     * Puts a "全部" entry with type id "0" in front of the stored categories. getCurrentTypeId turns
     * id "0" into a null type, so this entry applies no category filter.
     */
    private void initCategoryData(){
        threadTypes.clear();
        threadTypes = LogicControl.getThreadTypeWithFid("whalePicture");

        if (threadTypes == null)
            threadTypes = new ArrayList<>();

        ThreadType threadType = new ThreadType();
        threadType.setName("全部");
        threadType.setTypeId("0");
        threadType.setOrder("0");
        threadTypes.add(0, threadType);
    }

    /**
     * Builds the same shape as initCategoryData: "全部" at index 0, then the server list in its
     * given order. It changes the existing list in place, and updateCategoryMenu then passes it to
     * the menu.
     */
    private void updateCategoryData(ArrayList<ThreadType> threadTypeList){
        threadTypes.clear();

        ThreadType threadType = new ThreadType();
        threadType.setName("全部");
        threadType.setTypeId("0");
        threadType.setOrder("0");
        threadTypes.add(0, threadType);
        threadTypes.addAll(threadTypeList);
    }

    private void updateCategoryMenu(){
        if (filterPopupMenu != null)
            filterPopupMenu.updateThreadType(threadTypes);
    }

    private ThreadType getInitialType(){
        ThreadType threadType = new ThreadType();
        threadType.setName("全部");
        threadType.setTypeId("0");
        threadType.setOrder("0");
        return threadType;
    }

    private String getInitialSort(){
        return "最新";
    }

    //热门：	hot
    //精选：	digest
    private String getCurrentOrder(){
        String order = null;

        switch (currentSort){
            case "最新":
                break;
            case "热门":
                order = "hot";
                break;
            case "精选":
                order = "digest";
                break;
        }

        return order;
    }

    /**
     * Returns null for the "全部" entry (id "0") so the list request is not narrowed to one type.
     * Any other entry passes its own id, so id "12" is sent as "12".
     */
    private String getCurrentTypeId(){

        String typeId = null;
        if (currentThreadType != null){
            typeId = currentThreadType.getTypeId().equals("0") ? null : currentThreadType.getTypeId();
        }

        return typeId;
    }

    private void loadCategory(){
        ApiCallerForYii.getWhalePictureCategoryList(categoryTag, categoryHttpCallback);
    }

    /**
     * transformed runs on the server result before doSuccess. A null or empty result leaves the
     * stored categories untouched, so the cached menu survives a bad response.
     */
    private HttpCallback<ArrayList<ThreadType>, ArrayList<ThreadType>> categoryHttpCallback = new HttpCallback<ArrayList<ThreadType>, ArrayList<ThreadType>>() {
        @Override
        public ArrayList<ThreadType> transformed(ArrayList<ThreadType> transformedResult) {
            //先删后插
            if (transformedResult != null && !transformedResult.isEmpty()){
                for (int i = 0; i < threadTypes.size(); i++) {
                    LogicControl.deleteThreadType(threadTypes.get(i));
                }

                for (int i = 0; i < transformedResult.size(); i++) {
                    LogicControl.insertThreadTypeByWhalePicture(transformedResult.get(i));
                }
            }

            return transformedResult;
        }

        @Override
        public void doSuccess(ArrayList<ThreadType> result) {
            if (result != null && !result.isEmpty()){
                updateCategoryData(result);
                updateCategoryMenu();
            }

            // Set on success and on failure alike, so a failed category fetch does not keep the
            // refresh spinner running.
            categoryRefreshed = true;
            handleRefresh();
        }

        @Override
        public void doFail(Exception error) {
            categoryRefreshed = true;
            handleRefresh();
        }
    };

    /**
     * loadCategory is true only for a refresh. firstTimeLoadData passes false because init has
     * already started the category fetch.
     */
    private void loadData(boolean loadCategory){
        if (loadCategory) loadCategory();

        // Page 1 always restarts the cursor at "0", so a dateline left over from an earlier filter
        // is not reused.
        if (TextUtils.isEmpty(dateline) || pullToRefreshUtil.getCurrentPage() == 1){
            dateline = "0";
        }

        ApiCallerForYii.getWhalePictureList(pullToRefreshUtil.getCurrentPage(), pullToRefreshUtil.getPageSize(), getCurrentTypeId(), getCurrentOrder(), dateline, whalePictureListTag, whalePictureListHttpCallback);
    }

    /**
     * Sends the same list request as loadData but without the category fetch. It uses the helper's
     * current page and the dateline kept from the previous response.
     */
    private void loadNext(){
        if (TextUtils.isEmpty(dateline) || pullToRefreshUtil.getCurrentPage() == 1) {
            dateline = "0";
        }

        ApiCallerForYii.getWhalePictureList(pullToRefreshUtil.getCurrentPage(), pullToRefreshUtil.getPageSize(), getCurrentTypeId(), getCurrentOrder(), dateline, whalePictureListTag, whalePictureListHttpCallback);
    }

    private HttpCallback<HashMap<String, Object>, ArrayList<WhalePicture>> whalePictureListHttpCallback = new HttpCallback<HashMap<String, Object>, ArrayList<WhalePicture>>() {
        @Override
        public ArrayList<WhalePicture> transformed(HashMap<String, Object> transformedResult) {

            // The cursor is updated as soon as a response arrives, even one that holds no
            // pictures.
            if (transformedResult.containsKey("dateline"))
                dateline = (String) transformedResult.get("dateline");

            ArrayList<WhalePicture> resultList = null;
            if (transformedResult.containsKey("whalePictureList")){
                resultList = (ArrayList<WhalePicture>) transformedResult.get("whalePictureList");

                if (resultList != null && !resultList.isEmpty()){
                    // Only a page-1 response clears storage, deleting the pictures held in memory
                    // before it inserts the new page. Later pages only add rows.
                    if (1 == pullToRefreshUtil.getCurrentPage()){
                        for (int i = 0; i < whalePictureList.size(); i++) {
                            LogicControl.deleteWhalePicture(whalePictureList.get(i));
                        }
                    }

                    for (int i = 0; i < resultList.size(); i++) {
                        LogicControl.insertWhalePicture(resultList.get(i));
                    }
                }
            }

            return resultList;
        }

        @Override
        public void doSuccess(ArrayList<WhalePicture> result) {
            // A null result (no list key, or a null list) counts as a load-more error. An empty
            // list is accepted, and on page 1 it empties the grid.
            if (result != null){
                if (pullToRefreshUtil.getCurrentPage() == 1)
                    whalePictureList = result;
                else
                    whalePictureList.addAll(result);

                whalePictureAdapter.notifyDataSetChanged();
                pullToRefreshUtil.loadMoreComplete();
            }else{
                pullToRefreshUtil.loadMoreError();
            }

            whalePictureListRefreshed = true;
            handleRefresh();
        }

        @Override
        public void doFail(Exception error) {
            pullToRefreshUtil.loadMoreError();

            whalePictureListRefreshed = true;
            handleRefresh();
        }
    };

    /**
     * Starts a full refresh. It sends a broadcast, clears both done flags and cancels pending
     * calls of both tags before sending new requests for the categories and the current page.
     */
    private void refreshData(){
        context.sendBroadcast(new Intent("refresh_notice"));

        categoryRefreshed = false;
        whalePictureListRefreshed = false;

        cancelTask();
        loadData(true);
    }

    private void cancelTask(){
        HttpClientUtil.cancelAll(categoryTag);
        HttpClientUtil.cancelAll(whalePictureListTag);
    }

    private void initFilterMenu(){
        filterPopupMenu = new FilterPopupMenu(context,true);
        filterPopupMenu.setFilterPopupMenuCallBack(new FilterPopupMenu.FilterPopupMenuCallBack() {
            @Override
            public void sort(String sort) {
                if (!currentSort.equals(sort)){
                    currentSort = sort;
                    // Page 1 is set before refreshData, so loadData resets the cursor and
                    // doSuccess replaces the list instead of adding to it.
                    pullToRefreshUtil.setCurrentPage(1);
                    pullToRefreshUtil.setRefreshing(true);
                    refreshData();
                }
            }

            @Override
            public void filterCategory(ThreadType category) {
                // Ignores a tap on the category already selected and any category that has no type
                // id.
                if (!currentThreadType.getTypeId().equals(category.getTypeId()) && !TextUtils.isEmpty(category.getTypeId())){
                    currentThreadType = category;
                    pullToRefreshUtil.setCurrentPage(1);
                    pullToRefreshUtil.setRefreshing(true);
                    refreshData();
                }
            }

            @Override
            public void disMiss() {
                checkFilterState();
            }
        });

        filterPopupMenu.setData(sortList, threadTypes);
    }

    /**
     * Does nothing until showFilterMenu has supplied both views. With the default sort and
     * category, both views get the title color and the arrow's description is cleared. Any other
     * choice colors both views with the highlight color and sets the description to "filtered".
     */
    private void checkFilterState(){
        if (tvFilter != null && tvArrow != null){
            if (currentSort.equals(getInitialSort()) && currentThreadType.getTypeId().equals(getInitialType().getTypeId())) {
                tvFilter.setTextColor(ThemeResUtil.getTitleColor());
                tvArrow.setTextColor(ThemeResUtil.getTitleColor());
                tvArrow.setContentDescription("");
            } else {
                tvFilter.setTextColor(Color.parseColor("#469de6"));
                tvArrow.setTextColor(Color.parseColor("#469de6"));
                tvArrow.setContentDescription("filtered");
            }
        }
    }

    /**
     * True when either the sort or the category differs from its default.
     */
    public boolean getFilterState(){
        return !(currentSort.equals(getInitialSort()) && currentThreadType.getTypeId().equals(getInitialType().getTypeId()));
    }

    /**
     * Keeps both views so that checkFilterState can recolor them when the menu closes.
     */
    public void showFilterMenu(TextView filter, TextView arrow){
        tvFilter = filter;
        tvArrow = arrow;

        if (filterPopupMenu != null){
            filterPopupMenu.show(filter, 0, -30);
        }
    }

    public void changeTheme() {
        if (whalePictureAdapter != null )
            whalePictureAdapter.notifyDataSetChanged();
    }

    /**
     * Only the first call acts. Without a network the flag is still cleared, so a later call does
     * not retry and loading waits for a pull.
     */
    public void firstTimeLoadData(){
        if (isFirstTimeLoad){
            isFirstTimeLoad = false;
            if (DigitApp.getInstance().isConnectNet()){
                pullToRefreshUtil.setRefreshing(true);
                loadData(false);
            } else{
                pullToRefreshUtil.refreshComplete();
                Toast.makeText(context,"没有网络",Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Stops the spinner only after both requests of the current refresh have reported back.
     */
    private void handleRefresh(){
        if (categoryRefreshed && whalePictureListRefreshed){
            pullToRefreshUtil.refreshComplete();
        }
    }

    /**
     * Scrolls to the top first. After a 150 ms delay, posted on a Handler bound to the calling
     * thread's looper, it starts a page-1 refresh.
     */
    public void scrollToTop(){
        if (rvThread != null) ScrollToTopUtil.smoothScrollToPositionFromTop(rvThread, 0);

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
     * Cancels pending requests of both tags.
     */
    public void onDestroy() {
        cancelTask();
    }

    /**
     * Reads the outer whalePictureList on every call, so replacing that list only needs a notify.
     */
    private class WhalePictureAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Every row uses the same item view type.
            return new WhalePictureViewHolder(new WhalePictureItemView(context));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (holder instanceof WhalePictureViewHolder){
                ((WhalePictureViewHolder) holder).setThread(whalePictureList.get(position));
            }
        }

        @Override
        public int getItemCount() {
            return whalePictureList.size();
        }
    }

    private class WhalePictureViewHolder extends RecyclerView.ViewHolder{
        WhalePictureItemView threadItemView;

        public WhalePictureViewHolder(View itemView) {
            super(itemView);

            threadItemView = (WhalePictureItemView) itemView;
        }

        /**
         * Passes the helper from init on every bind, before setting the picture.
         */
        public void setThread(WhalePicture thread){
            threadItemView.setmOneStepHelper(mOneStepHelper);
            threadItemView.setWhalePicture(thread);
        }
    }
}
