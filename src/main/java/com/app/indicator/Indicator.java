/*
 * Declares the contract both indicator views implement: an adapter supplies tab views, the
 * selected index moves through setCurrentItem or a click, and two listeners report clicks and
 * selection changes. The pager side calls onPageScrolled and onPageScrollStateChanged, so only the
 * bar follows the finger, and the selection itself changes through setCurrentItem.
 */
package com.app.indicator;

import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

/**
 * A row of tabs with one selected item; IndicatorViewPager binds it to a ViewPager.
 */
public interface Indicator {

    void setAdapter(IndicatorAdapter adapter);

    IndicatorAdapter getAdapter();

    /** Called when the selected tab changes (by a click or by setCurrentItem). */
    void setOnItemSelectListener(OnItemSelectedListener listener);

    /** Called first on a tab click; returning true consumes the click and the tab is not selected. */
    void setOnIndicatorItemClickListener(OnIndicatorItemClickListener listener);

    void setCurrentItem(int item);

    void setCurrentItem(int item, boolean anim);

    int getCurrentItem();

    void setScrollBar(HomeColorBar scrollBar);

    HomeColorBar getScrollBar();

    /** Follows the pager's scroll so the bar moves with the finger. */
    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

    /** State 0 (idle) puts the bar back under the selected tab. */
    void onPageScrollStateChanged(int state);

    interface OnItemSelectedListener {
        /**
         * select is the new index and preSelect the old one; FixedIndicatorView passes -1 as
         * preSelect when nothing was selected before.
         */
        void onItemSelected(View selectItemView, int select, int preSelect);
    }

    interface OnIndicatorItemClickListener {
        boolean onItemClick(View clickItemView, int position);
    }

    /** Gives the tab views; notifyDataSetChanged makes the indicator rebuild them. */
    abstract class IndicatorAdapter {
        /**
         * Holds the observers that setAdapter registers; notifyDataSetChanged calls each of them
         * in turn on the calling thread.
         */
        private final DataSetObservable observable = new DataSetObservable();

        public abstract int getCount();

        /**
         * convertView is the tab view given before for this position, or null, and may be returned
         * as it is.
         */
        public abstract View getView(int position, View convertView, ViewGroup parent);

        public void notifyDataSetChanged() {
            observable.notifyChanged();
        }

        public void registerDataSetObserver(DataSetObserver observer) {
            observable.registerObserver(observer);
        }

        public void unregisterDataSetObserver(DataSetObserver observer) {
            observable.unregisterObserver(observer);
        }
    }
}
