/*
 * Binds one product row showing the cover, a title with the keyword highlighted, the release date
 * and a grade, and opens the product detail screen on click. The two setters hold per-holder state
 * that onBindData reads, so they must be called before binding to affect that bind. Until they are
 * called, keyword is null and isSearchProduct is false.
 */
package com.selrenix.remark.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.app.base.utils.GlideUtils;
import com.app.lib.rxview.OnAction;
import com.app.lib.rxview.RxView;
import com.app.tool.Tools;
import com.selrenix.common.helper.SearchKeyWordStainer;
import com.selrenix.commonview.view.GradeView;
import com.selrenix.remark.R;
import com.selrenix.remark.bean.ProductBean;
import com.evil.recycler.holder.RecyclerViewHolder;

public class NewProductViewHolder extends RecyclerViewHolder<ProductBean> {

    public ImageView mIvPic;
    public TextView mTvTitle;
    public TextView mTvContent;
    public GradeView mGradeView;

    public NewProductViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void initView(View view) {
        mIvPic = view.findViewById(R.id.iv_pic);
        mTvTitle = view.findViewById(R.id.tv_title);
        mTvContent = view.findViewById(R.id.tv_content);
        mGradeView = view.findViewById(R.id.grade_view);
    }

    private String keyword;
    private boolean isSearchProduct;

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public void setSearchProduct(boolean searchProduct) {
        isSearchProduct = searchProduct;
    }

    @Override
    public void onBindData(ProductBean data) {

        GlideUtils.INSTANCE.loadWithDefault(data.getCover(), mIvPic);
        SearchKeyWordStainer.dye(mTvTitle, data.getTitle(), keyword);
        // Issue date is in seconds
        long time = data.getIssue_date() * 1000L;
        // The 1000L keeps the multiply in long arithmetic, so 1,700,000,000 seconds becomes
        // 1,700,000,000,000 ms instead of overflowing int. Dates in the current year drop the year
        // from the label, and dates in other years show it in full.
        if (Tools.Time.isThisYear(time)) {
            mTvContent.setText(Tools.Time.formatTime(time, "上市时间 MM 月 dd 日"));
        } else {
            mTvContent.setText(Tools.Time.formatTime(time, "上市时间 yyyy 年 MM 月 dd 日"));
        }

        // In search mode the product score is shown, otherwise the item's own score, with no
        // fallback between them.
        if (isSearchProduct) {
            mGradeView.setGrade(data.getProduct_score());
        } else {
            mGradeView.setGrade(data.getScore());
        }

        RxView.debounceClick(itemView).subscribe(new OnAction<View>() {
            @Override
            public void action(View view) {
                ARouter.getInstance().build("/remark/RemarkProductDetailActivity")
                        .withInt("aid", data.getId()).navigation();
            }
        });
    }
}
