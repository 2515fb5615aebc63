/*
 * Binds a selectable product row in a relevance picker: cover, title, product score, and a checked
 * state passed in with each bind. initView casts each found view to its custom type, so the layout
 * must use those view types or the cast throws a ClassCastException.
 */
package com.selrenix.remark.holder;

import android.view.View;
import android.widget.ImageView;

import com.app.base.utils.GlideUtils;
import com.selrenix.common.holder.SelectCheckHolder;
import com.selrenix.commonview.view.BoldTextView;
import com.selrenix.commonview.view.CheckImageView;
import com.selrenix.commonview.view.CheckRelativeLayout;
import com.selrenix.commonview.view.GradeView;
import com.selrenix.remark.R;
import com.selrenix.remark.bean.ProductBean;

public class RelevanceProductHolder extends SelectCheckHolder<ProductBean> {

    private CheckRelativeLayout container;
    private ImageView mIvPic;
    private BoldTextView mTvTitle;
    private GradeView mGradeView;
    private CheckImageView mCheckImageView;

    public RelevanceProductHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void onBindData(ProductBean data, boolean isCheck) {
        GlideUtils.INSTANCE.loadWithDefault(data.getCover(), mIvPic);
        mTvTitle.setText(data.getTitle());
        // This row always shows the product score, never the item's own score.
        mGradeView.setGrade(data.getProduct_score());
        // The container and the check icon get the same flag, so the row's highlight and its tick
        // stay in step.
        container.setCheck(isCheck);
        mCheckImageView.setCheck(isCheck);
    }

    @Override
    public void initView(View view) {
        container = (CheckRelativeLayout) findViewById(R.id.container);
        mIvPic = (ImageView) findViewById(R.id.iv_pic);
        mTvTitle = (BoldTextView) findViewById(R.id.tv_title);
        mGradeView = (GradeView) findViewById(R.id.grade_view);
        mCheckImageView = (CheckImageView) findViewById(R.id.check_image_view);
    }
}
