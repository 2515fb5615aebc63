/*
 * Shows a three-page home screen that the user can swipe between. On activity creation it builds a
 * home page view, a group page view and a find page view once, keeps them in a list the fragment
 * owns, and gives them to a ViewPager through an inline adapter that attaches and detaches those
 * same view objects instead of creating new ones. A tab strip is bound to the pager and styled,
 * and its background is chosen from the stored dark-mode setting. Tapping a tab scrolls that page
 * to its top, and the fragment's resume, stop and destroy callbacks are passed on to all three
 * page views.
 */
package com.selsario.digit.fragment;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.selsario.digit.DigitApp;
import com.selsario.digit.R;
import com.selsario.digit.component.PagerSlidingTabStrip;
import com.selsario.digit.view.FindView;
import com.selsario.digit.view.GroupHomeTabView;
import com.selsario.digit.view.HomeView;

import java.util.ArrayList;

public class HomeTabFragment extends BaseFragment {
    Context context;
    View parentView;
    /**
     * Page views in pager order: index 0 is the home view, 1 the group view and 2 the find view.
     * The adapter, the tab callback and the lifecycle forwarding all cast by these fixed indices,
     * so the order must not change.
     */
    ArrayList<View> viewContainter = new ArrayList<>();

    ViewPager vp_home;
    PagerSlidingTabStrip strip;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        parentView = inflater.inflate(R.layout.home_tab, container, false);
        return parentView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        context = getActivity();

        // The size guard stops a repeated onActivityCreated on the same instance from appending a
        // second set of pages. Once three views are present they are reused as they are.
        if (viewContainter.size() < 3) {
            View homeView = new HomeView(context);
            View groupHomeTab = new GroupHomeTabView(context);
            View findView = new FindView(context);

            viewContainter.add(homeView);
            viewContainter.add(groupHomeTab);
            viewContainter.add(findView);
        }

        // These lookups need the layout inflated in onCreateView, so they only work after it has
        // returned a view.
        vp_home = (ViewPager) findViewById(R.id.vp_home);
        strip = (PagerSlidingTabStrip) findViewById(R.id.psts_home);

        vp_home.setAdapter(new PagerAdapter() {

            // Removes the cached view for this position rather than the passed object. The view
            // stays in the list so a later instantiateItem can add it again.
            @Override
            public void destroyItem(ViewGroup container, int position,
                                    Object object) {
                ((ViewPager) container).removeView(viewContainter.get(position));
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // Pages are reused, not recreated, so a page may still have a parent from an
                // earlier pager. Android throws IllegalStateException when adding a child that
                // already has a parent, so the page is detached first.
                View page = viewContainter.get(position);
                if (page.getParent() instanceof ViewGroup) {
                    ((ViewGroup) page.getParent()).removeView(page);
                }
                ((ViewPager) container).addView(page);
                // The view itself serves as the page key, which is why isViewFromObject compares
                // with ==.
                return page;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                // Titles follow list order, and any position other than 0 or 1 gets the third
                // title.
                return position == 0 ? "首页" : position == 1 ? "小组" : "发现";
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public int getCount() {
                return viewContainter.size();
            }
        });
        strip.setShouldExpand(true);
        strip.setViewPager(vp_home);

        strip.setDividerColor(Color.TRANSPARENT);
        strip.setUnderlineHeight(0);
        strip.setIndicatorHeight(8);
        strip.setTextColor(Color.rgb(137, 142, 141));
        strip.setIndicatorColor(Color.rgb(70, 157, 230));

        // Settings are reloaded before dark_model is read, so the strip background follows the
        // stored theme choice.
        DigitApp.getInstance().persistLoad();
        boolean is_dark = DigitApp.getInstance().appSettings.dark_model;
        if (is_dark){
            strip.setBackgroundColor(getResources().getColor(R.color.night_toolbar_color));
        }else{
            strip.setBackgroundColor(getResources().getColor(R.color.sun_toolbar_color));
        }

        strip.setTagClickCallback(new PagerSlidingTabStrip.TabClickCallback() {
            @Override public void onTagClick(int position) {
                // The tab position equals the list index, and each branch casts to that page's
                // type. A position outside 0..2 does nothing.
                if (position == 0){
                    ((HomeView)viewContainter.get(0)).scrollToTop();
                }else if(position == 1){
                    ((GroupHomeTabView)viewContainter.get(1)).scrollToTop();
                }else if(position == 2){
                    ((FindView)viewContainter.get(2)).scrollToTop();
                }
            }
        });
    }

    public void showSystemMsg(){
        // Forwards the message only when the home page is showing. The list is empty until
        // onActivityCreated fills it, so the size check also keeps vp_home from being read before
        // it is assigned.
        if (viewContainter.size()>0 && vp_home.getCurrentItem() == 0) {
            ((HomeView) viewContainter.get(0)).showSystemMsg();
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onResume() {
        // The group view receives onResume while the other two receive onStart. All three are
        // called before super.onResume.
        if (viewContainter.size()>0) {
            ((HomeView)viewContainter.get(0)).onStart();
            ((GroupHomeTabView) viewContainter.get(1)).onResume();
            ((FindView) viewContainter.get(2)).onStart();
        }
        super.onResume();
    }
    @Override
    public void onDestroy() {
        // Each page is told to release its work before super.onDestroy runs.
        if (viewContainter.size()>0) {
            ((HomeView)viewContainter.get(0)).onDestroy();
            ((GroupHomeTabView) viewContainter.get(1)).onDestroy();
            ((FindView) viewContainter.get(2)).onDestroy();
        }
        super.onDestroy();
    }
    @Override
    public void onPause() {
        super.onPause();
    }
    @Override
    public void onStart() {
        super.onStart();
    }
    @Override
    public void onStop() {
        // Stop is forwarded to every page before super.onStop.
        if (viewContainter.size()>0) {
            ((HomeView)viewContainter.get(0)).onStop();
            ((GroupHomeTabView) viewContainter.get(1)).onStop();
            ((FindView) viewContainter.get(2)).onStop();
        }
        super.onStop();
    }

    public static String getMyTag() {
        return "hometab";
    }

}
