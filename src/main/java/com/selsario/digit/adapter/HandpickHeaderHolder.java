/*
 * Holder for a header row that shows a HandpickInfo's picture, title, summary and module label.
 * create inflates the layout. initView looks up the views, and it must have run before setData or
 * setContentMarginBottom, since both use the fields it fills. setData keeps the item so getData
 * can return it later.
 */
package com.selsario.digit.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.base.AdapterUtils;
import com.app.base.utils.GlideUtils;
import com.selrenix.common.bean.HandpickInfo;
import com.evil.recycler.holder.BaseRecyclerHolder;
import com.selsario.digit.R;

public class HandpickHeaderHolder extends BaseRecyclerHolder {

    private ImageView mIvPic;
    private TextView mTvTitle, mTvContent, mTvType;

    private HandpickInfo data;

    public HandpickHeaderHolder(View itemView) {
        super(itemView);
    }

    public static HandpickHeaderHolder create(ViewGroup parent) {
        // Inflated with parent so layout params apply, but not attached, as RecyclerView requires.
        View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.holder_handpick_header, parent, false);
        return new HandpickHeaderHolder(inflate);
    }

    public void setContentMarginBottom(int bottom) {
        // Sets only the bottom padding, given in dp and converted to pixels; left, top and right
        // padding become zero. For example, 10 gives 10dp at the bottom.
        mTvContent.setPadding(0, 0, 0, AdapterUtils.dp2px(getContext(), bottom));
    }

    @Override
    public void initView(View itemView) {
        mIvPic = itemView.findViewById(R.id.iv_pic);
        mTvTitle = itemView.findViewById(R.id.tv_title);
        mTvContent = itemView.findViewById(R.id.tv_content);
        mTvType = itemView.findViewById(R.id.tv_type);
    }

    public void setData(HandpickInfo d) {
        // Both d and d.getInfo() must be non-null; the image comes from the info's path and loads
        // through GlideUtils.
        data = d;
        GlideUtils.INSTANCE.loadWithDefault(d.getInfo().getPath(), mIvPic);
        mTvTitle.setText(d.getTitle());
        mTvContent.setText(d.getInfo().getSummary());
        mTvType.setText(d.getModule());
    }

    public HandpickInfo getData() {
        return data;
    }
}
