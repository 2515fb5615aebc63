/*
 * Builds a four-page swipeable screen whose pages are held in a fixed-order list and shown through
 * a ViewPager with a PagerSlidingTabStrip as its tab bar. A shared filter label and arrow sit
 * outside the pages; whenever a page is selected, their text and color are rewritten from that
 * page's own filter or category state. Clicking the label opens the menu of the current page, and
 * clicking a tab scrolls that page to the top and sends a broadcast. The public methods fan theme
 * changes, scrolling, loading and teardown out to the pages, with the selected index shared
 * through a single field.
 */
package com.selsario.digit.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selsario.digit.R;
import com.selsario.digit.component.PagerSlidingTabStrip;
import com.selsario.digit.util.ThemeResUtil;

import java.util.ArrayList;

public class FindHomeView extends LinearLayout {
    /**
     * Stored in the arrow's content description while a filter is active, so that changeTheme can
     * tell the highlighted state apart without keeping a separate flag.
     */
    public static final String FILTERED="filtered";

    private Context context;
    private ViewPager vp_home;
    private PagerSlidingTabStrip psts_home;
    private TextView tvFilter;
    private TextView tvArrow;
    private RelativeLayout rlTab;

    /**
     * Page order is a contract: index 0 to 3 must stay FindWhalePictureView, FindNewsView,
     * FindCommunityView and FindSecondHandView, because every handler below casts by index and
     * reordering would throw ClassCastException.
     */
    private ArrayList<View> viewContainer = new ArrayList<View>();

    /** 当前页面 */
    private int currentIndex = 0;

    public FindHomeView(Context context) {
        super(context);
        this.context = context;
        initialize();
    }

    private void initialize() {
        // The layout must be inflated and added before initView runs, since every findViewById
        // there searches this inflated tree.
        addView(LayoutInflater.from(context).inflate(R.layout.find_home, null), new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

        // The list is empty when the constructor runs, so all four pages are created once here,
        // before the adapter is attached.
        if (viewContainer.size() < 4) {
            viewContainer.add(new FindWhalePictureView(context));
            viewContainer.add(new FindNewsView(context));
            viewContainer.add(new FindCommunityView(context));
            viewContainer.add(new FindSecondHandView(context));
        }

        initView();
    }

    private void initView() {
        vp_home = (ViewPager)findViewById(R.id.vp_home);
        psts_home = (PagerSlidingTabStrip)findViewById(R.id.psts_home);

        // The adapter reuses the same four view instances instead of creating pages, adding and
        // removing them from the pager as it asks.
        vp_home.setAdapter(new PagerAdapter() {
            @Override
            public boolean isViewFromObject(View view, Object object) {
                // Identity comparison works because instantiateItem returns the page view itself
                // as the key object.
                return view == object;
            }

            @Override
            public int getCount() {
                return viewContainer.size();
            }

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
                // Positions 0, 1 and 2 get their own titles, and any other position, in practice
                // 3, falls through to the last title.
                return position == 0 ? "鲸图" : (position == 1 ? "鲸闻" : (position == 2 ? "社区" : "闲置"));
            }
        });
        vp_home.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Kept so the filter-label click handler knows which page's menu to open.
                currentIndex = position;//当前页面的position
                boolean isFiletered=false;
                if (viewContainer.size() > 0) {
                    // Whale-picture and community pages always show the fixed filter label and
                    // only change color, while news and second-hand pages show the chosen category
                    // name when one is active and otherwise a fixed category label.
                    if (position == 0) {
                        isFiletered=((FindWhalePictureView) viewContainer.get(0)).getFilterState();
                        setFilter("筛选");
                    } else if (position == 1) {
                        isFiletered=((FindNewsView) viewContainer.get(1)).getCategoryState();
                        if (isFiletered){
                            String typeValue=((FindNewsView) viewContainer.get(1)).getCategoryName();
                            setFilter(typeValue);
                        }else {
                            setFilter("分类");
                        }
                        ((FindNewsView) viewContainer.get(1)).firstTimeLoadData();
                    } else if (position == 2) {
                        isFiletered=((FindCommunityView) viewContainer.get(2)).getFilterState();
                        setFilter("筛选");
                        ((FindCommunityView) viewContainer.get(2)).firstTimeLoadData();
                    }else if (position == 3){
                        isFiletered=((FindSecondHandView) viewContainer.get(3)).getCategoryState();
                        if (isFiletered){
                            String typeValue=((FindSecondHandView) viewContainer.get(3)).getCategoryName();
                            setFilter(typeValue);
                        }else {
                            setFilter("分类");
                        }
                        ((FindSecondHandView) viewContainer.get(3)).firstTimeLoadData();
                    }

                    // Runs after the label text is set, so the color always matches the page that
                    // was just selected.
                    changeFilterState(isFiletered);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        // Converts 15dp to pixels for the tab padding; at a density of 2.0 this gives 30.0, which
        // rounds to 30.
        float pstsTextPx = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, getResources().getDisplayMetrics());
        int pstsTextSize = Math.round(pstsTextPx);
        psts_home.setTabPaddingLeftRight(pstsTextSize);    //设置标签左右内边距
        psts_home.setIndicatorMatchTitle(true);   //设置指示器宽度与文字同宽
        psts_home.setShouldExpand(false);
        // Links the strip to the pager so the tabs take their titles from getPageTitle above.
        psts_home.setViewPager(vp_home);
        psts_home.setDividerColor(Color.TRANSPARENT);
        psts_home.setUnderlineHeight(0);
        psts_home.setIndicatorHeight(8);
        psts_home.setTextColor(Color.rgb(137, 142, 141));
        psts_home.setIndicatorColor(Color.rgb(70, 157, 230));
        psts_home.setTagClickCallback(new PagerSlidingTabStrip.TabClickCallback() {
            @Override
            public void onTagClick(int position) {
                // Re-tapping or tapping a tab scrolls the matching page to the top, using the
                // tapped position rather than currentIndex.
                if (position == 0) {
                    ((FindWhalePictureView)viewContainer.get(0)).scrollToTop();
                }else if (position == 1){
                    ((FindNewsView)viewContainer.get(1)).scrollToTop();
                } else if (position == 2){
                    ((FindCommunityView)viewContainer.get(2)).scrollToTop();
                }else if (position == 3){
                    ((FindSecondHandView)viewContainer.get(3)).scrollToTop();
                }

                // Broadcast on every tab tap, after the scroll, so any receiver registered for
                // this action can react.
                context.sendBroadcast(new Intent("expanded_AppBarLayout"));
            }
        });

        LinearLayout llFilter=(LinearLayout)findViewById(R.id.ll_filter);
        tvFilter=(TextView)findViewById(R.id.tv_filter);
        tvArrow=(TextView)findViewById(R.id.tv_arrow);
        llFilter.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each page owns its menu and receives both label views so it can update their
                // text and color itself; page 3 uses its category menu instead.
                if (viewContainer.size() > 0) {
                    if (currentIndex == 0) {
                        ((FindWhalePictureView)viewContainer.get(0)).showFilterMenu(tvFilter,tvArrow);
                    } else if (currentIndex == 1) {
                        ((FindNewsView)viewContainer.get(1)).showFilterMenu(tvFilter,tvArrow);
                    } else if (currentIndex == 2){
                        ((FindCommunityView)viewContainer.get(2)).showFilterMenu(tvFilter,tvArrow);
                    } else if (currentIndex == 3){
                        ((FindSecondHandView)viewContainer.get(3)).showCategoryMenu(tvFilter,tvArrow);
                    }

                }
            }
        });

        rlTab=(RelativeLayout)findViewById(R.id.rl_tab);
    }

    /**
     * A true value paints both views in rgb(70, 157, 230), the same color as the tab indicator
     * (0x46, 0x9d, 0xe6), and tags the arrow with FILTERED. A false value restores the theme title
     * color and clears the tag.
     */
    private void changeFilterState(boolean isFilted){
        if (isFilted){
            tvFilter.setTextColor(Color.parseColor("#469de6"));
            tvArrow.setTextColor(Color.parseColor("#469de6"));
            tvArrow.setContentDescription(FILTERED);
        }else {
            tvFilter.setTextColor(ThemeResUtil.getTitleColor());
            tvArrow.setTextColor(ThemeResUtil.getTitleColor());
            tvArrow.setContentDescription("");
        }
    }

    private void setFilter(String filter){
        tvFilter.setText(filter);
    }

    /**
     * Jumps to the second-hand page at index 3; when this changes the page, the ViewPager fires
     * onPageSelected, which refreshes the label and triggers that page's first load.
     */
    public void goToSecondhand(){
        if (viewContainer.size() > 0) {
            vp_home.setCurrentItem(3);
        }
    }

    /**
     * 首次加载数据
     */
    public void loadData() {
        // Only acts while page 0 is current, because the other pages load from onPageSelected.
        if (viewContainer.size() > 0) {
            if (currentIndex==0){
                ((FindWhalePictureView)viewContainer.get(0)).firstTimeLoadData();
            }
        }
    }

    public void changeTheme() {
        rlTab.setBackgroundColor(ThemeResUtil.getToolbarColor());
        // After the new selected-tab color is set, the current position is set again on the strip.
        psts_home.setSelectTextColor(ThemeResUtil.getTabColor());
        psts_home.setSelectPosition(psts_home.getCurrentPosition());

        // A label tagged FILTERED keeps its highlight color; only an unfiltered label takes the
        // new theme title color.
        if (!FILTERED.equals(tvArrow.getContentDescription())){
            tvFilter.setTextColor(ThemeResUtil.getTitleColor());
            tvArrow.setTextColor(ThemeResUtil.getTitleColor());
        }

        // Forwards the theme change to all four pages, not just the visible one, so pages shown
        // later already match.
        if (viewContainer.size() > 0) {
            ((FindWhalePictureView)viewContainer.get(0)).changeTheme();
            ((FindNewsView)viewContainer.get(1)).changeTheme();
            ((FindCommunityView)viewContainer.get(2)).changeTheme();
            ((FindSecondHandView)viewContainer.get(3)).changeTheme();
        }
    }

    public void scrollToTop() {
        if (viewContainer.size() > 0) {
            // Reads the pager's current item directly instead of currentIndex, then scrolls only
            // that page.
            int position = vp_home.getCurrentItem();
            if (position == 0) {
                ((FindWhalePictureView)viewContainer.get(0)).scrollToTop();
            }else if (position == 1){
                ((FindNewsView)viewContainer.get(1)).scrollToTop();
            } else if (position == 2){
                ((FindCommunityView)viewContainer.get(2)).scrollToTop();
            }else if (position == 3){
                ((FindSecondHandView)viewContainer.get(3)).scrollToTop();
            }
        }
    }

    public void onDestroy() {
        // Each of the four pages gets its own onDestroy call, whether or not it was ever shown or
        // loaded.
        if (viewContainer.size() > 0) {
            ((FindWhalePictureView)viewContainer.get(0)).onDestroy();
            ((FindNewsView)viewContainer.get(1)).onDestroy();
            ((FindCommunityView)viewContainer.get(2)).onDestroy();
            ((FindSecondHandView)viewContainer.get(3)).onDestroy();
        }
    }
}
