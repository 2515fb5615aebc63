/*
 * Builds the header that shows the top three hot entries, each with a rank badge, a title, a heat
 * figure and an optional cover. The constructor inflates the layout unattached and collects each
 * rank's views into parallel three-element arrays. It also numbers the badges 1 to 3, so setData
 * can fill slot i from list item i by index. Tapping a slot's layout hands that entry's type and
 * id to SelrenixType.
 */
package com.selrenix.interest.otherholder;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.base.utils.GlideUtils;
import com.app.tool.Tools;
import com.selrenix.common.helper.ContentHelper;
import com.selrenix.interest.R;
import com.selrenix.interest.bean.TodayHot;
import com.selrenix.interest.view.TodayHotView;
import com.selrenix.network.SelrenixType;

import java.util.List;

public class TodayHotHeaderHolder {
    private final View rootView;
    private final TodayHotView todayHotView1;
    private final TextView tvTitle1;
    private final ImageView ivPic1;
    private final TextView tvHit1;
    private final TodayHotView todayHotView2;
    private final TextView tvTitle2;
    private final ImageView ivPic2;
    private final TextView tvHit2;
    private final TodayHotView todayHotView3;
    private final TextView tvTitle3;
    private final ImageView ivPic3;
    private final TextView tvHit3;
    private final RelativeLayout rlNo1;
    private final RelativeLayout rlNo2;
    private final RelativeLayout rlNo3;

    public TodayHotHeaderHolder(ViewGroup parent) {
        rootView = LayoutInflater.from(parent.getContext()).inflate(R.layout.holder_header_today_hot, parent, false);
        todayHotView1 = rootView.findViewById(R.id.today_hot_view1);
        tvTitle1 = rootView.findViewById(R.id.tv_title1);
        ivPic1 = rootView.findViewById(R.id.iv_pic1);
        tvHit1 = rootView.findViewById(R.id.tv_hit1);
        todayHotView2 = rootView.findViewById(R.id.today_hot_view2);
        tvTitle2 = rootView.findViewById(R.id.tv_title2);
        ivPic2 = rootView.findViewById(R.id.iv_pic2);
        tvHit2 = rootView.findViewById(R.id.tv_hit2);
        todayHotView3 = rootView.findViewById(R.id.today_hot_view3);
        tvTitle3 = rootView.findViewById(R.id.tv_title3);
        ivPic3 = rootView.findViewById(R.id.iv_pic3);
        tvHit3 = rootView.findViewById(R.id.tv_hit3);
        rlNo1 = rootView.findViewById(R.id.rl_no1);
        rlNo2 = rootView.findViewById(R.id.rl_no2);
        rlNo3 = rootView.findViewById(R.id.rl_no3);
        // The arrays are declared below, but their initializers run before the constructor body,
        // so they already exist when they are filled here.
        tvTitles[0] = tvTitle1;
        tvTitles[1] = tvTitle2;
        tvTitles[2] = tvTitle3;
        ivPics[0] = ivPic1;
        ivPics[1] = ivPic2;
        ivPics[2] = ivPic3;
        tvHits[0] = tvHit1;
        tvHits[1] = tvHit2;
        tvHits[2] = tvHit3;
        layouts[0] = rlNo1;
        layouts[1] = rlNo2;
        layouts[2] = rlNo3;
        todayHotView1.setNumber(1);
        todayHotView2.setNumber(2);
        todayHotView3.setNumber(3);
    }

    private final TextView[] tvTitles = new TextView[3];
    private final ImageView[] ivPics = new ImageView[3];
    private final TextView[] tvHits = new TextView[3];
    private final RelativeLayout[] layouts = new RelativeLayout[3];

    /**
     * Expects a non-null list of at most three entries, one per slot, since i indexes the
     * three-element arrays directly.
     */
    public void setData(List<TodayHot> items) {
        for(int i = 0; i < items.size(); i++){
            TodayHot todayHot = items.get(i);

            ContentHelper.setInterestContent(tvTitles[i], todayHot.getTitle());
            // A heat of ten million or more shows a fixed capped text. From 100000 up, it shows
            // the value divided by 10000 with a unit suffix, so 250000 is shown as 25. Below that
            // it shows the raw number, such as 99999.
            if (todayHot.getHot() >= 10000000) {
                tvHits[i].setText("热度 999万");
            } else if (todayHot.getHot() >= 100000) {
                tvHits[i].setText(("热度 " + (todayHot.getHot() / 10000) + "万"));
            } else {
                tvHits[i].setText("热度 " + (todayHot.getHot()));
            }
            // An empty or null cover hides the picture view. A later entry with a cover must show
            // it again, hence the explicit showView.
            if (TextUtils.isEmpty(todayHot.getCover())) {
                Tools.Views.hideView(ivPics[i]);
            } else {
                Tools.Views.showView(ivPics[i]);
                GlideUtils.INSTANCE.loadWithDefault(todayHot.getCover(), ivPics[i]);
            }
            // todayHot is a fresh local on each iteration, so each slot's listener opens its own
            // entry, with 0 as the third argument.
            layouts[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SelrenixType.goToSelreNix(todayHot.getType(), todayHot.getId(), 0);
                }
            });
        }
    }

    public View getRootView() {
        return rootView;
    }
}
