/*
 * Row holder that shows one AddImageBean as a picture in the square_round_image view, which
 * initView finds once and each bind reuses.
 */
package com.selrenix.common.holder;

import android.view.View;
import android.widget.ImageView;

import com.app.base.utils.GlideUtils;
import com.selrenix.common.R;
import com.selrenix.common.bean.AddImageBean;
import com.evil.recycler.holder.RecyclerViewHolder;

public class AddImageHolder3 extends RecyclerViewHolder<AddImageBean> {
    ImageView mRoundImageView;

    public AddImageHolder3(View itemView) {
        super(itemView);
    }


    @Override
    public void onBindData(AddImageBean data) {
        // Loads the remote URL when the bean reports an HTTP image, and its local file path
        // otherwise.
        GlideUtils.INSTANCE.loadWithDefault(data.isHttpImage() ? data.getHttpUrl() : data.getPath(), mRoundImageView);
    }

    @Override
    public void initView(View view) {
        mRoundImageView = view.findViewById(R.id.square_round_image);
    }
}
