/*
 * The constructor links the two sides: the indicator's selection listener turns the pager, and a
 * page-change listener passes the pager's scroll, selection and state back to the indicator.
 * setAdapter takes the tab adapter and the page adapter from one IndicatorPagerAdapter and hands
 * one to each side. IndicatorFragmentPagerAdapter serves fragments as pages: it adds, attaches and
 * detaches them in one transaction per pager update and tracks which fragment is shown.
 */
package com.app.indicator;

import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.HashSet;
import java.util.Set;

/**
 * Binds an Indicator to a ViewPager: selecting a tab turns the pager to that page, and turning
 * the pager selects the tab and moves its bar.
 */
public class IndicatorViewPager {

    protected final Indicator indicatorView;
    protected final ViewPager viewPager;
    private IndicatorPagerAdapter adapter;

    public IndicatorViewPager(Indicator indicator, ViewPager viewPager) {
        this.indicatorView = indicator;
        this.viewPager = viewPager;
        indicator.setOnItemSelectListener((selectItemView, select, preSelect) -> {
            // The check avoids starting a second page turn when the selection came from the pager
            // itself.
            if (viewPager.getCurrentItem() != select) {
                viewPager.setCurrentItem(select, true);
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Only the bar moves while the pager scrolls; the tab changes through
                // onPageSelected.
                indicatorView.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                indicatorView.setCurrentItem(position, true);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                indicatorView.onPageScrollStateChanged(state);
            }
        });
    }

    public void setAdapter(IndicatorPagerAdapter adapter) {
        this.adapter = adapter;
        // The tabs are built first, then the pages, and the indicator is then matched to the
        // pager's page without animation.
        indicatorView.setAdapter(adapter.getIndicatorAdapter());
        viewPager.setAdapter(adapter.getPagerAdapter());
        indicatorView.setCurrentItem(viewPager.getCurrentItem(), false);
    }

    public IndicatorPagerAdapter getAdapter() {
        return adapter;
    }

    public void setCurrentItem(int item, boolean anim) {
        viewPager.setCurrentItem(item, anim);
        // Both sides are set directly; the indicator's listener then finds the pager already on
        // this item and does nothing more.
        indicatorView.setCurrentItem(item, anim);
    }

    public void notifyDataSetChanged() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    public void setIndicatorScrollBar(HomeColorBar scrollBar) {
        indicatorView.setScrollBar(scrollBar);
    }

    public void setOnIndicatorItemClickListener(Indicator.OnIndicatorItemClickListener listener) {
        indicatorView.setOnIndicatorItemClickListener(listener);
    }

    /** Gives both the tabs and the pages. */
    public static abstract class IndicatorPagerAdapter {

        public abstract PagerAdapter getPagerAdapter();

        public abstract Indicator.IndicatorAdapter getIndicatorAdapter();

        public void notifyDataSetChanged() {
            // The tabs are rebuilt before the pager refreshes its pages.
            getIndicatorAdapter().notifyDataSetChanged();
            getPagerAdapter().notifyDataSetChanged();
        }
    }

    /** Pages are fragments; each tab view and page fragment comes from the subclass by position. */
    public static abstract class IndicatorFragmentPagerAdapter extends IndicatorPagerAdapter {

        private final Indicator.IndicatorAdapter indicatorAdapter = new Indicator.IndicatorAdapter() {
            @Override
            public int getCount() {
                // The tab count and the page count both come from the subclass's getCount, so both
                // sides report the same number.
                return IndicatorFragmentPagerAdapter.this.getCount();
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                return getViewForTab(position, convertView, parent);
            }
        };

        private final FragmentPages pagerAdapter;

        public IndicatorFragmentPagerAdapter(FragmentManager fragmentManager) {
            pagerAdapter = new FragmentPages(fragmentManager);
        }

        public abstract int getCount();

        public abstract View getViewForTab(int position, View convertView, ViewGroup container);

        public abstract Fragment getFragmentForPage(int position);

        /** The fragment of the page now shown. */
        public Fragment getCurrentFragment() {
            return pagerAdapter.getCurrentFragment();
        }

        /** The fragment already made for position, or null; makes none. */
        public Fragment getExitFragment(int position) {
            return pagerAdapter.getExitFragment(position);
        }

        @Override
        public PagerAdapter getPagerAdapter() {
            return pagerAdapter;
        }

        @Override
        public Indicator.IndicatorAdapter getIndicatorAdapter() {
            return indicatorAdapter;
        }

        private class FragmentPages extends BaseFragmentPageAdapter {
            private final FragmentManager fragmentManager;
            /**
             * The last fragment instantiateItem put at each position, kept while the page is
             * detached so getExitFragment can return it.
             */
            private final SparseArray<Fragment> pages = new SparseArray<>();
            /**
             * Fragments already queued for removal in the open transaction, so none is removed
             * twice; cleared at commit.
             */
            private final Set<Fragment> removed = new HashSet<>();
            /**
             * Opened when first needed and shared by every add, attach, detach and remove until
             * finishUpdate commits it.
             */
            private FragmentTransaction transaction;
            private Fragment current;
            private boolean replacing;

            FragmentPages(FragmentManager fragmentManager) {
                this.fragmentManager = fragmentManager;
            }

            @Override
            public Fragment getItem(int position) {
                // The subclass is asked on every call; instantiateItem then attaches or adds
                // whatever it returns.
                return getFragmentForPage(position);
            }

            @Override
            public Fragment getCurrentFragment() {
                return current;
            }

            @Override
            public Fragment getExitFragment(int position) {
                return pages.get(position);
            }

            @Override
            public int getCount() {
                return IndicatorFragmentPagerAdapter.this.getCount();
            }

            @Override
            public void notifyDataSetChanged() {
                // Pages dropped while the data changes are removed, not just detached, since new
                // fragments take their places.
                replacing = true;
                try {
                    // The finally resets the flag even if the refresh throws, so later page turns
                    // go back to detaching.
                    super.notifyDataSetChanged();
                } finally {
                    replacing = false;
                }
            }

            private FragmentTransaction transaction() {
                if (transaction == null) {
                    transaction = fragmentManager.beginTransaction();
                }
                return transaction;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                Fragment fragment = getItem(position);
                // The tag ties the fragment to this container and position, so a restored fragment
                // can be found again; for example, container id 7 and position 2 give
                // "indicator:7:2".
                String tag = "indicator:" + container.getId() + ":" + position;
                Fragment stale = fragmentManager.findFragmentByTag(tag);
                // A fragment under this tag that is not the one the subclass gave now is dropped,
                // at most once per transaction.
                if (stale != null && stale != fragment && !removed.contains(stale)) {
                    // e.g. restored by the FragmentManager after the activity was re-created
                    transaction().remove(stale);
                    removed.add(stale);
                }
                // A page detached by destroyItem is reattached, a fragment new to the manager is
                // added under the tag, and one already added is left as it is.
                if (fragment.isDetached()) {
                    transaction().attach(fragment);
                } else if (!fragment.isAdded()) {
                    transaction().add(container.getId(), fragment, tag);
                }
                // Pages that are not shown start hidden from the menu and the user; setPrimaryItem
                // turns the shown page on.
                if (fragment != current) {
                    fragment.setMenuVisibility(false);
                    fragment.setUserVisibleHint(false);
                }
                pages.put(position, fragment);
                return fragment;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                Fragment fragment = (Fragment) object;
                // Removal frees the fragment for good, and it is cleared from pages and current so
                // neither points at a fragment the manager no longer holds.
                if (replacing) {
                    transaction().remove(fragment);
                    removed.add(fragment);
                    if (pages.get(position) == fragment) {
                        pages.remove(position);
                    }
                    if (current == fragment) {
                        current = null;
                    }
                } else {
                    // Detaching drops the fragment's view but keeps the fragment and its state in
                    // the manager, so instantiateItem can attach it again later.
                    transaction().detach(fragment);
                }
            }

            @Override
            public void setPrimaryItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                Fragment fragment = (Fragment) object;
                // The visibility flags are swapped only when the shown fragment changes, since the
                // pager calls this on every update.
                if (fragment != current) {
                    if (current != null) {
                        current.setMenuVisibility(false);
                        current.setUserVisibleHint(false);
                    }
                    fragment.setMenuVisibility(true);
                    fragment.setUserVisibleHint(true);
                    current = fragment;
                }
            }

            @Override
            public void finishUpdate(@NonNull ViewGroup container) {
                if (transaction != null) {
                    // The transaction field and the removed set are reset before the commit;
                    // commitNowAllowingStateLoss applies the changes at once, even after the
                    // activity's state has been saved.
                    FragmentTransaction t = transaction;
                    transaction = null;
                    removed.clear();
                    t.commitNowAllowingStateLoss();
                }
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                // A page's view is the fragment's view, which stays null until the fragment has
                // created it.
                return ((Fragment) object).getView() == view;
            }
        }
    }
}
