/*
 * Adds a quote to the CommentHolder2 image row. Quote setup runs after the image bind.
 */
package com.selrenix.common.holder;

import android.view.View;

import com.selrenix.common.R;
import com.selrenix.common.bean.CommentBean;

public class CommentHolder6 extends CommentHolder2 {
    public CommentHolder6(View itemView, int apiType) {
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
        // tv_quote is looked up after super.initView has resolved the image view.
        mTvQuote = itemView.findViewById(R.id.tv_quote);
    }
}
