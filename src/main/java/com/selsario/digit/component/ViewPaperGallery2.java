/*
 * A full-screen image pager that shows a list of image URLs, one per page. setData stores the list
 * and attaches a new adapter. For each page, the adapter's instantiateItem picks a URL from the
 * app's scan-quality setting, then shows either a GIF through Glide or a zoomable
 * SubsamplingScaleImageView. That view is filled from a local cache file or, failing that, from a
 * download through UrlImageViewHelper. The content description "bitmap" marks pages whose image
 * came from a file, and destroyItem recycles only those. Page selections and taps reach the
 * registered callback as page indexes.
 */
package com.selsario.digit.component;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Parcelable;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.selsario.digit.DigitApp;
import com.selsario.digit.R;
import com.selsario.digit.define.Define;
import com.selsario.digit.imagehelper.UrlImageViewCallback;
import com.selsario.digit.imagehelper.UrlImageViewHelper;
import com.selsario.digit.photoview.HackyViewPager;
import com.selsario.digit.util.HtmlParseUtil;
import com.selsario.digit.util.StringUtil;

import java.io.File;
import java.util.ArrayList;

public class ViewPaperGallery2 extends LinearLayout {

	Context context;
	ViewPaperGalleryCallback callback;
	private final MyListener pageListener = new MyListener();
	HackyViewPager viewPager;
	ArrayList<String> list;

	public ViewPaperGallery2(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;

		LayoutInflater inflater = LayoutInflater.from(context);
		View view = inflater.inflate(R.layout.view_paper_gallery2, null);
		// -1 is MATCH_PARENT, so the inflated layout fills this view in both directions.
		LayoutParams Params = new LayoutParams(-1, -1);
		addView(view, Params);
		// initialize has to run after the layout is added, because it looks up the pager inside
		// it.
		initialize();
	}

	public ViewPaperGallery2(Context context) {
		super(context);
		this.context = context;

		LayoutInflater inflater = LayoutInflater.from(context);
		View view = inflater.inflate(R.layout.view_paper_gallery2, null);
		LayoutParams Params = new LayoutParams(-1, -1);
		addView(view, Params);
		initialize();
	}

	private void initialize() {
		viewPager = (HackyViewPager) findViewById(R.id.viewPager);
		// The gap is 80 scaled by Define.DENSITY; with a density of 2 it is 160 pixels.
		viewPager.setPageMargin((int) (80 * Define.DENSITY));
		viewPager.setPageMarginDrawable(R.drawable.page_margin);
		// One page on each side of the current one stays alive, so at most three pages hold images
		// at a time.
		viewPager.setOffscreenPageLimit(1);
	}

	public void setCurrentItem(int item, boolean smoothScroll) {
		viewPager.setCurrentItem(item, smoothScroll);
	}
	
	public void setData(ArrayList<String> list) {
		// The list is replaced and a new adapter is set each time; the same page listener is
		// registered again, so onPageSelected fires once per page change.
		viewPager.removeAllViews();
		// A null or empty list becomes an empty list, so getCount returns 0 and the pager shows
		// nothing.
		if (list == null || list.size() < 1)
			list = new ArrayList<String>();
		this.list = list;

		viewPager.setAdapter(new MyAdapter());
		viewPager.removeOnPageChangeListener(pageListener);
		viewPager.addOnPageChangeListener(pageListener);

		// Each new data set starts on the first page.
		viewPager.setCurrentItem(0);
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

	private class MyListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int state) {
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageSelected(int index) {
			if (callback != null)
				callback.onPageSelected(index);
		}
	}

	private class MyAdapter extends PagerAdapter {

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

		@Override
		public void destroyItem(View container, int position, Object object) {

			View view = (View) object;
			if (view != null) {
				SubsamplingScaleImageView iv_page = (SubsamplingScaleImageView) view
						.findViewById(R.id.iv_page);
				if (iv_page != null) {
					// Only pages given a cache-file image carry "bitmap"; GIF and placeholder
					// pages keep "default" and are not recycled.
					if(iv_page.getContentDescription().equals("bitmap")){
					iv_page.recycle();
					System.gc();
					}
				}
				((ViewPager) container).removeView(view);
			}
		}

		@Override
		public Object instantiateItem(View container, final int currentIndex) {
			 View view = LayoutInflater.from(context).inflate(
					R.layout.image_page, null); 
			 final int index = currentIndex;
			 final ImageView gifImgView = (ImageView) view.findViewById(R.id.iv_forgif);
		     final SubsamplingScaleImageView photoView = (SubsamplingScaleImageView) view.findViewById(R.id.iv_page);
		     // Tiles are decoded at 196 dpi or more, and a double tap zooms to 2x over 300 ms,
		     // with rotation taken from the image's EXIF data.
		     photoView.setMinimumTileDpi(196);
		     photoView.setDoubleTapZoomScale(2f);
		     photoView.setOrientation(SubsamplingScaleImageView.ORIENTATION_USE_EXIF);
		     photoView.setDoubleTapZoomDuration(300);

			String url = list.get(currentIndex);
			String originalPicUrl = HtmlParseUtil.revisesRemoteImageURLToOriginal(url);

			// The extension is read from the revised URL and decides whether the page is shown as
			// a GIF or as a static image.
			String pathExtension = StringUtil.pathExtension(HtmlParseUtil.revisesRemoteImageURL(url));
			String downloadPicUrl = url;//original and url
			
			DigitApp.getInstance().persistLoad();
			String picScanQuality = DigitApp.getInstance().appSettings.scanpic_quality;
			// With "auto", the revised URL is used only on Wi-Fi; with "original" it is always
			// used; with any other setting the list URL is kept.
			if(picScanQuality.equals("auto")){
				if(DigitApp.getInstance().isWifi()){
					downloadPicUrl = originalPicUrl;
				}
			}else if(picScanQuality.equals("original")){
				downloadPicUrl = originalPicUrl;
			}
		     
			// The comparison ignores case, so "GIF" and "gif" both take this branch.
			if (pathExtension.toLowerCase().equals("gif")) {
				photoView.setContentDescription("default");// 显示方式
				photoView.setVisibility(View.GONE);// 隐藏非默认的显示方式
				gifImgView.setVisibility(View.VISIBLE);// 显示gif
			 	// GIFs always load the revised URL whatever the quality setting;
			 	// DiskCacheStrategy.DATA caches the fetched source data.
			 	Glide.with(context).load(originalPicUrl).dontAnimate().placeholder(R.drawable.article_default).diskCacheStrategy(DiskCacheStrategy.DATA).into(gifImgView);
			
			} else {
				gifImgView.setVisibility(View.GONE);// 隐藏gif
				photoView.setVisibility(View.VISIBLE);// 显示非gif
				photoView.setTag(url);// 就是url
				photoView.setImage(ImageSource
						.resource(R.drawable.article_default));
				photoView.setContentDescription("default");// 显示方式
				
				//original
				String cachePath = Define.getFilenameForUrl(originalPicUrl);
				File cache_pic = new File(cachePath);
				if(cache_pic.exists()){
					photoView.setImage(ImageSource.uri(cachePath));
					photoView.setContentDescription("bitmap");
				}else{
					//url
					cachePath = Define.getFilenameForUrl(downloadPicUrl);
					File cache_pic1 = new File(cachePath);
					if(cache_pic1.exists()){
						photoView.setImage(ImageSource.uri(cachePath));
						photoView.setContentDescription("bitmap");
					}else{
						// The callback ignores the bitmap it receives and reads the cache file for
						// the reported url; if no file exists, the placeholder stays.
						UrlImageViewHelper.loadUrlDrawable(context, downloadPicUrl, new UrlImageViewCallback() {
							@Override
							public void onLoaded(ImageView imageView,
									Bitmap loadedBitmap, String url, boolean loadedFromCache) {
								String imagePath = Define.getFilenameForUrl(url);
								File file = new File(imagePath);
								if(file.exists()){
									photoView.setImage(ImageSource.uri(imagePath));
									photoView.setContentDescription("bitmap");
								}
							}
						});
					}
				}
			}
			
			// The page is added to the pager only if it has no parent yet.
			if (view.getParent() == null)
				((ViewPager) container).addView(view);

			photoView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (callback != null)
						callback.onPageClick(index);
				}
			});
			
			// When the photo view is hidden for a GIF, taps on the page reach this listener
			// instead, with the same index.
			view.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (callback != null)
						callback.onPageClick(index);
				}
			});

			return view;
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {
		}

		@Override
		public Parcelable saveState() {
			// Returning null saves no adapter state, and restoreState ignores whatever it is
			// given.
			return null;
		}
	}

	public interface ViewPaperGalleryCallback {
		public void onPageClick(int position);

		public void onPageSelected(int position);
	}
}
