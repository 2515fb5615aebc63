/*
 * Shows album entries as a cover image and a title, and tapping a row opens the album details
 * screen. The adapter only supplies the row layout and the holder. The holder looks up its views
 * once in initView and fills them in onBindData.
 */
package com.selrenix.whaleimage.adapter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.base.utils.GlideUtils;
import com.app.lib.rxview.OnAction;
import com.app.lib.rxview.RxView;
import com.selrenix.whaleimage.R;
import com.selrenix.whaleimage.activity.WhalePictureAlbumDetailsActivity;
import com.selrenix.whaleimage.bean.SpecialItemsBean;
import com.evil.recycler.adapter.ComRecyclerViewAdapter;
import com.evil.recycler.holder.RecyclerViewHolder;

/**
 * 鲸图合集
 */
public class WhalePictureAlbumAdapter extends ComRecyclerViewAdapter<SpecialItemsBean, WhalePictureAlbumAdapter.ViewHolder> {

    @Override
    public ViewHolder createViewHolder(View view, int viewType) {
        return new ViewHolder(view);
    }

    @Override
    public int onCreateLayoutRes(int viewType) {
        return R.layout.holder_whale_picture_album;
    }

    @Override
    public boolean attachParent() {
        return false;
    }

    public static class ViewHolder extends RecyclerViewHolder<SpecialItemsBean>{
        public ImageView mIvPicture;
        public TextView mTvTitle;

        public ViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void initView(View view) {
            mIvPicture = view.findViewById(R.id.iv_picture);
            mTvTitle = view.findViewById(R.id.tv_title);
        }

        @Override
        public void onBindData(SpecialItemsBean data) {
            String url = data.getFrontpic();
            GlideUtils.INSTANCE.loadWithDefault(url, mIvPicture);
            mTvTitle.setText(data.getTitle());

            // Clicks on the whole row come through RxView.debounceClick. The entry is put into a
            // Bundle as a Serializable under the key "data", and that Bundle goes into the intent
            // under the extra "Bundle". The details screen has to read it from that nested
            // location.
            RxView.debounceClick(itemView).subscribe(new OnAction<View>() {
                @Override
                public void action(View view) {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("data", data);
                    Intent intent = new Intent(getContext(), WhalePictureAlbumDetailsActivity.class);
                    intent.putExtra("Bundle", bundle);
                    getContext().startActivity(intent);
                }
            });
        }
    }
}
