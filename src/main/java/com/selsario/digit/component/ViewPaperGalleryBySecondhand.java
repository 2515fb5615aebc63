/*
 * Wraps a ViewPager with a counter label laid over its bottom end corner. setData sets a new
 * adapter over the url list and resets the label to the first page. The adapter makes one
 * centre-cropped ImageView per url, loaded with Glide over a placeholder. The page listener
 * updates the label on each page change and, when a refresh layout has been given, turns that
 * layout off while the pager drags or settles and back on when it is idle.
 */
package com.selsario.digit.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.selsario.digit.R;

import java.util.ArrayList;

/**
 * The pictures of a second-hand post, one a page, with "n/total" in the corner. A tap on a
 * picture goes to the callback; while the pages are dragged the page's pull-to-refresh is off.
 */
public class ViewPaperGalleryBySecondhand extends FrameLayout {

    public interface ViewPaperGalleryCallback {
        void onPageClick(int index);
    }

    private final ViewPager pager;
    private final TextView index;
    /**
     * The list given to setData is kept as passed, not copied, and the adapter reads it on every
     * call; changing it afterwards without calling setData again leaves the pager out of step.
     */
    private ArrayList<String> urls = new ArrayList<>();
    private ViewPaperGalleryCallback callback;
    private HorizontalSwipeRefreshLayout refreshLayout;

    public ViewPaperGalleryBySecondhand(Context context) {
        this(context, null);
    }

    public ViewPaperGalleryBySecondhand(Context context, AttributeSet attrs) {
        super(context, attrs);
        pager = new ViewPager(context);
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        index = new TextView(context);
        index.setTextColor(0xFFFFFFFF);
        int pad = (int) (8 * getResources().getDisplayMetrics().density);
        index.setPadding(pad, pad, pad, pad);
        addView(index, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                android.view.Gravity.END | android.view.Gravity.BOTTOM));
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showIndex(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // Disabled while dragging or settling, and enabled again only at idle.
                if (refreshLayout != null) refreshLayout.setEnabled(state == ViewPager.SCROLL_STATE_IDLE);
            }
        });
    }

    public void setRefreshLayout(HorizontalSwipeRefreshLayout refreshLayout) {
        this.refreshLayout = refreshLayout;
    }

    public void setViewPaperGalleryCallback(ViewPaperGalleryCallback callback) {
        this.callback = callback;
    }

    public void setData(ArrayList<String> urls) {
        this.urls = urls == null ? new ArrayList<String>() : urls;
        // A fresh adapter is set instead of notifying the old one; ViewPager then goes back to
        // page 0, which matches showIndex(0).
        pager.setAdapter(new Adapter());
        showIndex(0);
    }

    private void showIndex(int position) {
        // E.g. page index 2 of 5 shows 3/5; an empty list clears the label.
        index.setText(urls.isEmpty() ? "" : (position + 1) + "/" + urls.size());
    }

    private class Adapter extends PagerAdapter {
        @Override
        public int getCount() {
            return urls.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page's key object is its ImageView itself, as instantiateItem returns it.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            ImageView image = new ImageView(getContext());
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            Glide.with(getContext()).load(urls.get(position)).placeholder(R.drawable.article_default).into(image);
            image.setOnClickListener(v -> {
                // position is fixed when the page is made, so the callback gets the picture's
                // index in urls.
                if (callback != null) callback.onPageClick(position);
            });
            container.addView(image);
            return image;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removed pages are dropped; a page that comes back is made and loaded again.
            container.removeView((View) object);
        }
    }
}
