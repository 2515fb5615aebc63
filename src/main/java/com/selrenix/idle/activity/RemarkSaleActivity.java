/*
 * Shows a two-column grid of idle items for the product given by aid, titled with the injected
 * title. The activity itself receives the responses and errors of an IdleListApiModel request
 * bound to its refresh layout. Its adapter switches between loading, empty, error and list states.
 * A first page replaces the list; load-more pages are appended.
 */
package com.selrenix.idle.activity;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.app.base.AdapterUtils;
import com.app.base.bean.BaseResult;
import com.app.base.intface.InitTitle;
import com.app.base.ui.BaseSmartRefreshLayout;
import com.app.base.ui.ToolbarActivity;
import com.selrenix.common.bean.IdleBean;
import com.selrenix.commonview.empty.EmptyType;
import com.selrenix.commonview.empty.EmptyViewHelper;
import com.selrenix.commonview.empty.OnReloadListener;
import com.selrenix.idle.R;
import com.selrenix.idle.adapter.IdleItemDecoration;
import com.selrenix.idle.adapter.IdleListAdapter;
import com.selrenix.idle.api.IdleListApiModel;
import com.selrenix.network.request.OnErrorView;
import com.selrenix.network.request.OnResponseView;
import com.evil.recycler.helper.RecyclerHelper;

public class RemarkSaleActivity extends ToolbarActivity implements OnReloadListener, InitTitle, OnResponseView<BaseResult<IdleBean>>, OnErrorView {
    @Autowired
    int aid;
    @Autowired
    String title;
    private IdleListAdapter listAdapter;
    private RecyclerView mRecyclerView;
    private BaseSmartRefreshLayout mSmartRefreshLayout;

    @Override
    public int immerseRes() {
        return R.color.colorPageBgF2;
    }

    @Override
    public int contentLayoutRes() {
        return R.layout.activity_remark_sale;
    }

    @Override
    public void initView() {
        mRecyclerView = findViewById(R.id.recycler_view);
        mSmartRefreshLayout = findViewById(R.id.smart_refresh_layout);
        // Converts 10 dp for the gap between the two columns and 20 dp for the outer and
        // horizontal spacing into pixels for the decoration.
        int mMiddleSpace = AdapterUtils.dp2px(this, 10);
        int mLeftSpace = AdapterUtils.dp2px(this, 20);
        listAdapter =
                new IdleListAdapter(mRecyclerView, mSmartRefreshLayout);
        RecyclerHelper.with(mRecyclerView)
                .gridManager()
                .spanCount(2)
                .adapter(listAdapter)
                .init();
        IdleItemDecoration divider = new IdleItemDecoration();
        divider.leftSpace(mLeftSpace);
        divider.rightSpace(mLeftSpace);
        divider.middleSpace(mMiddleSpace);
        divider.horizontalSpace(mLeftSpace);
        mRecyclerView.addItemDecoration(divider);
        listAdapter.setEmptyView(EmptyViewHelper.getRecyclerEmpty(mRecyclerView, EmptyType.IDLE));
        listAdapter.setLoadingView(EmptyViewHelper.getRecyclerLoading(mRecyclerView));
        listAdapter.setErrorView(EmptyViewHelper.getRecyclerError(mRecyclerView, this));
        // The loading view is shown before the request so a placeholder stays visible until the
        // first response or error.
        listAdapter.showLoadingView();
        // Binds the same refresh layout that onReload refreshes, and routes results to onResponse
        // and onError of this activity.
        provider().get(IdleListApiModel.class)
                .product()
                .setProductId(aid)
                .bindRefreshView(mSmartRefreshLayout)
                .bindView(this)
                .bindErrorView(this)
                .byCache()
                .execute();
    }

    @Override
    public void onReload() {
        listAdapter.showLoadingView();
        mSmartRefreshLayout.quietnessRefresh();
    }

    @Override
    public String initTitle() {
        // Plain string concatenation, so a title never set shows as "null 的闲置".
        return title + " 的闲置";
    }

    @Override
    public void onResponse(boolean isLoadMore, BaseResult<IdleBean> data) {
        // A load-more page is appended to the current items; any other response replaces the whole
        // list.
        if (isLoadMore) {
            listAdapter.addDatasAndNotify(data.getItems());
        } else {
            listAdapter.setDatasAndNotify(data.getItems());
        }
    }

    @Override
    public void onError(int errorCode, boolean isLoadMore, String errorMsg) {
        showToast(errorMsg);
        if (!isLoadMore) {
            listAdapter.showErrorView();
        }
        listAdapter.disabledLoading();
    }
}
