/*
 * Builds a paged image banner. setData stores image URLs and captions, and loadData rebuilds one
 * indicator dot per URL and installs an adapter that inflates one page per URL. The page listener
 * keeps the dots, caption, c_id and callback in step with the selected page. Auto-advance runs
 * through AnimHandler, which holds the gallery weakly and handles message 0 every animInterval
 * milliseconds while play is true. onStart begins the cycle, onStop and onDestroy cancel pending
 * ticks, and setData restarts the cycle only if it was already playing.
 */
package com.selsario.digit.component;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.selsario.digit.R;
import com.selsario.digit.define.Define;
import com.selsario.digit.modle.Article;
import com.selsario.digit.photoview.HackyViewPager;
import com.selsario.digit.util.ThemeResUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * Image carousel with one indicator dot per page and a caption from titles at the same index; it
 * can advance itself on a timer.
 */
public class ViewPaperGallery extends LinearLayout {

    /**
     * Receives page indexes: onPage on each selection, and onPageClick when a page view is tapped.
     */
    public interface ViewPaperGalleryCallback {
        void onPage(int p);
        void onPageClick(int p);
    }

    HackyViewPager viewPager;
    LinearLayout group;
    LinearLayout ll_container;
    TextView title;
    FrameLayout fr_item;

    ArrayList<Article> articles;
    ArrayList<String> list;
    ArrayList<String> titles;

    /**
     * Index of the page shown. The timer advances it, and the page listener overwrites it on each
     * selection.
     */
    private int c_id = 0;
    /**
     * Delay in milliseconds between auto-advance ticks.
     */
    private int animInterval = 5000;

    ViewPaperGalleryCallback callback;
    private final MyListener pageListener = new MyListener();
    private Handler handler = new AnimHandler(this);
    /**
     * onStart sets play, and onStop and onDestroy clear it. autoPlay must also be true for ticks
     * to move pages.
     */
    private boolean play = false;
    private boolean autoPlay = true;

    ImageView imageView;
    ImageView[] imageViews;
    Context context;

    public ViewPaperGallery(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;

        addView(LayoutInflater.from(context).inflate(R.layout.view_paper_gallery, null),
                new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        // Initialization
        initialize();
    }

    public ViewPaperGallery(Context context) {
        super(context);
        this.context = context;

        addView(LayoutInflater.from(context).inflate(R.layout.view_paper_gallery, null),
                new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        // Initialization
        initialize();
    }

    /**
     * Because the gallery is held through a WeakReference, a pending delayed message does not keep
     * the view alive; once the view is collected, the message is dropped.
     */
    static class AnimHandler extends Handler {

        private WeakReference<ViewPaperGallery> view;

        public AnimHandler(ViewPaperGallery view) {
            this.view = new WeakReference<ViewPaperGallery>(view);
        }

        @Override
        public void handleMessage(Message msg) {
            ViewPaperGallery gallery = view.get();
            if (gallery != null) {
                gallery.animHandle(msg);
            }
        }
    }

    private void animHandle(Message msg) {
        switch (msg.what) {
            case 0:
                if (autoPlay) {
                    // Wraps around the list. With 3 URLs and c_id 2, the increment gives 3, and 3
                    // % 3 = 0, so the pager returns to the first page.
                    ++c_id;
                    // With no pages, c_id resets and no further tick is scheduled, so the cycle
                    // stops until onStart or setData posts one.
                    if (list.size() < 1) {
                        c_id = 0;
                    } else {
                        c_id %= list.size();
                        viewPager.setCurrentItem(c_id);
                        Log.d("digit", "animHandle(Message msg): " + c_id);
                        // Each tick schedules the next only while play is set, so the chain ends
                        // once onStop clears play and removes the queued message.
                        if (play) {
                            handler.sendEmptyMessageDelayed(0, this.animInterval);
                        }
                    }
                }
                break;
        }
    }

    private void initialize() {
        initData();
        initButtons();
    }

    public void initData() {
        list =  new ArrayList<>();
        titles =  new ArrayList<>();
    }

    public void initButtons() {
        group = (LinearLayout) findViewById(R.id.viewGroup);
        viewPager = (HackyViewPager) findViewById(R.id.viewPager);
        title = (TextView) findViewById(R.id.tv_title);
        fr_item = (FrameLayout) findViewById(R.id.fr_item);
        ll_container = (LinearLayout) findViewById(R.id.ll_container);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT,
                (Define.ACTUAL_IMAGE_HEIGHT2 + (int)(30 * Define.DENSITY)));
        ll_container.setLayoutParams(params);

        LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT,
                Define.ACTUAL_IMAGE_HEIGHT2);
        fr_item.setLayoutParams(params2);
    }

    /**
     * Null or empty input is ignored and the current pages stay. titles must be at least as long as
     * list, because captions are read by page index.
     */
    public void setData(ArrayList<String> list, ArrayList<String> titles) {
        if (list == null
                || titles == null
                || list.size() < 1
                || titles.size() < 1) {
            return;
        }

        this.list = list;
        this.titles = titles;

        // Removing the queued tick first keeps an earlier timer from advancing through the new
        // list during the reload.
        handler.removeMessages(0);
        loadData();

        if (autoPlay && play) {
            handler.sendEmptyMessageDelayed(0, this.animInterval);
        }
    }

    public void loadData() {
        // Resets to the first page and recreates every dot: the first dot gets the blue long
        // drawable and the rest get gray.
        c_id = 0;
        group.removeAllViews();
        viewPager.removeAllViews();
        imageViews	= new ImageView[list.size()];

        for (int i = 0; i < list.size(); i++) {
            imageView = new ImageView(context);
            imageView.setLayoutParams(new LinearLayout.LayoutParams(
                    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            LinearLayout.LayoutParams lParams = (LinearLayout.LayoutParams)imageView.getLayoutParams();
            lParams.setMargins(
                    (int)(2 * Define.DENSITY),
                    (int)(2 * Define.DENSITY),
                    (int)(2 * Define.DENSITY),
                    (int)(2 * Define.DENSITY));
            imageViews[i] = imageView;

            if (i == 0) {
                imageViews[i].setBackgroundResource(R.drawable.guide_dot_blue_long);
            } else {
                imageViews[i].setBackgroundResource(R.drawable.guide_dot_gray);
            }

            group.addView(imageView);
        }

        MyAdapter adapter = new MyAdapter();

        viewPager.setAdapter(adapter);
        // The same listener is registered again on every reload, so each page change runs it once.
        viewPager.removeOnPageChangeListener(pageListener);
        viewPager.addOnPageChangeListener(pageListener);

        viewPager.setCurrentItem(0);
        title.setText(titles.get(c_id));
    }


    public int getCurrentItem() {
        return viewPager != null ? viewPager.getCurrentItem() : 0;
    }

    class MyListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int state) {

        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // getCount equals list.size, so p is the same as position for any page the pager can
            // select.
            final int p = position % list.size();
            c_id = p;
            // Sets the selected dot blue and every other dot gray, then shows the caption at the
            // same index.
            for (int i=0; i<imageViews.length; i++) {
                imageViews[p].setBackgroundResource(R.drawable.guide_dot_blue_long);
                if (p !=i) {
                    imageViews[i].setBackgroundResource(R.drawable.guide_dot_gray);
                }
            }
            title.setText(titles.get(p));
            if (callback != null) {
                callback.onPage(p);
            }
        }
    }

    class MyAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            return view == o;
        }

        @Override
        public int getItemPosition(Object object) {
            return super.getItemPosition(object);
        }

        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView((View) object);
        }

        @Override
        public Object instantiateItem(View viewGroup, final int position) {
            // Each page is a fresh block_item view whose image is sized Define.widthPx by
            // ACTUAL_IMAGE_HEIGHT2. Glide center-crops the URL at index p into it and shows
            // article_default until it loads.
            final int p = position % list.size();
            View view = LayoutInflater.from(context).inflate(R.layout.block_item, null);
            view.setLayoutParams(new LinearLayout.LayoutParams(Define.widthPx, LayoutParams.MATCH_PARENT));

            ImageView iv_icon = (ImageView) view.findViewById(R.id.iv_icon);
            iv_icon.setLayoutParams(new LinearLayout.LayoutParams(Define.widthPx, Define.ACTUAL_IMAGE_HEIGHT2));

            String link = list.get(p);
            Glide.with(context).load(link).dontAnimate().centerCrop()
                    .placeholder(R.drawable.article_default).into(iv_icon);

            // The view is added to the pager here and removed in destroyItem. The returned view is
            // the key that isViewFromObject compares by identity.
            if (view.getParent() == null) {
                ((ViewPager) viewGroup).addView(view);
            }
            //点击效果
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (callback != null) {
                        // Reports c_id, the index of the selected page, rather than the position
                        // captured for this view.
                        callback.onPageClick(c_id);
                    }
                }
            });
            return view;
        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {
        }

        @Override
        public Parcelable saveState() {
            return null;
        }

        @Override
        public void startUpdate(View container) {

        }

        @Override
        public void finishUpdate(View container) {

        }
    }

    public void changeTheme() {
        title.setTextColor(ThemeResUtil.getTitleColor());
        title.setBackgroundColor(ThemeResUtil.getBackgroundItemColor());
    }

    public void setViewPaperGalleryCallback(ViewPaperGalleryCallback call) {
        callback = call;
    }

    /**
     * Unlike onStop, this also resets c_id to 0.
     */
    public void onDestroy() {
        c_id = 0;
        handler.removeMessages(0);
        play = false;
    }

    public void onStart() {
        // Clearing any queued tick before posting a new one keeps a single timer chain running.
        if (autoPlay) {
            play = true;
            handler.removeMessages(0);
            handler.sendEmptyMessageDelayed(0, this.animInterval);
        }
    }

    public void onStop() {
        handler.removeMessages(0);
        play = false;
    }
}
