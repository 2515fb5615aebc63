/*
 * Shows the user's followed tags in a refreshable linear list. initRecyclerView creates the
 * MyFollowAdapter2 and a rounded card decoration. onFragmentCreated then wires MySquareTagApi to
 * the refresh layout, with this fragment as response and error view, reads the cache and starts an
 * automatic refresh. onResponse fills the adapter, so it depends on initRecyclerView having
 * already run. A LabelFollowEvent triggers a quiet refresh, so follow changes made elsewhere show
 * up here.
 */
package com.selrenix.interest.fragment;

import androidx.recyclerview.widget.RecyclerView;

import com.app.base.AdapterUtils;
import com.app.base.bean.BaseResult;
import com.app.base.event.LabelFollowEvent;
import com.app.base.intface.IEventBusInit;
import com.app.base.ui.RecyclerViewFragment;
import com.selrenix.common.RoundDecoration;
import com.selrenix.common.bean.TagsBean;
import com.selrenix.interest.R;
import com.selrenix.interest.adapter.MyFollowAdapter2;
import com.selrenix.interest.api.MySquareTagApi;
import com.selrenix.network.request.OnErrorView;
import com.selrenix.network.request.OnResponseView;
import com.evil.recycler.helper.RecyclerHelper;
import com.skin.libs.SkinManager;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 *
 * 广场（我的关注）
 */
public class MySquareFollowFragment extends RecyclerViewFragment implements
        IEventBusInit,
        OnResponseView<BaseResult<TagsBean>>,
        OnErrorView {

    private MyFollowAdapter2 dataAdapter;

    @Override
    public void initRecyclerView(RecyclerView recyclerView) {
        dataAdapter = new MyFollowAdapter2();
        RecyclerHelper.with(recyclerView)
            .linearManager()
            .adapter(dataAdapter)
            .init();
        // Margins are 8dp on the left and at both ends of the divider line, and 12dp on the right,
        // top and bottom. Colors are read from SkinManager once, when the decoration is built.
        int space = AdapterUtils.dp2px(8);
        int space2 = AdapterUtils.dp2px(12);
        recyclerView.addItemDecoration(new RoundDecoration(space)
            .setHasLine(true)
            .setLineColor(SkinManager.getInstance().getColor(R.color.colorF0F0F0))
            .setLeftMargin(space)
            .setRightMargin(space2)
            .setTopMargin(space2)
            .setLineLeftMargin(space)
            .setLineRightMargin(space)
            .setBottomMargin(space2)
            .setBackgroundColor(SkinManager.getInstance().getColor(R.color.colorCardBgWhite2))
        );
    }

    @Override
    public boolean useRefresh() {
        return true;
    }

    @Override
    public void onFragmentCreated() {
        getProvider(MySquareTagApi.class)
            .bindRefreshView(getSmartRefreshLayout())
            .bindView(this)
            .bindErrorView(this)
            .byCache()
            .autoRefresh();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFollowChangeEvent(LabelFollowEvent event) {
        getSmartRefreshLayout().quietnessRefresh();
    }

    @Override
    public void onResponse(boolean isLoadMore, BaseResult<TagsBean> baseResult) {
        // Load-more pages are appended; any other response replaces the whole list.
        if(isLoadMore){
            dataAdapter.addDatasAndNotify(baseResult.getItems());
        } else {
            dataAdapter.setDatasAndNotify(baseResult.getItems());
        }
    }

    @Override
    public void onError(int code, boolean isLoadMore, String msg) {
        showToast(msg);
    }
}
