/*
 * Image carousel: setData takes a list of image URLs, builds one dot indicator per image and a
 * pager whose pages load each URL with Glide. A delayed message 0 on AnimHandler drives
 * auto-advance: each tick moves c_id one page forward, wrapping at the end, and schedules the next
 * tick only while play is set. onStart and onStop set and clear play and the pending tick, and
 * setData restarts the chain when autoPlay and play are both on. Page changes, whether from a
 * swipe or the timer, go through MyListener, which syncs c_id, recolors the dots and reports the
 * index to the callback.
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

import com.bumptech.glide.Glide;
import com.selsario.digit.R;
import com.selsario.digit.define.Define;
import com.selsario.digit.photoview.HackyViewPager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class ViewPaperGalleryByFind extends LinearLayout {

	/**
	 * Receives page-selection and page-click events; it may stay null, and both places that call
	 * it check for null first.
	 */
	ViewPaperGalleryByFindCallback callback;
	private final MyListener pageListener = new MyListener();

	Context context;
	HackyViewPager viewPager;
	LinearLayout group;
	ImageView imageView;
	/**
	 * One dot per image, index-aligned with list; loadData rebuilds it.
	 */
	ImageView[] imageViews;
	ArrayList<String> list;
	FrameLayout fr_container;

	/**
	 * Index of the shown page. The timer advances from it and onPageSelected overwrites it, so
	 * after a swipe the next tick continues from the swiped-to page.
	 */
	private int c_id = 0;
	private int animInterval = 5000; // 动画间隔 5s
	private Handler handler = new AnimHandler(this);
	/**
	 * True between onStart and onStop; animHandle schedules the next tick only while it is set.
	 */
	private boolean play = false;
	private boolean autoPlay = true; // 默认可以轮播

	public ViewPaperGalleryByFind(Context context) {
		super(context);
		this.context = context;
		View view = LayoutInflater.from(context).inflate(R.layout.view_paper_gallery_find, null);
		addView(view, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		initialize();
	}

	public ViewPaperGalleryByFind(final Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		View view = LayoutInflater.from(context).inflate(R.layout.view_paper_gallery_find, null);
		addView(view, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		initialize();
	}

	/**
	 * Holds the gallery weakly so a pending delayed tick does not keep the view alive; once the
	 * view is collected, a tick is dropped.
	 */
	static class AnimHandler extends Handler {
		private WeakReference<ViewPaperGalleryByFind> view;

		public AnimHandler(ViewPaperGalleryByFind view) {
			this.view = new WeakReference<ViewPaperGalleryByFind>(view);
		}

		@Override
		public void handleMessage(Message msg) {
			ViewPaperGalleryByFind gallery = view.get();
			if (gallery != null) {
				gallery.animHandle(msg);
			}
		}
	}

	/**
	 * 动画轮播处理器
	 * 
	 * @param msg
	 */
	private void animHandle(Message msg) {
		// Only message 0, the auto-advance tick, is handled.
		switch (msg.what) {
		case 0:
			if (autoPlay) {
				c_id += 1;
				// With an empty list the index resets and no further tick is queued, so the chain
				// stops until setData or onStart restarts it.
				if (list.size() < 1) {
					c_id = 0;
				} else {
					// Wraps to the first page: with 3 images, c_id 2 becomes 3, and 3 % 3 = 0.
					c_id = c_id % list.size();
					viewPager.setCurrentItem(c_id);
					Log.d("digit", "animHandle(Message msg): " + c_id);
					if (play) {
						// Chaining here keeps one pending tick at a time; onStop clears play so
						// the chain ends.
						handler.sendEmptyMessageDelayed(0, animInterval);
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
		list = new ArrayList<String>();
	}

	/**
	 * Runs after the constructor inflates the layout, since it looks up the inflated child views.
	 */
	public void initButtons() {
		group = (LinearLayout) findViewById(R.id.viewGroup);
		viewPager = (HackyViewPager) findViewById(R.id.viewPager);
		fr_container = (FrameLayout) findViewById(R.id.fr_container);
		// Fixes the image area's height to Define.FINDBLOCK_IMAGE_HEIGHT at full width, replacing
		// the params from the layout.
		LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				Define.FINDBLOCK_IMAGE_HEIGHT);
		fr_container.setLayoutParams(linearParams);
	}

	public void setData(ArrayList<String> list) {
		// Null or empty input keeps the current pages and timer untouched.
		if (list == null || list.size() < 1) {
			return;
		}
		this.list = list;
		// Cancels the pending tick first, so the restart below leaves a single chain instead of
		// two.
		handler.removeMessages(0);
		loadData();
		if (autoPlay && play) {
			handler.sendEmptyMessageDelayed(0, animInterval);
		}
	}

	public void loadData() {
		// Starts over at page 0, which matches the first dot being drawn blue below.
		c_id = 0;
		viewPager.removeAllViews();
		group.removeAllViews();
		imageViews = new ImageView[list.size()];
		for (int i = 0; i < list.size(); i++) {
			imageView = new ImageView(context);
			imageView.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
			LinearLayout.LayoutParams lParams = (LinearLayout.LayoutParams) imageView.getLayoutParams();
			// Margin is 2 density-scaled pixels on each side, truncated to int.
			lParams.setMargins((int) (2 * Define.DENSITY), (int) (2 * Define.DENSITY), (int) (2 * Define.DENSITY),
					(int) (2 * Define.DENSITY));
			imageViews[i] = imageView;
			if (i == 0) {
				imageViews[i].setBackgroundResource(R.drawable.guide_dot_blue_long);
			} else {
				imageViews[i].setBackgroundResource(R.drawable.guide_dot_gray);
			}
			group.addView(imageView);
		}
		viewPager.setAdapter(new MyAdapter());
		// The same listener is registered again on every load, so onPageSelected runs once.
		viewPager.removeOnPageChangeListener(pageListener);
		viewPager.addOnPageChangeListener(pageListener);
		viewPager.setCurrentItem(0);
	}

	/**
	 * Returns 0 before the pager exists.
	 */
	public int getCurrentItem() {
		if (viewPager != null) {
			return viewPager.getCurrentItem();
		}
		return 0;
	}

	public void setViewPaperGalleryCallback(ViewPaperGalleryByFindCallback callback) {
		this.callback = callback;
	}

	public interface ViewPaperGalleryByFindCallback {
		/**
		 * Called with the selected index, already reduced modulo the list size.
		 */
		public void onPage(int postion);

		/**
		 * Receives c_id, the gallery's tracked index, not the position the clicked page was built
		 * for.
		 */
		public void onPageClick(int c_id);
	}

	class MyAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			// Page count equals the image count, so positions run from 0 to size-1.
			return list.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the page view itself, so the view serves as its own key.
			return view == object;
		}

		@Override
		public int getItemPosition(Object object) {
			// The default keeps existing pages in place on notifyDataSetChanged; loadData installs
			// a fresh adapter instead.
			return super.getItemPosition(object);
		}

		/**
		 * Removes the page from the pager when it is scrolled out of range.
		 */
		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView((View) object);

		}

		@Override
		public Object instantiateItem(View container, int position) {
			// Because getCount equals list.size(), any valid position stays unchanged here; for
			// example, position 2 of 3 gives 2.
			int id = position % list.size();

			View pagerView = LayoutInflater.from(context).inflate(R.layout.block_find_item, null);
			ImageView iv_icon = (ImageView) pagerView.findViewById(R.id.iv_icon);

			String imgurl = list.get(id);

			Glide.with(context).load(imgurl).dontAnimate().centerCrop().placeholder(R.drawable.article_default)
					.into(iv_icon);

			// The page was inflated with no parent, so this check passes for each fresh view and
			// adds the view to the pager.
			if (pagerView.getParent() == null) {
				((ViewPager) container).addView(pagerView);
			}
			// Reports c_id, which onPageSelected and the timer keep equal to the shown page's
			// index.
			pagerView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (callback != null) {
						callback.onPageClick(c_id);
					}
				}
			});
			return pagerView;
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {

		}

		@Override
		public Parcelable saveState() {
			// Returns null, so the pager keeps no adapter state across a restore; restoreState
			// ignores its input.
			return null;
		}

		@Override
		public void startUpdate(View container) {

		}

		@Override
		public void finishUpdate(View container) {

		}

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
			// Uses the same modulo as instantiateItem, so the index matches the page's image.
			int id = position % list.size();
			c_id = id;
			// Each pass sets the selected dot blue and grays the current dot if it differs, so
			// afterwards only id is highlighted.
			for (int i = 0; i < imageViews.length; i++) {
				imageViews[id].setBackgroundResource(R.drawable.guide_dot_blue_long);
				if (id != i) {
					imageViews[i].setBackgroundResource(R.drawable.guide_dot_gray);
				}
			}
			if (callback != null) {
				callback.onPage(id);
			}
		}

	}

	/**
	 * Resets the index and stops the timer chain; the carousel then stays still until onStart.
	 */
	public void onDestroy() {
		c_id = 0;
		handler.removeMessages(0);
		play = false;
	}

	public void onStart() {
		// Does nothing when autoPlay is off. Clearing first means repeated onStart calls leave
		// only one tick queued, which first fires after animInterval ms.
		if (autoPlay) {
			play = true;
			handler.removeMessages(0);
			handler.sendEmptyMessageDelayed(0, animInterval);
		}
	}

	public void onStop() {
		// Cancels the queued tick and clears play, so a tick already being handled schedules no
		// successor.
		handler.removeMessages(0);
		play = false;
	}
}
