/*
 * Binds the today-hot summary card from an InterestBean's hot_today list. The first entry gets
 * either a picture layout or a text-only layout, depending on whether it has a cover. Entries 2 to
 * 5 fill plain title rows. The whole card opens the today-hot list screen; this is wired once in
 * initView because it depends on no bound data.
 */
package com.selrenix.interest.otherholder;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.app.base.utils.GlideUtils;
import com.app.tool.Tools;
import com.selrenix.common.helper.ContentHelper;
import com.selrenix.interest.R;
import com.selrenix.interest.bean.InterestBean;
import com.selrenix.interest.bean.TodayHot;
import com.evil.recycler.holder.RecyclerViewHolder;

public class TodayHotHolder extends RecyclerViewHolder<InterestBean> {
    private ImageView ivNo0;
    private TextView tvNo0;
    private TextView tvNo1;
    private TextView tvNo2;
    private TextView tvNo3;
    private TextView tvNo4;
    private TextView tvNo5;
    private View layoutNo0;
    private View layoutNo1;

    public TodayHotHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void onBindData(InterestBean item) {
        // A null or empty list returns before any view is touched.
        if (item.getHot_today() == null || item.getHot_today().size() <= 0) {
            return;
        }
        for (int i = 0; i < item.getHot_today().size(); i++) {
            TodayHot todayHot = item.getHot_today().get(i);
            // Only indexes 0 to 4 match a case, so a longer list binds just its first five
            // entries. A list of three fills tvNo2 and tvNo3 but not tvNo4 or tvNo5.
            switch (i) {
                case 0:
                    // Exactly one of the two top layouts is shown. Without a cover the title goes
                    // to tvNo1 in the text-only layout; with a cover it goes to tvNo0 beside the
                    // image.
                    if (TextUtils.isEmpty(todayHot.getCover())) {
                        Tools.Views.hideView(layoutNo0);
                        Tools.Views.showView(layoutNo1);
                        ContentHelper.setInterestContent(tvNo1, todayHot.getTitle());
                    } else {
                        Tools.Views.hideView(layoutNo1);
                        Tools.Views.showView(layoutNo0);
                        GlideUtils.INSTANCE.loadWithDefault(todayHot.getCover(), ivNo0);
                        ContentHelper.setInterestContent(tvNo0, todayHot.getTitle());
                    }
                    break;
                case 1:
                    ContentHelper.setInterestContent(tvNo2, todayHot.getTitle());
                    break;
                case 2:
                    ContentHelper.setInterestContent(tvNo3, todayHot.getTitle());
                    break;
                case 3:
                    ContentHelper.setInterestContent(tvNo4, todayHot.getTitle());
                    break;
                case 4:
                    ContentHelper.setInterestContent(tvNo5, todayHot.getTitle());
                    break;

            }
        }
    }

    @Override
    public void initView(View view) {
        // Set on the root view before the lookups. The listener reads no fields, so this order
        // does not matter.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ARouter.getInstance()
                        .build("/interest/TodayHotActivity")
                        .navigation();
            }
        });
        layoutNo0 = view.findViewById(R.id.layout_no0);
        ivNo0 = view.findViewById(R.id.iv_no0);
        tvNo0 = view.findViewById(R.id.tv_no0);
        layoutNo1 = view.findViewById(R.id.layout_no1);
        tvNo1 = view.findViewById(R.id.tv_no1);
        tvNo2 = view.findViewById(R.id.tv_no2);
        tvNo3 = view.findViewById(R.id.tv_no3);
        tvNo4 = view.findViewById(R.id.tv_no4);
        tvNo5 = view.findViewById(R.id.tv_no5);
    }
}
