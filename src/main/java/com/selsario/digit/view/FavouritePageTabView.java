/*
 * Builds a tabbed pager of six favourite lists: it inflates a layout that holds a ViewPager and a
 * PagerSlidingTabStrip, creates one child view per list in a fixed order, and serves those views
 * through an inline PagerAdapter. Selecting a page records its index and asks that page's view to
 * start loading; page 0 gets no call here. Clicking a tab scrolls the current page back to the
 * top. The index into viewContainer links the adapter, the page-selected casts, scrollToTop and
 * onDestroy, so the order of the adds must match every cast.
 */
package com.selsario.digit.view;

import android.content.Context;
import android.graphics.Color;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.selsario.digit.R;
import com.selsario.digit.component.PagerSlidingTabStrip;

import java.util.ArrayList;

public class FavouritePageTabView extends LinearLayout {

    private Context context;
    /**
     * Index of the selected page, set by onPageSelected and read by scrollToTop; it starts at 0,
     * the pager's first page.
     */
    private int currentIndex = 0;

    /**
     * Index i holds page i, in the order Article, Topic, Thread, WhalePicture, News, Secondhand;
     * the casts in this class depend on that order.
     */
    ArrayList<View> viewContainer = new ArrayList<>();

    public FavouritePageTabView(Context context) {
        super(context);
        this.context = context;
        // MATCH_PARENT for width and height, so the inflated layout fills this view.
        addView(LayoutInflater.from(context).inflate(R.layout.favourite_pagetab, null), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        initialize();
    }

    private void initialize() {
        // The list is empty when this runs from the constructor, so the six views are created and
        // added exactly once.
        if (viewContainer.size() < 6) {
            View favouriteArticleView = new FavouriteArticleView(context);
            View favouriteTopicView = new FavouriteTopicView(context);
            View favouriteThreadView = new FavouriteThreadView(context);
            View favouriteWhalePictureView = new FavouriteWhalePictureView(context);
            View favouriteNewsView = new FavouriteNewsView(context);
            View favouriteSecondhandView = new FavouriteSecondhandView(context);
            viewContainer.add(favouriteArticleView);
            viewContainer.add(favouriteTopicView);
            viewContainer.add(favouriteThreadView);
            viewContainer.add(favouriteWhalePictureView);
            viewContainer.add(favouriteNewsView);
            viewContainer.add(favouriteSecondhandView);
        }

        final ViewPager vpHome = (ViewPager) findViewById(R.id.vp_home);
        PagerSlidingTabStrip pstsHome = (PagerSlidingTabStrip) findViewById(R.id.psts_home);
        // The adapter hands out views that were built in advance instead of creating them.
        // instantiateItem adds the stored view and returns that same view as the page key, which
        // is why isViewFromObject can compare by identity.
        vpHome.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return viewContainer.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            // The view is only detached from the pager and stays in viewContainer, so paging back
            // re-adds the same instance with its list and scroll state intact.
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
                // Titles are chosen by position; any position other than 0 to 4 falls through to
                // the last title.
                return position == 0 ? "文章" : (position == 1 ? "话题" : (position == 2 ? "帖子" : (position == 3 ? "鲸图" : (position == 4 ? "鲸闻" : "闲置"))));
            }
        });
        vpHome.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The index is stored first, so a later scrollToTop or tab click acts on this
                // page.
                currentIndex = position;
                // Each branch casts to the type stored at that index and calls startLoadData. In
                // FavouriteSecondhandView that call loads only on its first successful use and
                // only when the user is logged in, so reselecting the page does not reload it.
                if (position == 1) {
                    FavouriteTopicView favouriteTopicView = (FavouriteTopicView) viewContainer.get(1);
                    favouriteTopicView.startLoadData();
                } else if (position == 2) {
                    FavouriteThreadView favouriteThreadView = (FavouriteThreadView) viewContainer.get(2);
                    favouriteThreadView.startLoadData();
                } else if (position == 3) {
                    FavouriteWhalePictureView favouriteWhalePictureView = (FavouriteWhalePictureView) viewContainer.get(3);
                    favouriteWhalePictureView.startLoadData();
                } else if (position == 4) {
                    FavouriteNewsView favouriteNewsView = (FavouriteNewsView) viewContainer.get(4);
                    favouriteNewsView.startLoadData();
                } else if (position == 5) {
                    FavouriteSecondhandView favouriteSecondhandView = (FavouriteSecondhandView) viewContainer.get(5);
                    favouriteSecondhandView.startLoadData();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        pstsHome.setShouldExpand(true);
        pstsHome.setViewPager(vpHome);
        pstsHome.setDividerColor(0);//设置所有Tab分割线的颜色
        pstsHome.setUnderlineHeight(0);//设置下滑线的高度，0不显示
        pstsHome.setIndicatorHeight(8);//设置Tab底部线的高度
        pstsHome.setTextColor(Color.rgb(137, 142, 141));//设置Tab标题文字的颜色
        pstsHome.setIndicatorColor(Color.rgb(70, 157, 230));//设置Tab底部线的颜色
        // The clicked position is ignored; scrollToTop works from currentIndex, which
        // onPageSelected has already set.
        pstsHome.setTagClickCallback(new PagerSlidingTabStrip.TabClickCallback() {
            @Override
            public void onTagClick(int position) {
                scrollToTop();
            }
        });
    }

    /**
     * Dispatches on currentIndex to the matching child view; an index outside 0 to 5 does nothing.
     */
    public void scrollToTop() {
        if (currentIndex == 0) {
            FavouriteArticleView favouriteArticleView = (FavouriteArticleView) viewContainer.get(0);
            favouriteArticleView.scrollToTop();
        } else if (currentIndex == 1) {
            FavouriteTopicView favouriteTopicView = (FavouriteTopicView) viewContainer.get(1);
            favouriteTopicView.scrollToTop();
        } else if (currentIndex == 2) {
            FavouriteThreadView favouriteThreadView = (FavouriteThreadView) viewContainer.get(2);
            favouriteThreadView.scrollToTop();
        } else if (currentIndex == 3) {
            FavouriteWhalePictureView favouriteWhalePictureView = (FavouriteWhalePictureView) viewContainer.get(3);
            favouriteWhalePictureView.scrollToTop();
        } else if (currentIndex == 4) {
            FavouriteNewsView favouriteNewsView = (FavouriteNewsView) viewContainer.get(4);
            favouriteNewsView.scrollToTop();
        } else if (currentIndex == 5) {
            FavouriteSecondhandView favouriteSecondhandView = (FavouriteSecondhandView) viewContainer.get(5);
            favouriteSecondhandView.scrollToTop();
        }
    }

    public void onDestroy() {
        // Forwards teardown to all six children. For the second-hand list, this cancels its tagged
        // HTTP requests and unregisters its broadcast receiver.
        if (!viewContainer.isEmpty()) {
            FavouriteArticleView favouriteArticleView = (FavouriteArticleView) viewContainer.get(0);
            FavouriteTopicView favouriteTopicView = (FavouriteTopicView) viewContainer.get(1);
            FavouriteThreadView favouriteThreadView = (FavouriteThreadView) viewContainer.get(2);
            FavouriteWhalePictureView favouriteWhalePictureView = (FavouriteWhalePictureView) viewContainer.get(3);
            FavouriteNewsView favouriteNewsView = (FavouriteNewsView) viewContainer.get(4);
            FavouriteSecondhandView favouriteSecondhandView = (FavouriteSecondhandView) viewContainer.get(5);
            favouriteArticleView.onDestroy();
            favouriteTopicView.onDestroy();
            favouriteThreadView.onDestroy();
            favouriteWhalePictureView.onDestroy();
            favouriteNewsView.onDestroy();
            favouriteSecondhandView.onDestroy();
        }
    }
}
