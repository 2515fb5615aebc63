/*
 * Adds a quote to the CommentHolder3 reply-list row. initQuote runs after the replies are bound.
 */
package com.selrenix.common.holder;

import android.view.View;

import com.selrenix.common.R;
import com.selrenix.common.bean.CommentBean;

public class CommentHolder7 extends CommentHolder3 {
    public CommentHolder7(View itemView, int apiType) {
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
        // The quote view is found after super.initView has created the reply list.
        mTvQuote = itemView.findViewById(R.id.tv_quote);
    }
}
