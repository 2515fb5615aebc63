/*
 * Runs a banner pager that appears endless and advances itself on a timer. The adapter reports a
 * large fixed count whenever there are pages and maps each pager position onto the page list by
 * modulo, so setPageList starts in the middle of that range. A Handler message advances one item
 * and queues the next message after the interval; onStart, onStop and setInterval start, clear or
 * re-queue it. Each page change maps the position back to a page index, passes it to the listeners
 * (among them an attached indicator) and restarts any pending tick.
 */
package com.selsario.digit.component;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.selsario.digit.R;

import java.util.ArrayList;
import java.util.List;

public class AutoViewPager extends ViewPager {

  private static final int WHAT = 0;

  private ImageLoader imageLoader;

  private ViewPagerIndicator viewPagerIndicator;

  private OnItemClickListener onItemClickListener;

  private List<Page> pageList = new ArrayList<>();

  /**
   * Delay between automatic advances, in milliseconds.
   */
  private int interval = 5000;

  private List<AutoScrollListener> autoScrollListeners = new ArrayList<>();

  private AutoScrollHandler handler = new AutoScrollHandler();

  @SuppressLint("HandlerLeak")
  private class AutoScrollHandler extends Handler {
    @Override
    public void handleMessage(Message msg) {
      if (msg.what == WHAT) {
        // Advances, then queues the next tick. The message being handled has already left the
        // queue, so ticking goes on until removeMessages(WHAT) clears it.
        setCurrentItem(getCurrentItem() + 1);
        next();
      }
    }

    void next() {
      handler.sendEmptyMessageDelayed(WHAT, interval);
    }
  }

  private class AutoViewPagerAdapter extends PagerAdapter {

    private static final int PAGE_COUNT = 214748;

    @Override
    public int getCount() {
      // Zero pages gives a count of 0, so no item is created and getPositionInPages never takes a
      // modulo by zero.
      return getPageList().isEmpty() ? 0 : PAGE_COUNT;
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
      // instantiateItem returns the item view itself as the key, so identity is the match test.
      return view == o;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
      // Every position inflates a fresh view; destroyItem removes it from the container once the
      // pager drops it.
      View itemView = LayoutInflater.from(getContext()).inflate(R.layout.home_banner_item, null);
      RatioRoundedImageView imageView = (RatioRoundedImageView) itemView.findViewById(R.id.iv_block);
      if (imageLoader != null) {
        imageLoader.load(imageView, getPositionInPages(position));
      }

      imageView.setOnClickListener(new OnClickListener() {
        @Override
        public void onClick(View v) {
          if (onItemClickListener != null) {
            onItemClickListener.onItemClick(getPositionInPages(position));
          }
        }
      });
      container.addView(itemView);
      return itemView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
      container.removeView((View) object);
    }

    /**
     * With 3 pages, pager position 7 maps to page 1.
     */
    int getPositionInPages(int position) {
      return position % getPageList().size();
    }
    
    /**
     * Rounds the middle down to a multiple of the page count, so the start shows page 0: with 3
     * pages, 107374 % 3 is 1, giving 107373.
     */
    int getFirstPositionInViewPager() {
      return PAGE_COUNT / 2 - getPositionInPages(PAGE_COUNT / 2);
    }
  }

  public AutoViewPager(Context context) {
    super(context);
    init();
  }

  public AutoViewPager(Context context, AttributeSet attrs) {
    super(context, attrs);
    init();
  }

  private void init() {
    setAdapter(new AutoViewPagerAdapter());
    // Ticking starts as soon as the view is built, before any pages are set.
    handler.next();

    addOnPageChangeListener(new OnPageChangeListener() {
      @Override
      public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

      }

      @Override
      public void onPageSelected(int position) {
        notifyPositionChanged(position);
      }

      @Override
      public void onPageScrollStateChanged(int state) {

      }
    });
    notifyFirstPosition();
  }

  private void notifyPositionChanged(int position) {
    if (!autoScrollListeners.isEmpty()) {
      // Listeners get the page index, not the raw pager position.
      position = ((AutoViewPagerAdapter) getAdapter()).getPositionInPages(position);

      for (AutoScrollListener autoScrollListener : autoScrollListeners) {
        autoScrollListener.onScroll(position);
      }
    }

    // Any page change, user or automatic, resets a pending tick so that exactly one stays
    // queued. When no tick is pending, as after onStop, none is queued.
    if (handler.hasMessages(WHAT)) {
      handler.removeMessages(WHAT);
      handler.next();
    }
  }

  private void notifyFirstPosition() {
    if (!autoScrollListeners.isEmpty()) {
      for (AutoScrollListener autoScrollListener : autoScrollListeners) {
        autoScrollListener.onScroll(0);
      }
    }
  }

  public void setPageList(List<Page> pageList) {
    // Null becomes an empty list. A new adapter is installed so the pager rebuilds its items, then
    // it jumps to the middle start position.
    this.pageList = pageList;
    if (this.pageList == null) {
      this.pageList = new ArrayList<>();
    }
    if (viewPagerIndicator != null) {
      viewPagerIndicator.setCount(getPageList().size());
    }
    setAdapter(new AutoViewPagerAdapter());

    if (!this.pageList.isEmpty()) {
      setCurrentItem(((AutoViewPagerAdapter) getAdapter()).getFirstPositionInViewPager());
    }
  }

  private List<Page> getPageList() {
    return pageList;
  }

  public void setInterval(int interval) {
    // Clears any pending tick and queues one with the new delay, so this also starts ticking again
    // after onStop.
    this.interval = interval;
    handler.removeMessages(WHAT);
    handler.next();
  }

  public void addAutoScrollListener(AutoScrollListener autoScrollListener) {
    autoScrollListeners.add(autoScrollListener);
  }

  public void removeAutoScrollListener(AutoScrollListener autoScrollListener) {
    autoScrollListeners.remove(autoScrollListener);
  }

  /**
   * 设置ImageLoader
   *
   * @param imageLoader ImageLoader
   */
  public void setImageLoader(ImageLoader imageLoader) {
    this.imageLoader = imageLoader;
  }

  /**
   * Detaches any previous indicator from the listener list, then attaches the new one with the
   * current page count; passing null only detaches.
   */
  public void setupWithViewPagerIndicator(@Nullable final ViewPagerIndicator viewPagerIndicator) {
    if (this.viewPagerIndicator != null) {
      removeAutoScrollListener(this.viewPagerIndicator);
      this.viewPagerIndicator = null;
    }

    this.viewPagerIndicator = viewPagerIndicator;
    if (this.viewPagerIndicator != null) {
      this.viewPagerIndicator.setCount(getPageList().size());
      addAutoScrollListener(viewPagerIndicator);
    }
  }

  public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
    this.onItemClickListener = onItemClickListener;
  }

  /**
   * Any exception from the ViewPager's own intercept is dropped, and the event is then not
   * intercepted.
   */
  @Override
  public synchronized boolean onInterceptTouchEvent(MotionEvent ev) {
    boolean result = false;
    try {
      result = super.onInterceptTouchEvent(ev);
    } catch (Exception e) {

    }
    return result;
  }

  /**
   * Lifecycle hooks for the host to call: onStart queues a tick, and onStop removes all pending
   * ticks so the pager stops advancing.
   */
  public void onStart() {
    handler.next();
  }

  public void onStop() {
    handler.removeMessages(WHAT);
  }

  public abstract static class ImageLoader {
    /**
     * 加载
     *
     * @param imageView ImageView
     * @param position 位置
     */
    public abstract void load(View imageView, int position);
  }

  public interface AutoScrollListener {
    /**
     * 滚动
     *
     * @param position 位置
     */
    void onScroll(int position);
  }

  public interface OnItemClickListener {
    /**
     * Item点击事件
     *
     * @param position 位置
     */
    void onItemClick(int position);
  }

  public static class Page {
    private String url;

    public Page(String url) {
      this.url = url;
    }

    public String getUrl() {
      return url;
    }
  }
}
