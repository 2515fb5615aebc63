/*
 * Recycler view holder for a featured-item header that shows an image, a title, a summary and a
 * type label. create inflates the layout and sets an initial type text, which setData later
 * replaces with the item's module. setData loads the picture through GlideUtils with its defaults
 * and fills the text views from the item and its nested info.
 */
package com.selrenix.common.holder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.base.AdapterUtils;
import com.app.base.utils.GlideUtils;
import com.selrenix.common.R;
import com.selrenix.common.bean.ChoicenessInfo;
import com.evil.recycler.holder.BaseRecyclerHolder;

public class ChoicenessHeaderHolder extends BaseRecyclerHolder {
    private ImageView mIvPic;
    private TextView mTvTitle;
    private TextView mTvContent;
    private TextView mTvType;

    private ChoicenessInfo data;

    public ChoicenessHeaderHolder(View itemView) {
        super(itemView);
    }

    public static ChoicenessHeaderHolder create(ViewGroup parent, String type) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.holder_choiceness_header, parent, false);
        ChoicenessHeaderHolder holder = new ChoicenessHeaderHolder(view);
        // mTvType is used right after construction, so this depends on the views being bound while
        // the holder is being built.
        holder.mTvType.setText(type);
        return holder;
    }

    public void setContentMarginBottom(int dp) {
        // Sets only the bottom padding and resets the other sides to 0. The value is converted
        // from dp, for example 8 dp at density 2 gives 16 px.
        mTvContent.setPadding(0, 0, 0, AdapterUtils.dp2px(getContext(), dp));
    }

    @Override
    public void initView(View view) {
        mIvPic = view.findViewById(R.id.iv_pic);
        mTvTitle = view.findViewById(R.id.tv_title);
        mTvContent = view.findViewById(R.id.tv_content);
        mTvType = view.findViewById(R.id.tv_type);
    }

    public ChoicenessInfo getData() {
        return data;
    }

    public void setData(ChoicenessInfo data) {
        this.data = data;
        // data and data.getInfo() must not be null; the image path and the summary both come from
        // info.
        GlideUtils.INSTANCE.loadWithDefault(data.getInfo().getPath(), mIvPic);
        mTvTitle.setText(data.getTitle());
        mTvContent.setText(data.getInfo().getSummary());
        mTvType.setText(data.getModule());
    }
}
