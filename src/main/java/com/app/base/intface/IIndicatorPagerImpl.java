/*
 * Indicator pager contract that also receives the assembled IndicatorViewPager instance.
 */
package com.app.base.intface;

import com.app.indicator.IndicatorViewPager;

public interface IIndicatorPagerImpl extends IIndicatorPager {

    void setIndicator(IndicatorViewPager viewPager);
}
