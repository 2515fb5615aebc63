/*
 * Shows the square tag list for one aid in a refreshable linear list. The aid travels through the
 * fragment arguments and is read in onCreate. onFragmentCreated passes it to SquareTagListApi
 * along with the refresh layout and this fragment as response and error view, then reads the cache
 * and auto-refreshes. Responses replace or extend the TagsSquareAdapter data, and a
 * LabelFollowEvent triggers a quiet refresh.
 */
package com.selrenix.interest.fragment;

import android.os.Bundle;

import androidx.recyclerview.widget.RecyclerView;

import com.app.base.AdapterUtils;
import com.app.base.bean.BaseResult;
import com.app.base.event.LabelFollowEvent;
import com.app.base.intface.IEventBusInit;
import com.app.base.ui.RecyclerViewFragment;
import com.selrenix.interest.adapter.TagsSquareAdapter;
import com.selrenix.interest.api.SquareTagListApi;
import com.selrenix.interest.bean.SquareTagsBean;
import com.selrenix.network.request.OnErrorView;
import com.selrenix.network.request.OnResponseView;
import com.evil.recycler.helper.RecyclerHelper;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TagsSquareFragment extends RecyclerViewFragment implements
        IEventBusInit,
        OnResponseView<BaseResult<SquareTagsBean>>,
        OnErrorView {

    private TagsSquareAdapter tagsSquareAdapter;
    private int aid;

    /**
     * Needed so Android can recreate the fragment; if it is created this way without arguments,
     * requireArguments() in onCreate throws.
     */
    public TagsSquareFragment() {
    }

    /**
     * The aid is kept in the arguments, so a fragment the system recreates reads the same one back
     * in onCreate and passes it to the request in onFragmentCreated.
     */
    public TagsSquareFragment(int aid) {
        Bundle args = new Bundle();
        args.putInt("aid", aid);
        setArguments(args);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getInt returns 0 if the bundle lacks the aid key.
        aid = requireArguments().getInt("aid");
    }

    @Override
    public void initRecyclerView(RecyclerView recyclerView) {
        tagsSquareAdapter = new TagsSquareAdapter();
        // 8dp and 12dp converted to pixels, then passed to the common decoration's space().
        int space = AdapterUtils.dp2px(8);
        int space2 = AdapterUtils.dp2px(12);
        RecyclerHelper.with(recyclerView)
                .linearManager()
                .addCommonDecoration()
                .space(space, space2)
                .adapter(tagsSquareAdapter)
                .init();
    }

    @Override
    public boolean useRefresh() {
        return true;
    }

    @Override
    public void onFragmentCreated() {
        getProvider(SquareTagListApi.class)
                .bindRefreshView(getSmartRefreshLayout())
                .setAid(aid)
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
    public void onResponse(boolean isLoadMore, BaseResult<SquareTagsBean> baseResult) {
        // Load-more pages are appended; other responses replace the list.
        if(isLoadMore){
            tagsSquareAdapter.addDatasAndNotify(baseResult.getItems());
        } else {
            tagsSquareAdapter.setDatasAndNotify(baseResult.getItems());
        }
    }

    /**
     * Every error is shown as a toast with its message; the code and page are ignored.
     */
    @Override
    public void onError(int code, boolean isLoadMore, String msg) {
        showToast(msg);
    }
}
