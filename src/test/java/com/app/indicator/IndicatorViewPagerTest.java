/*
 * Builds a tab strip above a ViewPager by hand and binds them through IndicatorViewPager with a
 * five-page fragment adapter. It checks the binding both ways: a tab click turns the page, and a
 * page change selects the tab. It then checks that a fragment page left and returned to is
 * attached to the pager again. Last, it checks that an item click listener answering true stops
 * the page from turning.
 */
package com.app.indicator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The home tab bar: a FixedIndicatorView bound to the pager through IndicatorViewPager. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class IndicatorViewPagerTest {

    @Test
    public void tabClickTurnsPageAndPageChangeMovesTab() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        FixedIndicatorView indicator = new FixedIndicatorView(activity);
        ViewPager pager = new ViewPager(activity);
        // The pager needs its own id because a fragment pager adapter adds its pages to the
        // container by id.
        pager.setId(View.generateViewId());
        // -1 is MATCH_PARENT; the fixed heights give both views a size once laid out.
        root.addView(indicator, new LinearLayout.LayoutParams(-1, 100));
        root.addView(pager, new LinearLayout.LayoutParams(-1, 500));
        activity.setContentView(root);
        indicator.setSplitMethod(1);

        Fragment[] pages = new Fragment[5];
        IndicatorViewPager indicatorViewPager = new IndicatorViewPager(indicator, pager);
        indicatorViewPager.setAdapter(
                new IndicatorViewPager.IndicatorFragmentPagerAdapter(activity.getSupportFragmentManager()) {
                    @Override
                    public int getCount() {
                        return 5;
                    }

                    @Override
                    public View getViewForTab(int position, View convertView, ViewGroup container) {
                        TextView tab = new TextView(container.getContext());
                        tab.setText("tab" + position);
                        return tab;
                    }

                    @Override
                    public Fragment getFragmentForPage(int position) {
                        // Each page fragment is kept in pages as it is created, so page 0's view
                        // can be checked after the pager returns to it.
                        return pages[position] = new Fragment(android.R.layout.simple_list_item_1);
                    }
                });
        // Idling lets the adapter's fragment transaction and layout run, so tabs and pages exist
        // before they are clicked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, indicator.getCurrentItem());

        // Child 3 of the indicator is the fourth tab view made by getViewForTab.
        indicator.getChildAt(3).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, pager.getCurrentItem());
        assertTrue(indicator.getChildAt(3).isSelected());

        // Changes the page without smooth scrolling, so only the page-change callback can move the
        // tab.
        pager.setCurrentItem(1, false);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, indicator.getCurrentItem());
        assertTrue(indicator.getChildAt(1).isSelected());
        assertFalse(indicator.getChildAt(3).isSelected());
        // page 0, left when page 3 was shown, comes back with its view
        assertTrue(pages[0].getView() != null && pages[0].getView().getParent() == pager);

        // PublishActivity: a click listener answering true keeps the page (it asks first)
        indicatorViewPager.setOnIndicatorItemClickListener((view, position) -> position == 4);
        indicator.getChildAt(4).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, pager.getCurrentItem());
        assertEquals(1, indicator.getCurrentItem());
    }
}
