/*
 * Today-hot screen: a list with a header holder on top that shows the first three entries.
 * initData sets up the recycler and its header, error and loading views, then shows the loading
 * view. It then requests TodayHotApi with the cache option, with this activity receiving both
 * responses and errors. onResponse splits the results between header and list. onError shows the
 * error view, whose reload hook calls onReload to request again.
 */
package com.selrenix.interest.activity;

import androidx.recyclerview.widget.RecyclerView;

import com.app.base.AdapterUtils;
import com.app.base.bean.BaseResult;
import com.app.base.intface.IImmerse;
import com.app.base.ui.ToolbarActivity;
import com.selrenix.common.api.ModuleReportApiModel;
import com.selrenix.commonview.empty.EmptyViewHelper;
import com.selrenix.commonview.empty.OnReloadListener;
import com.selrenix.interest.R;
import com.selrenix.interest.adapter.TodayHotAdapter;
import com.selrenix.interest.api.TodayHotApi;
import com.selrenix.interest.bean.TodayHot;
import com.selrenix.interest.otherholder.TodayHotHeaderHolder;
import com.selrenix.network.request.OnErrorView;
import com.selrenix.network.request.OnResponseView;
import com.evil.recycler.helper.RecyclerHelper;

import java.util.List;

public class TodayHotActivity extends ToolbarActivity implements IImmerse, OnReloadListener, OnResponseView<BaseResult<TodayHot>>, OnErrorView {
    private TodayHotAdapter todayHotAdapter;
    private RecyclerView recyclerView;
    private TodayHotHeaderHolder todayHotHeaderHolder;

    @Override
    public int contentLayoutRes() {
        return R.layout.activity_today_hot;
    }

    @Override
    public void initView() {
        recyclerView =findViewById(R.id.recycler_view);
    }

    @Override
    public void initData() {
        // Sends a module report with the fixed module number 11 each time the screen loads its
        // data.
        ModuleReportApiModel.moduleReport(11);
        todayHotAdapter = new TodayHotAdapter();
        RecyclerHelper.with(recyclerView)
                .linearManager()
                .addCommonDecoration()
                .space(AdapterUtils.dp2px(12),0,0,AdapterUtils.dp2px(20))
                .adapter(todayHotAdapter)
                .init();
        // The header holder is created against the recycler and its root view is added as an
        // adapter header, so it scrolls with the list.
        todayHotHeaderHolder = new TodayHotHeaderHolder(recyclerView);
        todayHotAdapter.addHeader(todayHotHeaderHolder.getRootView());
        // This activity is passed as the reload listener, so a reload action on the error view
        // ends up in onReload.
        todayHotAdapter.setErrorView(EmptyViewHelper.getRecyclerError(recyclerView,this));
        todayHotAdapter.setLoadingView(EmptyViewHelper.getRecyclerLoading(recyclerView));
        todayHotAdapter.showLoadingView();
        // Uses byCache(), so onResponse may be called for cached data as well as fresh data; both
        // are handled the same way.
        getProvider(TodayHotApi.class).bindView(this).bindErrorView(this).byCache().execute();
    }

    @Override
    public void onReload() {
        // Issues the request again without byCache().
        getProvider(TodayHotApi.class).execute();
    }

    @Override
    public void onResponse(boolean fromCache, BaseResult<TodayHot> data) {
        // The split needs more than three items. With 10 items, indices 0 to 2 go to the header
        // and 3 to 9 (seven items) go to the list. With exactly three or fewer, everything goes to
        // the list and the header keeps whatever it last showed.
        if (data.getItems() != null && data.getItems().size() > 3) {
            // subList returns views backed by the response list, not copies.
            List<TodayHot> header = data.getItems().subList(0, 3);
            List<TodayHot> items = data.getItems().subList(3, data.getItems().size());

            todayHotHeaderHolder.setData(header);
            todayHotAdapter.setDatasAndNotify(items);
        } else {
            todayHotAdapter.setDatasAndNotify(data.getItems());
        }
    }

    @Override
    public void onError(int code, boolean fromCache, String msg) {
        showToast(msg);
        // The error view replaces whatever the adapter was showing, including the loading view
        // from initData.
        todayHotAdapter.showErrorView();
    }
}
