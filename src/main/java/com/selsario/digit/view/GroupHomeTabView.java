/*
 * Hosts a two-page swipeable view: page 0 is a GroupFeedView and page 1 a GroupPopularView, both
 * built once and kept in viewContainer. A tab strip is bound to the pager. Tapping a tab scrolls
 * that page to the top and sends a broadcast, and selecting page 1 asks it to do its first load.
 * Theme, scroll, button and lifecycle calls from the host are forwarded by casting each container
 * entry to the page type expected at its index.
 */
package com.selsario.digit.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.selsario.digit.R;
import com.selsario.digit.component.PagerSlidingTabStrip;
import com.selsario.digit.util.ThemeResUtil;

import java.util.ArrayList;

public class GroupHomeTabView extends LinearLayout {

    ViewPager vp_home;
    PagerSlidingTabStrip psts_home;
    /**
     * Index 0 must hold the feed view and index 1 the popular view, because every forwarding
     * method casts by index.
     */
    ArrayList<View> viewContainer = new ArrayList<>();
    private Context context;

	public GroupHomeTabView(Context context) {
		super(context);

        this.context = context;
        // The layout is inflated without a parent and added with match-parent params, so it fills
        // this view. The findViewById calls in initialize then search inside it.
        addView(LayoutInflater.from(context).inflate(R.layout.home_tab, null), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        initialize();
	}
	
	private void initialize(){

        // Adds the two pages only when the container holds fewer than two views.
        if (viewContainer.size() < 2){
            viewContainer.add(new GroupFeedView(context));
            viewContainer.add(new GroupPopularView(context));
        }

        vp_home = (ViewPager) findViewById(R.id.vp_home);
        psts_home = (PagerSlidingTabStrip) findViewById(R.id.psts_home);

        // Each page is the same view object every time. instantiateItem adds the stored view and
        // returns it as the key, and isViewFromObject matches by identity, so a page keeps its
        // state when the pager removes it and adds it back.
        vp_home.setAdapter(new PagerAdapter() {

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                ((ViewPager) container).removeView(viewContainer.get(position));
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ((ViewPager) container).addView(viewContainer.get(position));
                return viewContainer.get(position);
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return position == 0 ? "最新" : "热门";
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public int getCount() {
                return viewContainer.size();
            }
        });

        vp_home.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The popular page is not loaded until the first time it is selected, and
                // firstLoadData decides what to load.
                if (position == 1){
                    if (viewContainer.size() > 0)
                        ((GroupPopularView)viewContainer.get(1)).firstLoadData();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        psts_home.setShouldExpand(true);
        psts_home.setViewPager(vp_home);
        psts_home.setDividerColor(0);
        psts_home.setUnderlineHeight(0);
        psts_home.setIndicatorHeight(8);
        psts_home.setTextColor(Color.rgb(137, 142, 141));
        psts_home.setIndicatorColor(Color.rgb(70, 157, 230));

        psts_home.setTagClickCallback(new PagerSlidingTabStrip.TabClickCallback() {
            @Override
            public void onTagClick(int index) {
                if (index == 0){
                    ((GroupFeedView)viewContainer.get(0)).scrollToTop();
                }else if (index == 1){
                    ((GroupPopularView)viewContainer.get(1)).scrollToTop();
                }

                // Sent after every tab tap, whether or not the selected tab changed.
                context.sendBroadcast(new Intent("expanded_AppBarLayout"));
            }
        });
	}

    public void changeTheme() {
        psts_home.setBackgroundColor(ThemeResUtil.getToolbarColor());
        psts_home.setSelectTextColor(ThemeResUtil.getTabColor());
        // Selects the current position again after the new colors are set.
        psts_home.setSelectPosition(psts_home.getCurrentPosition());

        if (viewContainer.size() > 0){
            ((GroupFeedView) viewContainer.get(0)).changeTheme();
            ((GroupPopularView) viewContainer.get(1)).changeTheme();
        }
    }

    public void scrollToTop(){
        if (viewContainer.size() > 0){
            int currentItem = vp_home.getCurrentItem();
            if (currentItem == 0){
                ((GroupFeedView)viewContainer.get(0)).scrollToTop();
            }else if (currentItem == 1){
                ((GroupPopularView)viewContainer.get(1)).scrollToTop();
            }
        }
    }

    /**
     * Both overloads forward to the feed page at index 0, whichever page is showing.
     */
    public void fabClick() {
        if (viewContainer.size() > 0)
            ((GroupFeedView)viewContainer.get(0)).newTopic();
    }

    public void fabClick(String title, String content, ArrayList<String> imgList) {
        if (viewContainer.size() > 0)
            ((GroupFeedView)viewContainer.get(0)).newTopic(title, content, imgList);
    }

    public void onDestroy() {
        if (viewContainer.size() > 0)
            ((GroupPopularView)viewContainer.get(1)).onDestroy();
    }

    public void onStop() {
        if (viewContainer.size() > 0)
            ((GroupFeedView)viewContainer.get(0)).onStop();
    }

    /**
     * Pausing forwards onStop to the feed page, just as onStop does, and onResume pairs with it by
     * calling onStart.
     */
    public void onPause() {
        if (viewContainer.size() > 0)
            ((GroupFeedView)viewContainer.get(0)).onStop();
    }

    public void onResume() {
        if (viewContainer.size() > 0)
            ((GroupFeedView)viewContainer.get(0)).onStart();
    }
}
