/*
 * Displays a fixed-height, auto-paging image banner with a page indicator, loading each page's
 * image from its URL through Glide. setBanners stores the list and rebuilds the pager pages. The
 * image loader looks up the same list by position, so pages and images match only while that list
 * is unchanged. onStart and onStop forward to the pager, and setOnItemClickListener wraps the
 * caller's listener with a one-second guard against repeat clicks on the same page.
 */
package com.selsario.digit.view;

import android.content.Context;
import android.os.Build;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.selsario.digit.R;
import com.selsario.digit.component.AutoViewPager;
import com.selsario.digit.component.ViewPagerIndicator;
import com.selsario.digit.define.Define;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class FindBannerView extends FrameLayout {
    private List<Banner> banners = new ArrayList<>();
    private AutoViewPager autoViewPager;
    public FindBannerView(Context context) {
        super(context);
        layout();
    }

    public FindBannerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        layout();
    }

    public FindBannerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        layout();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public FindBannerView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        layout();
    }

    /**
     * Inflates without attaching, then adds the view itself. After addView the view has layout
     * params, and their height is forced to Define.FINDBLOCK_IMAGE_HEIGHT whatever the XML says.
     */
    private void layout() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_banner_view_find, this, false);
        addView(view);

        autoViewPager = (AutoViewPager) findViewById(R.id.avp_banner);
        ViewPagerIndicator viewPagerIndicator = (ViewPagerIndicator) findViewById(R.id.vpi_banner);
        autoViewPager.setupWithViewPagerIndicator(viewPagerIndicator);
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        layoutParams.height = Define.FINDBLOCK_IMAGE_HEIGHT;
        view.setLayoutParams(layoutParams);
    }

    /**
     * Builds one pager page per banner in list order, so a page's position equals its index in
     * banners, which the image loader relies on.
     */
    private void setupBanners() {
        List<AutoViewPager.Page> pages = new ArrayList<>();
        for (Banner banner : banners) {
            pages.add(new AutoViewPager.Page(banner.getUrl()));
        }

        autoViewPager.setPageList(pages);

        autoViewPager.setImageLoader(new AutoViewPager.ImageLoader() {
            @Override
            public void load(View view, int position) {
                Glide.with(getContext())
                        .load(banners.get(position).getUrl())
                        .dontAnimate()
                        .centerCrop()
                        .placeholder(R.drawable.article_default)
                        .into((ImageView) view);
            }
        });
    }

    /**
     * A null list is replaced with an empty one, so the pager gets no pages and setupBanners does
     * not fail on null.
     */
    public void setBanners(List<Banner> banners) {
        this.banners = banners;
        if (this.banners == null) {
            this.banners = new ArrayList<>();
        }

        setupBanners();
    }

    /**
     * Forwards the host's start and stop to the pager; what those calls do is up to AutoViewPager.
     */
    public void onStart() {
        autoViewPager.onStart();
    }

    public void onStop() {
        autoViewPager.onStop();
    }

    public static class Banner {
        private String url;

        public Banner(String url){
            this.url = url;
        }

        public String getUrl() {
            return url;
        }
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    /**
     * Passing null clears the pager's click listener.
     */
    public void setOnItemClickListener(final OnItemClickListener onItemClickListener) {
        if (onItemClickListener == null) {
            autoViewPager.setOnItemClickListener(null);
            return;
        }

        // Ignores repeated clicks on the same page within MIN_CLICK_DELAY_TIME ms
        autoViewPager.setOnItemClickListener(new AutoViewPager.OnItemClickListener() {
            private static final int MIN_CLICK_DELAY_TIME = 1000;
            private long lastClickTime = 0;
            private int lastPosition = 0;

            @Override
            public void onItemClick(int position) {
                long currentTime = Calendar.getInstance().getTimeInMillis();
                // Example: after a click on page 1, a click on page 2 at time 5000 fires at once.
                // A second click on page 2 at 5800 is dropped because 800 is not more than 1000.
                // One at 6100 fires and restarts the interval.
                if(position != lastPosition){
                    lastPosition = position;
                    lastClickTime = currentTime;
                    onItemClickListener.onItemClick(position);
                }else {
                    if (currentTime - lastClickTime > MIN_CLICK_DELAY_TIME) {
                        lastClickTime = currentTime;
                        onItemClickListener.onItemClick(position);
                    }
                }
            }
        });
    }
}
