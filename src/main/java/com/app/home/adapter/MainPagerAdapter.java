/*
 * Fills pages of the home entrance pager, each page a list of modules laid out in five fixed slots
 * of icon, label and clickable container. createViewHolder inflates the entrance layout for each
 * page; the holder's findViewById caches the slot views into three parallel arrays, and initData
 * then writes module i into slot i and attaches a listener that hands the module to
 * ModuleBean.moduleGoRouter.
 */
package com.app.home.adapter;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.base.utils.GlideUtils;
import com.app.lib.viewpager.ViewPagerAdapter;
import com.app.lib.viewpager.ViewPagerViewHolder;
import com.selrenix.common.bean.ModuleBean;
import com.selrenix.home.R;

import java.util.List;

public class MainPagerAdapter extends ViewPagerAdapter<List<ModuleBean>, ViewPagerViewHolder<List<ModuleBean>>> {
    @Override
    public ViewPagerViewHolder<List<ModuleBean>> createViewHolder(ViewGroup parent, List<ModuleBean> data, int position) {
        return new MainPagerHolder(parent, R.layout.view_pager_main_entrance, position);
    }

    public static class MainPagerHolder extends ViewPagerViewHolder<List<ModuleBean>> {

        /**
         * The three id arrays are parallel: index i in each names the icon, label and container of
         * slot i.
         */
        private int[] ivIds = {R.id.iv_0, R.id.iv_1, R.id.iv_2, R.id.iv_3, R.id.iv_4};
        private int[] tvIds = {R.id.tv_0, R.id.tv_1, R.id.tv_2, R.id.tv_3, R.id.tv_4};
        private int[] layoutIds = {R.id.v_0, R.id.v_1, R.id.v_2, R.id.v_3, R.id.v_4};

        private ImageView[] ivLists = new ImageView[5];
        private TextView[] tvLists = new TextView[5];
        private LinearLayout[] layoutLists = new LinearLayout[5];

        public MainPagerHolder(View view) {
            super(view);
        }

        public MainPagerHolder(ViewGroup parent, int layoutRes, int position) {
            super(parent, layoutRes, position);
        }

        @Override
        public void initData(List<ModuleBean> data, int position) {
            // Entry i fills slot i, so a page of three modules sets slots 0 to 2 and leaves slots
            // 3 and 4 as the layout defines them.
            for (int i = 0; i < data.size(); i++) {
                ModuleBean bean = data.get(i);
                LinearLayout layout = layoutLists[i];
                // Only the container is null-checked; the label and icon views are used directly.
                if (layout != null) {
                    layout.setOnClickListener(new OnMainEntranceListener(bean));
                }
                tvLists[i].setText(bean.getName());
                // With an empty icon URL no load is made and the image view keeps its current
                // drawable; otherwise the icon loads with home_icon_normal passed as its default
                // drawable.
                if(!TextUtils.isEmpty(bean.getIcon())){
                    GlideUtils.INSTANCE.load(bean.getIcon(),R.drawable.home_icon_normal,ivLists[i]);
                }
            }
        }

        @Override
        public void findViewById(View view) {
            for (int i = 0; i < ivIds.length; i++) {
                ivLists[i] = view.findViewById(ivIds[i]);
            }
            for (int i = 0; i < tvIds.length; i++) {
                tvLists[i] = view.findViewById(tvIds[i]);
            }
            for (int i = 0; i < layoutIds.length; i++) {
                layoutLists[i] = view.findViewById(layoutIds[i]);
            }
        }
    }

    /**
     * Holds one module per container, so each click routes to the module bound at that slot.
     */
    static class OnMainEntranceListener implements View.OnClickListener {

        private ModuleBean moduleBean;

        public OnMainEntranceListener(ModuleBean moduleBean) {
            this.moduleBean = moduleBean;
        }

        @Override
        public void onClick(View v) {
            ModuleBean.moduleGoRouter(moduleBean);
        }
    }
}
