/*
 * Tab strip for the tag square. The selection behavior comes from SelectCheckAdapter, and this
 * subclass only supplies the tab holder and its layout.
 */
package com.selrenix.interest.adapter;

import android.view.View;

import com.selrenix.common.adapter.SelectCheckAdapter;
import com.selrenix.common.bean.TypeBean;
import com.selrenix.interest.R;
import com.selrenix.interest.holder.TagsSquareTabHolder;

public class TagsSquareTabAdapter extends SelectCheckAdapter<TypeBean, TagsSquareTabHolder> {
    @Override
    public TagsSquareTabHolder createViewHolder(View view, int viewType) {
        return new TagsSquareTabHolder(view);
    }

    @Override
    public int onCreateLayoutRes(int viewType) {
        return R.layout.item_tags_square_tab;
    }


}
