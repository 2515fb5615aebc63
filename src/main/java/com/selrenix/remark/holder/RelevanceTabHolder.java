/*
 * Binds one brand tag in a selectable list, showing the brand title on a square check view whose
 * checked state is passed in with each bind.
 */
package com.selrenix.remark.holder;

import android.view.View;

import com.selrenix.common.holder.SelectCheckHolder;
import com.selrenix.commonview.view.TagSquareCheckView;
import com.selrenix.remark.R;
import com.selrenix.remark.bean.BrandInfo;

public class RelevanceTabHolder extends SelectCheckHolder<BrandInfo> {

    TagSquareCheckView squareCheckView;

    public RelevanceTabHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void initView(View view) {
        squareCheckView = view.findViewById(R.id.tag_square_check_view);
    }

    @Override
    public void onBindData(BrandInfo data, boolean isCheck) {
        squareCheckView.setText(data.getBrand_title());
        // The state is set on every bind, whether true or false, so the view reflects only the
        // flag passed now.
        squareCheckView.setCheck(isCheck);
    }
}
