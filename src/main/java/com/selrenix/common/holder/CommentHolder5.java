/*
 * Adds a quote to the plain CommentHolder1 row. initQuote runs after the base bind.
 */
package com.selrenix.common.holder;

import android.view.View;

import com.selrenix.common.R;
import com.selrenix.common.bean.CommentBean;

public class CommentHolder5 extends CommentHolder1 {

    public CommentHolder5(View itemView, int apiType) {
        super(itemView, apiType);
    }

    @Override
    public void onBindData(CommentBean info) {
        super.onBindData(info);
        initQuote(info);
    }

    @Override
    public void initView(View itemView) {
        super.initView(itemView);
        // tv_quote is looked up after super.initView, so base views are resolved first.
        mTvQuote = itemView.findViewById(R.id.tv_quote);
    }
}
