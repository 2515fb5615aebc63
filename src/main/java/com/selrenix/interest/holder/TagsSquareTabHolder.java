/*
 * Binds a category tab in a selectable list: the category name, and the checked state that
 * SelectCheckHolder passes in, go into the single TagSquareCheckView found in initView.
 */
package com.selrenix.interest.holder;

import android.view.View;

import com.selrenix.common.bean.TypeBean;
import com.selrenix.common.holder.SelectCheckHolder;
import com.selrenix.commonview.view.TagSquareCheckView;
import com.selrenix.interest.R;

public class TagsSquareTabHolder extends SelectCheckHolder<TypeBean> {
    TagSquareCheckView squareCheckView;

    public TagsSquareTabHolder(View view) {
        super(view);
    }

    @Override
    public void initView(View view) {
        squareCheckView = view.findViewById(R.id.tag_square_check_view);
    }

    @Override
    public void onBindData(TypeBean tagBean, boolean isCheck) {
        squareCheckView.setText(tagBean.getCate_name());
        squareCheckView.setCheck(isCheck);
    }
}
