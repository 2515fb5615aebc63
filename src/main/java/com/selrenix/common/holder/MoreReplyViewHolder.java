/*
 * Renders the trailing "more" reply row. It shows moreNumber in highlight colour and opens the
 * detail page for the row's id when tapped.
 */
package com.selrenix.common.holder;

import android.view.View;

import com.app.base.router.GoRouter;
import com.app.lib.rxview.RxView;
import com.app.tool.Tools;
import com.selrenix.common.R;
import com.selrenix.common.bean.ReplyBean;
import com.skin.libs.SkinManager;

public class MoreReplyViewHolder extends BaseReplyViewHolder {

    public MoreReplyViewHolder(View itemView, int apiType) {
        super(itemView, apiType);
    }

    @Override
    public void onBindData(final ReplyBean info) {
        mTvContent.setTextColor(SkinManager.getInstance().getColor(R.color.color649BE1));
        // For moreNumber 12, the text reads "共 12 条回复 >".
        mTvContent.setText(Tools.Strings.join("共 ", info.getMoreNumber(), " 条回复 >"));

        // CommentHolder3 and CommentHolder4 build this row with the parent comment's id, so the
        // tap opens the parent comment's detail.
        RxView.debounceClick(mTvContent).subscribe(v -> GoRouter.INSTANCE.goCommentDetail(info.getId(), apiType));
    }

    @Override
    public void initView(View itemView) {
        super.initView(itemView);
    }
}
