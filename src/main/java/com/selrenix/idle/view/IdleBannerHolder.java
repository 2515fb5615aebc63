/*
 * Builds a looping banner pager from a list of BannerBean entries and handles taps on each slide.
 * getHeaderHolder inflates the banner layout and wraps it. initData then installs a fresh Adapter
 * and binds the circle indicator to the pager. Each page is a ViewPagerHolder that loads the cover
 * image. On tap it sends a report, logs an analytics event and then either opens a browser or
 * routes in-app, depending on whether the aid is a URL.
 */
package com.selrenix.idle.view;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import com.app.base.indicator.CircleIndicator;
import com.app.base.router.GoRouter;
import com.app.base.utils.GlideUtils;
import com.app.base.utils.UmengUtils;
import com.app.lib.viewpager.LoopViewPagerAdapter;
import com.app.lib.viewpager.ViewPagerViewHolder;
import com.app.tool.Tools;
import com.selrenix.common.api.ReportApiModel;
import com.selrenix.common.bean.BannerBean;
import com.selrenix.idle.R;
import com.selrenix.network.SelrenixType;

import java.util.HashMap;
import java.util.List;

public class IdleBannerHolder{
    public ViewPager viewPager;
    public CircleIndicator circleIndicator;

    public View rootView;

    public IdleBannerHolder(View view){
        rootView=view;
        viewPager = view.findViewById(R.id.view_pager);
        circleIndicator = view.findViewById(R.id.indicator);
    }



    public static IdleBannerHolder getHeaderHolder(ViewGroup parent) {
        // Inflating with attachToRoot false uses the parent's layout params but leaves adding the
        // view to the caller, for example as a list header.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.header_banner, parent, false);
        return new IdleBannerHolder(view);
    }

    /**
     * Each call builds a new Adapter. Calling it again replaces the banners rather than appending.
     * The adapter is set before the indicator is bound, so the indicator is attached to a pager
     * that already has its pages.
     */
    public void initData(List<BannerBean> banner) {
        Adapter adapter = new Adapter();
        adapter.setData(banner);
        viewPager.setAdapter(adapter);
        circleIndicator.setViewPager(viewPager);
    }

    public static class Adapter extends LoopViewPagerAdapter<BannerBean, ViewPagerHolder>{

        @Override
        public ViewPagerHolder createViewHolder(ViewGroup parent, BannerBean bean , int position) {
            return new ViewPagerHolder(parent, R.layout.pager_item_banner, position);
        }
    }

    public static class ViewPagerHolder extends ViewPagerViewHolder<BannerBean>{
        ImageView ivCover;

        public ViewPagerHolder(ViewGroup parent, int layoutId, int position) {
            super(parent, layoutId, position);
        }

        @Override
        public void initData(BannerBean bean, int position) {
            // ivCover is assigned in findViewById, so that method has to have run before initData,
            // or this line hits a null view.
            GlideUtils.INSTANCE.loadWithDefault(bean.getCover(), ivCover);
            ivCover.setOnClickListener(v -> {
                // Report content is type and aid joined by an underscore, e.g. type 5 and aid
                // "123" give "5_123".
                new ReportApiModel(2,2).setContent(bean.getType()+"_"+bean.getAid()).execute();
                HashMap<String, Object> map = new HashMap<>();
                map.put("click", bean.getAid());
                UmengUtils.onEventObject(getContext(),"TestlyBanner",map);
                // The aid field doubles as a link or an id. A URL opens the browser. Anything else
                // is parsed to an int and routed by type, e.g. type 5 and aid "123" call
                // goToSelreNix(5, 123, 0).
                if(Tools.Regex.isURL(bean.getAid())){
                    GoRouter.INSTANCE.goBrowser(bean.getAid());
                }else {
                    int aid = Tools.Math.string2Int(bean.getAid());
                    SelrenixType.goToSelreNix(bean.getType(), aid, 0);
                }
            });
        }

        @Override
        public void findViewById(View view) {
            ivCover = view.findViewById(R.id.iv_cover);
        }
    }
}
