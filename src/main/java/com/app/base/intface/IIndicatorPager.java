/*
 * Supplies the view pager, indicator and adapter needed to assemble an indicator pager.
 */
package com.app.base.intface;

import androidx.viewpager.widget.ViewPager;

import com.app.indicator.Indicator;
import com.app.indicator.IndicatorViewPager;

public interface IIndicatorPager {

    ViewPager bindViewPager();
    Indicator bindIndicator();
    IndicatorViewPager.IndicatorPagerAdapter createIndicatorAdapter();
}
