/*
 * Lists ranked authors, each with a position number, avatar, username and the item's total.
 * Tapping a row goes to an OnClickUserHeaderListener built from the author's id. The adapter only
 * supplies the layout and the holder, and the holder does all the binding.
 */
package com.selrenix.whaleimage.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.base.bean.AuthorInfo;
import com.app.base.impl.OnClickUserHeaderListener;
import com.app.base.utils.GlideUtils;
import com.selrenix.common.bean.PictureItemsBean;
import com.selrenix.whaleimage.R;
import com.evil.recycler.adapter.ComRecyclerViewAdapter;
import com.evil.recycler.holder.RecyclerViewHolder;

public class WhalePictureExpertAdapter extends ComRecyclerViewAdapter<PictureItemsBean, WhalePictureExpertAdapter.ViewHolder> {

    @Override
    public ViewHolder createViewHolder(View view, int viewType) {
        return new ViewHolder(view);
    }

    @Override
    public int onCreateLayoutRes(int viewType) {
        return R.layout.holder_whale_picture_expert;
    }

    @Override
    public boolean attachParent() {
        return false;
    }

    /**
     * initView finds the four views before onBindData writes to them.
     */
    static class ViewHolder extends RecyclerViewHolder<PictureItemsBean> {
        public TextView mTvNo;
        public ImageView mIvHeader;
        public TextView mTvUsername;
        public TextView mTvPower;

        public ViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void onBindData(PictureItemsBean bean) {
            // The number shown is the data position plus 4, so position 0 shows 4 and position 2
            // shows 6.
            mTvNo.setText(String.valueOf(getDataPosition() + 4));
            mTvPower.setText(String.valueOf(bean.getTotal()));
            AuthorInfo info = bean.getAuthor();
            // With no author the header, name and click listener are cleared, since recycled views
            // would otherwise keep whatever they last bound.
            if (info != null) {
                // A new listener is built from the author's id on each bind. It replaces whatever
                // listener this recycled row had before.
                GlideUtils.INSTANCE.loadUserHeader(getContext(), info.getAvatar_path(), mIvHeader);
                mTvUsername.setText(info.getUsername());
                OnClickUserHeaderListener listener = new OnClickUserHeaderListener(info.getId());
                itemView.setOnClickListener(listener);
            } else {
                GlideUtils.INSTANCE.loadUserHeader(getContext(), null, mIvHeader);
                mTvUsername.setText("");
                itemView.setOnClickListener(null);
            }
        }

        @Override
        public void initView(View view) {
            mTvNo = view.findViewById(R.id.tv_no);
            mIvHeader = view.findViewById(R.id.iv_header);
            mTvUsername = view.findViewById(R.id.tv_username);
            mTvPower = view.findViewById(R.id.tv_power);
        }
    }
}
