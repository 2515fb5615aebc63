/*
 * Builds a banner carousel: an auto-scrolling pager of images, a page indicator and a title line,
 * all from one inflated layout. Every constructor runs layout(), which finds the child views and
 * wires the pager. The pager's scroll callback reads titles from the banners list, and its image
 * loader loads URLs from that same list. setBanners swaps the list and rebuilds the pages from it,
 * so both callbacks read the list that was passed last. Item clicks pass through a per-position
 * throttle before they reach the caller's listener.
 */
package com.selsario.digit.view;

import android.content.Context;
import android.os.Build;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.selsario.digit.R;
import com.selsario.digit.component.AutoViewPager;
import com.selsario.digit.component.ViewPagerIndicator;
import com.selsario.digit.util.ThemeResUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class BannerView extends FrameLayout {
    private AutoViewPager autoViewPager;
    private ViewPagerIndicator viewPagerIndicator;
    private TextView tvTitle;
    private LinearLayout llContainer;
    private FrameLayout flBanner;

    /**
     * Title and image URL for one slide; the URL is used both as the pager page in setupBanners
     * and as the Glide load source.
     */
    public static class Banner {
        private String title;
        private String url;

        public Banner(String title, String url) {
            this.title = title;
            this.url = url;
        }

        public String getTitle() {
            return title;
        }

        public String getUrl() {
            return url;
        }
    }

    public BannerView(@NonNull Context context) {
        super(context);
        layout();
    }

    public BannerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        layout();
    }

    public BannerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        layout();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public BannerView(@NonNull Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        layout();
    }

    private void layout() {
        // Inflated with attachToRoot false and then added by hand, so the layout root becomes a
        // child of this FrameLayout before the findViewById lookups below search it.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_banner_view, this, false);
        addView(view);
        autoViewPager = (AutoViewPager) findViewById(R.id.avp_banner);
        viewPagerIndicator = (ViewPagerIndicator) findViewById(R.id.vpi_banner);
        tvTitle = (TextView) findViewById(R.id.tv_banner_title);
        llContainer = (LinearLayout) findViewById(R.id.ll_container);
        autoViewPager.setPageMargin(20);
        // Keeps up to three pages on each side of the current one alive, so neighbouring images
        // are not reloaded on every swipe.
        autoViewPager.setOffscreenPageLimit(3);

        autoViewPager.setupWithViewPagerIndicator(viewPagerIndicator);
        autoViewPager.addAutoScrollListener(new AutoViewPager.AutoScrollListener() {
            @Override
            public void onScroll(int position) {
                // The position indexes banners directly, so it relies on the pages that
                // setupBanners builds in the same order as the list.
                tvTitle.setText(banners.get(position).getTitle());
            }
        });
        flBanner = (FrameLayout) findViewById(R.id.fl_banner);
        // Touches on the outer frame are forwarded to the pager, so a swipe over the frame outside
        // the pager's own bounds still moves it.
        flBanner.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return autoViewPager.dispatchTouchEvent(event);
            }
        });

        autoViewPager.setImageLoader(new AutoViewPager.ImageLoader() {
            @Override
            public void load(View view, int position) {
                // Skips loading when the pager asks for a position past the current list, e.g.
                // after setBanners has given a shorter list; the view is cast to ImageView.
                if (position < banners.size()) {
                    Glide.with(getContext()).load(banners.get(position).getUrl()).dontAnimate().centerCrop().placeholder(R.drawable.article_default).into((ImageView) view);
                }
            }
        });
    }

    /**
     * Builds one page per banner in list order, so page i always matches banners.get(i).
     */
    private void setupBanners() {
        List<AutoViewPager.Page> pages = new ArrayList<>();
        for (Banner banner : banners) {
            pages.add(new AutoViewPager.Page(banner.getUrl()));
        }
        autoViewPager.setPageList(pages);
    }

    private List<Banner> banners = new ArrayList<>();

    /**
     * A null list becomes an empty one, so the callbacks can call size() and get() on it; the list
     * passed in is kept as is, not copied.
     */
    public void setBanners(List<Banner> banners) {
        this.banners = banners;
        if (this.banners == null) {
            this.banners = new ArrayList<Banner>();
        }
        setupBanners();
    }

    /**
     * Forwards the host's start and stop calls to the pager.
     */
    public void onStart() {
        autoViewPager.onStart();
    }

    public void onStop() {
        autoViewPager.onStop();
    }

    /**
     * Reapplies the title and container colours from ThemeResUtil; those colours are set only
     * here, so this must be called after a theme change.
     */
    public void changeTheme() {
        tvTitle.setTextColor(ThemeResUtil.getContentColor());
        llContainer.setBackgroundColor(ThemeResUtil.getBackgroundItemColor());
    }

    public void setOnItemClickListener(final OnItemClickListener onItemClickListener) {
        if (onItemClickListener == null) {
            autoViewPager.setOnItemClickListener(null);
        } else {
            autoViewPager.setOnItemClickListener(new AutoViewPager.OnItemClickListener() {
                private long lastClickTime = 0;
                private final static int MIN_CLICK_DELAY_TIME = 1000;
                private int lastPosition = 0;

                @Override
                public void onItemClick(int position) {
                    // A click on a new position fires at once; a repeat click on the same position
                    // fires only after more than 1000 ms. Example: tap 2 at t=0 fires, tap 2 at
                    // t=600 is dropped, tap 2 at t=1200 fires.
                    long currentTime = Calendar.getInstance().getTimeInMillis();
                    if (position != lastPosition) {
                        this.lastPosition = position;
                        this.lastClickTime = currentTime;
                        onItemClickListener.onItemClick(position);
                    } else if (currentTime - lastClickTime > MIN_CLICK_DELAY_TIME) {
                        lastClickTime = currentTime;
                        onItemClickListener.onItemClick(position);
                    }
                }
            });
        }
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public void setBannerHeight(int height) {
        // Height is in pixels and reuses the layout params already set on the frame, so it needs
        // the view to have been inflated first.
        ViewGroup.LayoutParams layoutParams = flBanner.getLayoutParams();
        layoutParams.height = height;
        flBanner.setLayoutParams(layoutParams);
    }

    public void setAutoViewPagerHeight(int height) {
        ViewGroup.LayoutParams layoutParams = autoViewPager.getLayoutParams();
        layoutParams.height = height;
        autoViewPager.setLayoutParams(layoutParams);
    }
}
