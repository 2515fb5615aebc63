/*
 * A banner-style pager that shows images from a list of local paths or URLs, plus a row of dot
 * indicators in a separate group view. setData rebuilds one dot per item and sets a new adapter.
 * When a page is selected, the listener highlights that page's dot, reports the position and
 * stores it in c_id. Each message to AnimHandler advances c_id by one, wrapping past the end, and
 * moves the pager there. Pages are plain ImageViews filled from a local file, or from a download
 * while the network is connected, and destroyItem recycles their decoded bitmaps.
 */
package com.selsario.digit.component;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.selsario.digit.DigitApp;
import com.selsario.digit.R;
import com.selsario.digit.define.Define;
import com.selsario.digit.imagehelper.UrlImageViewCallback;
import com.selsario.digit.imagehelper.UrlImageViewHelper;
import com.selsario.digit.photoview.HackyViewPager;
import com.selsario.digit.util.BitmapUtils;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class ViewPaperGallery3 extends LinearLayout {

	Context context;
	View main, group;
	ViewPaperGalleryCallback callback;
	private final MyListener pageListener = new MyListener();
	HackyViewPager viewPager;
	ArrayList<String> list;
	ArrayList<String> list2;
	ImageView[] imageViews;
	ImageView imageView;
	/**
	 * Index of the current page, written by onPageSelected and advanced by animHandle.
	 */
	private int c_id = 0;

	private void animHandle(Message msg) {
		c_id++;
		// The index wraps from the last page to the first; with 4 items, c_id 3 becomes 4 % 4 = 0.
		c_id %= list.size();
		viewPager.setCurrentItem(c_id);
	}

	static class AnimHandler extends Handler {

		/**
		 * The weak reference does not keep the widget from being collected while messages are
		 * still queued.
		 */
		private WeakReference<ViewPaperGallery3> view;

		public AnimHandler(ViewPaperGallery3 view) {
			this.view = new WeakReference<ViewPaperGallery3>(view);
		}

		@Override
		public void handleMessage(Message msg) {
			view.get().animHandle(msg);
		}
	}

	public ViewPaperGallery3(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;

		LayoutInflater inflater = LayoutInflater.from(context);
		View view = inflater.inflate(R.layout.view_paper_gallery3, null);
		LayoutParams Params = new LayoutParams(-1, -1);
		addView(view, Params);
		initialize();
	}

	public ViewPaperGallery3(Context context) {
		super(context);
		this.context = context;

		LayoutInflater inflater = LayoutInflater.from(context);
		View view = inflater.inflate(R.layout.view_paper_gallery3, null);
		LayoutParams Params = new LayoutParams(-1, -1);
		addView(view, Params);
		initialize();
	}

	private void initialize() {
		group = findViewById(R.id.viewGroup);
		viewPager = (HackyViewPager) findViewById(R.id.viewPager);
		// The gap is 40 scaled by Define.DENSITY, half the gap used by the full-screen gallery.
		viewPager.setPageMargin((int) (40 * Define.DENSITY));
		viewPager.setPageMarginDrawable(R.drawable.page_margin);
		viewPager.setOffscreenPageLimit(1);
	}

	public void setCurrentItem(int item, boolean smoothScroll) {
		viewPager.setCurrentItem(item, smoothScroll);
	}

	public void setData(ArrayList<String> list, ArrayList<String> list2,
			boolean autoPlay) {
		((ViewGroup) group).removeAllViews();
		viewPager.removeAllViews();
		((ViewGroup) group).removeAllViews();
		viewPager.removeAllViews();

		// Resetting c_id makes stepping start again from the first page of the new data.
		c_id = 0;
		if (imageViews != null) {
		}
		// If either list is null or empty, both are replaced with empty lists, so no dots and no
		// pages are built.
		if (list == null || list2 == null || list.size() < 1
				|| list2.size() < 1) {
			list = new ArrayList<String>();
			list2 = new ArrayList<String>();
		}
		this.list = list;
		this.list2 = list2;

		imageViews = new ImageView[list.size()];

		for (int i = 0; i < list.size(); i++) {
			imageView = new ImageView(context);
			// Each dot is 8 by 8 with a margin of 2 on every side; with a density of 2 that is a
			// 16-pixel dot spaced 24 pixels from the next.
			imageView.setLayoutParams(new LinearLayout.LayoutParams(
					(int) (8 * Define.DENSITY), (int) (8 * Define.DENSITY)));
			LinearLayout.LayoutParams lParams = (LinearLayout.LayoutParams) imageView
					.getLayoutParams();
			lParams.setMargins((int) (2 * Define.DENSITY),
					(int) (2 * Define.DENSITY), (int) (2 * Define.DENSITY),
					(int) (2 * Define.DENSITY));
			imageViews[i] = imageView;
			// The first dot starts white to match page 0, which setCurrentItem(0) selects below.
			if (i == 0) {
				imageViews[i]
						.setBackgroundResource(R.drawable.guide_dot_white2);
			} else {
				imageViews[i]
						.setBackgroundResource(R.drawable.guide_dot_black2);
			}
			((ViewGroup) group).addView(imageView);
		}

		viewPager.setAdapter(new MyAdapter());
		// The same listener is registered again on every call, so each page change runs it once.
		viewPager.removeOnPageChangeListener(pageListener);
		viewPager.addOnPageChangeListener(pageListener);

		viewPager.setCurrentItem(0);
	}

	public void setIndexVisible(boolean isVisible) {
		// INVISIBLE hides the dots but keeps their space, so the layout does not shift.
		if (isVisible)
			group.setVisibility(View.VISIBLE);
		else
			group.setVisibility(View.INVISIBLE);
	}

	public void setViewPaperGalleryCallback(ViewPaperGalleryCallback callback) {
		this.callback = callback;
	}

	public void onDestroy() {
	}

	public void onStart() {

	}

	public void onStop() {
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

			// Since the adapter count equals the list size, page equals position here; the modulo
			// keeps the index within the dot array.
			int page = position % list.size();
			for (int i = 0; i < imageViews.length; i++) {
				// The current dot is set white on every pass and every other dot black, so exactly
				// one dot is highlighted.
				imageViews[page]
						.setBackgroundResource(R.drawable.guide_dot_white2);
				if (page != i) {
					imageViews[i]
							.setBackgroundResource(R.drawable.guide_dot_black2);
				}
			}
			if (callback != null)
				callback.onPageSeleted(position);

			// Storing the page here lets stepping continue from a page the user swiped to.
			c_id = page;
		}
	}

	class MyAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public int getItemPosition(Object object) {
			return super.getItemPosition(object);
		}

		public void startUpdate(View container) {
		}

		public void finishUpdate(View container) {
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			View view = (View) object;
			if (view != null) {

				// Pages are bare ImageViews created by instantiateItem, so only that type is
				// checked.
				if (view instanceof ImageView) {
					ImageView iv_page = (ImageView) view;
					// Only a BitmapDrawable has a bitmap to recycle; any other drawable type,
					// such as a shape placeholder, is left alone.
					Drawable pageDrawable = iv_page.getDrawable();
					BitmapDrawable mBitmapDrawable = pageDrawable instanceof BitmapDrawable
							? (BitmapDrawable) pageDrawable : null;
					if (mBitmapDrawable != null) {
						Bitmap bitmap = mBitmapDrawable.getBitmap();
						Drawable placeholder = context.getResources()
								.getDrawable(R.drawable.article_default);
						boolean shared = placeholder instanceof BitmapDrawable
								&& ((BitmapDrawable) placeholder).getBitmap() == bitmap;
						if (bitmap != null && (!bitmap.isRecycled()) && !shared) {
							// Recycling is safe only while this bitmap is not shared; the
							// placeholder bitmap is shared and skipped, decoded copies are not.
							bitmap.recycle();
							System.gc();
						}
					}
				}

				((ViewPager) container).removeView(view);
			}
		}

		@Override
		public Object instantiateItem(View container, final int position) {

			ImageView imageView = new ImageView(context);
			imageView.setLayoutParams(new LinearLayout.LayoutParams(
					LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			String url = list.get(position);
			Log.d("url", "url url " + url);
			imageView.setTag(url);
			// Entries starting with "http" are mapped to their cache file name; any other entry is
			// used as a local path.
			String filString = list.get(position);
			if (filString.startsWith("http"))
				filString = UrlImageViewHelper.getFilenameForUrl(filString);
			File file = new File(filString);
			// The placeholder shows until a bitmap is set, and it stays when there is neither a
			// file nor a connection.
			imageView.setImageResource(R.drawable.article_default);

			if (file.exists()) {
				Bitmap bitmap = BitmapUtils.loadBitmapWidth(context, filString);
				imageView.setImageBitmap(bitmap);
			} else {
				// A download starts only when isConnectNet2 reports a connection.
				if (DigitApp.getInstance().isConnectNet2()) {
					UrlImageViewHelper.loadUrlDrawable(context, url,
							new UrlImageViewCallback() {

								@Override
								public void onLoaded(ImageView imageView,
										Bitmap loadedBitmap, String url,
										boolean loadedFromCache) {
									if (loadedBitmap != null) {
										// The page is found by its URL tag, because by the time
										// the download finishes it may no longer be attached; if
										// it is not found, nothing changes. The image is decoded
										// again from the cache file rather than taken from
										// loadedBitmap.
										View view = ViewPaperGallery3.this
												.findViewWithTag(url);
										if (view != null
												&& view instanceof ImageView) {
											String filString = UrlImageViewHelper
													.getFilenameForUrl(url);
											Bitmap bitmap = BitmapUtils
													.loadBitmapWidth(context,
															filString);
											((ImageView) view)
													.setImageBitmap(bitmap);
										}
									}
								}
							});
				} else {
					imageView.setImageResource(R.drawable.article_default);
				}
			}

			if (imageView.getParent() == null)
				((ViewPager) container).addView(imageView);

			// A tap reports the adapter position of this page.
			imageView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (callback != null)
						callback.onPageClick(position);
				}
			});
			return imageView;
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {
		}

		@Override
		public Parcelable saveState() {
			return null;
		}
	}

	public interface ViewPaperGalleryCallback {
		public void onPageClick(int position);

		/**
		 * Receives the raw pager position passed from onPageSelected.
		 */
		public void onPageSeleted(int position);
	}
}
