/*
 * Binds a list of event beans into rows. The base adapter inflates holder_whale_picture_activity
 * for each row and wraps it in a ViewHolder. The holder finds its three views once in initView,
 * then fills them in onBindData for each bean it is given.
 */
package com.selrenix.whaleimage.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.base.utils.GlideUtils;
import com.evil.recycler.adapter.ComRecyclerViewAdapter;
import com.evil.recycler.holder.RecyclerViewHolder;
import com.selrenix.whaleimage.R;
import com.selrenix.whaleimage.bean.SpecialItemsBean;

/**
 * 鲸图活动: each wallpaper event with its cover, title and how many took part; taps go to the
 * item click listener the screen sets.
 */
public class WhalePictureActivityAdapter extends ComRecyclerViewAdapter<SpecialItemsBean, WhalePictureActivityAdapter.ViewHolder> {

    @Override
    public ViewHolder createViewHolder(View view, int viewType) {
        return new ViewHolder(view);
    }

    @Override
    public int onCreateLayoutRes(int viewType) {
        return R.layout.holder_whale_picture_activity;
    }

    @Override
    public boolean attachParent() {
        return false;
    }

    public static class ViewHolder extends RecyclerViewHolder<SpecialItemsBean> {
        public ImageView mIvPicture;
        public TextView mTvTitle;
        public TextView mTvNumber;

        public ViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void initView(View view) {
            mIvPicture = view.findViewById(R.id.iv_picture);
            mTvTitle = view.findViewById(R.id.tv_title);
            mTvNumber = view.findViewById(R.id.tv_number);
        }

        @Override
        public void onBindData(SpecialItemsBean data) {
            // The row shows frontpic. Homepic and backpic serve the home banner and the detail
            // header.
            GlideUtils.INSTANCE.loadWithDefault(data.getFrontpic(), mIvPicture);
            mTvTitle.setText(data.getTitle());
            // membernum is an int, so String.valueOf keeps setText from reading it as a string
            // resource id. A missing count shows as 0.
            mTvNumber.setText(String.valueOf(data.getMembernum()));
        }
    }
}
