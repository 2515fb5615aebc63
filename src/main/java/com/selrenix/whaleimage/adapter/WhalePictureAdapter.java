/*
 * Feeds picture items into a list through the shared recycler adapter base and creates one
 * WhalePictureHolder per row, passing it the tag given at construction. Once bindRecycler has
 * attached a RecyclerViewLoadMore to the list and refresh layout, each of the four data setters
 * first hands its list to that helper's bindData and then to the base class. The helper therefore
 * sees every page before the adapter stores it. Until bindRecycler is called, the setters skip the
 * helper and disabledLoading does nothing.
 */
package com.selrenix.whaleimage.adapter;

import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.app.base.ui.BaseSmartRefreshLayout;
import com.selrenix.common.bean.PictureItemsBean;
import com.selrenix.common.helper.RecyclerViewLoadMore;
import com.selrenix.whaleimage.R;
import com.selrenix.whaleimage.holder.WhalePictureHolder;
import com.evil.recycler.adapter.ComRecyclerViewAdapter;

import java.util.List;

/**
 * 鲸图
 */
public class WhalePictureAdapter extends ComRecyclerViewAdapter<PictureItemsBean, WhalePictureHolder> {

    /**
     * This stays null until bindRecycler runs, so the data setters and disabledLoading check it
     * before use.
     */
    private RecyclerViewLoadMore bindRecyclerView;
    private String tag;

    public WhalePictureAdapter(String tag) {
        this.tag = tag;
    }

    public void bindRecycler(RecyclerView mRvList, BaseSmartRefreshLayout mRefreshLayout) {
        bindRecyclerView = RecyclerViewLoadMore.bindRecyclerView(mRvList, mRefreshLayout);
    }

    public void disabledLoading() {
        if (bindRecyclerView != null) {
            bindRecyclerView.disabledLoading();
        }
    }

    /**
     * Unlike the other members, this method has no null check, so bindRecycler must be called
     * first.
     */
    public void openLoadMore(boolean open) {
        bindRecyclerView.setOpenLoadMore(open);
    }

    @Override
    public LinearLayout getHeaderLayout() {
        return mHeaderLayouts;
    }

    @Override
    public WhalePictureHolder createViewHolder(View view, int viewType) {
        // Every row gets the same tag that was passed to the constructor.
        return new WhalePictureHolder(view, tag);
    }

    @Override
    public int onCreateLayoutRes(int viewType) {
        return R.layout.holder_whale_picture;
    }

    @Override
    public void setDatas(List<PictureItemsBean> datas) {
        if (bindRecyclerView != null) {
            bindRecyclerView.bindData(datas);
        }
        super.setDatas(datas);
    }

    @Override
    public void setDatasAndNotify(List<PictureItemsBean> datas) {
        if (bindRecyclerView != null) {
            bindRecyclerView.bindData(datas);
        }
        super.setDatasAndNotify(datas);
    }

    @Override
    public void addDatas(List<PictureItemsBean> datas) {
        if (bindRecyclerView != null) {
            bindRecyclerView.bindData(datas);
        }
        super.addDatas(datas);
    }

    @Override
    public void addDatasAndNotify(List<PictureItemsBean> datas) {
        if (bindRecyclerView != null) {
            bindRecyclerView.bindData(datas);
        }
        super.addDatasAndNotify(datas);
    }

    @Override
    public boolean attachParent() {
        return false;
    }

}
