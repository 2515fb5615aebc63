/*
 * Binds one row of the ranked hot list: a rank badge, a title, a formatted heat figure, an
 * optional cover, and a tap that opens the entry through SelrenixType.
 */
package com.selrenix.interest.otherholder;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.base.utils.GlideUtils;
import com.app.tool.Tools;
import com.selrenix.common.helper.ContentHelper;
import com.selrenix.interest.R;
import com.selrenix.interest.bean.TodayHot;
import com.selrenix.interest.view.TodayHotView;
import com.selrenix.network.SelrenixType;
import com.evil.recycler.holder.RecyclerViewHolder;

public class TodayHotListHolder extends RecyclerViewHolder<TodayHot> {
    private TodayHotView todayHotView;
    private TextView tvTitle;
    private ImageView ivPic;
    private TextView tvHit;

    public TodayHotListHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void onBindData(TodayHot bean) {
        // Adds 4 to the data position, so position 0 is numbered 4.
        todayHotView.setNumber(getDataPosition() + 4);
        ContentHelper.setInterestContent(tvTitle, bean.getTitle());
        // Uses the same heat format as the header: capped at ten million, divided by 10000 from
        // 100000 up (1230000 gives 123), and shown raw below that.
        if (bean.getHot() >= 10000000) {
            tvHit.setText("热度 999万");
        } else if (bean.getHot() >= 100000) {
            tvHit.setText(("热度 " + (bean.getHot() / 10000) + "万"));
        } else {
            tvHit.setText("热度 " + (bean.getHot()));
        }
        if (TextUtils.isEmpty(bean.getCover())) {
            Tools.Views.hideView(ivPic);
        } else {
            Tools.Views.showView(ivPic);
            GlideUtils.INSTANCE.loadWithDefault(bean.getCover(), ivPic);
        }
        // Reset on each bind so that a recycled row opens the entry it now shows.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SelrenixType.goToSelreNix(bean.getType(), bean.getId(), 0);
            }
        });
    }

    @Override
    public void initView(View view) {
        todayHotView = view.findViewById(R.id.today_hot_view);
        tvTitle = view.findViewById(R.id.tv_title);
        ivPic = view.findViewById(R.id.iv_pic);
        tvHit = view.findViewById(R.id.tv_hit);

    }
}
