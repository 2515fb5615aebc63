/*
 * Builds one fixed-size card for a Thread2: a cover image, a title, an author, a date and a price,
 * and stores the thread itself as the card's tag. The constructors inflate the layout and size it
 * from Define's image dimensions. setThread then fills the text fields and hands the picture to
 * setImage. setImage shows a file already saved for the image URL if there is one; otherwise it
 * downloads the image when the device is online, and falls back to the default drawable when
 * offline.
 */
package com.selsario.digit.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selsario.digit.DigitApp;
import com.selsario.digit.R;
import com.selsario.digit.define.Define;
import com.selsario.digit.imagehelper.UrlImageViewCallback;
import com.selsario.digit.imagehelper.UrlImageViewHelper;
import com.selsario.digit.modle.Thread2;
import com.selsario.digit.util.BitmapUtils;
import com.selsario.digit.util.DateTools;
import com.selsario.digit.util.HtmlParseUtil;

import java.io.File;

class ModuleShuaiItem1 extends LinearLayout {

	Context context;
	LinearLayout ll_container;
	ImageView iv_icon;
	TextView tv_title;
	TextView tv_time;
	TextView tv_author;
	TextView tv_price;

	public ModuleShuaiItem1(Context context) {
		super(context);
		this.context = context;
		initialize();
	}

	public ModuleShuaiItem1(Context context, AttributeSet set) {
		super(context, set);
		this.context = context;
		initialize();
	}

	public void initialize() {
		View view = LayoutInflater.from(context).inflate(
				R.layout.module_shuai_item1, null);

		// The card is the image size plus 20dp of width and 90dp of height for the text rows; with
		// DENSITY 2 that adds 40 px and 180 px.
		this.addView(view, new LinearLayout.LayoutParams(
				(int) (Define.ACTUAL_IMAGE_WIDTH3 + 20 * Define.DENSITY),
				(int) (Define.ACTUAL_IMAGE_HEIGHT3 + 90 * Define.DENSITY)));

		ll_container = (LinearLayout) findViewById(R.id.ll_container);
		LinearLayout.LayoutParams llParams = (LayoutParams) ll_container
				.getLayoutParams();
		// The inner container gets the same width but 10dp less height than the outer card, which
		// leaves a gap below it.
		llParams.width = (int) (Define.ACTUAL_IMAGE_WIDTH3 + 20
				* Define.DENSITY);
		llParams.height = (int) (Define.ACTUAL_IMAGE_HEIGHT3 + 80
				* Define.DENSITY);
		ll_container.setLayoutParams(llParams);

		iv_icon = (ImageView) findViewById(R.id.iv_icon);
		LinearLayout.LayoutParams ivParams = (LayoutParams) iv_icon
				.getLayoutParams();
		// The icon takes the exact image size, so the 20dp and 80dp margins above hold everything
		// except the picture.
		ivParams.width = Define.ACTUAL_IMAGE_WIDTH3;
		ivParams.height = Define.ACTUAL_IMAGE_HEIGHT3;
		iv_icon.setLayoutParams(ivParams);

		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_time = (TextView) findViewById(R.id.tv_time);
		tv_author = (TextView) findViewById(R.id.tv_author);
		tv_price = (TextView) findViewById(R.id.tv_price);
	}

	public void setThread(Thread2 thread, View parentView) {
		if (thread != null) {
			setImage(thread.getPpic(), parentView);
			tv_title.setText(thread.getSubject());
			tv_author.setText(thread.getAuthor());
			// dateline is used when present; a null or empty dateline falls back to dbdateline,
			// and both go through the same seconds-based formatting.
			if ((thread.getDateline() == null)
					|| thread.getDateline().equals("")) {
				setTime(thread.getDbdateline());
			} else {
				setTime(thread.getDateline());
			}

			// %1$s puts the price text after the yuan sign as it is, so a price of "199" shows as
			// ¥199.
			tv_price.setText(String.format("¥%1$s", thread.getPrice()));

			// Click handlers can read the thread back from the card with getTag.
			setTag(thread);
		}

	}

	// 根据时间返回描述性的时间
	public void setTime(String source_time) {
		// A null or empty value, or one that is not a whole number, is shown unchanged because the
		// catch leaves showTime as it was.
		String showTime = source_time;

		if (showTime != null && !showTime.equals("")) {
			try {
				// The value is in seconds and is turned into milliseconds; "1700000000" becomes
				// 1700000000000 before the date checks.
				long sourTime = Long.parseLong(source_time) * 1000;
				showTime = DateTools.timestampToStr(sourTime, "yyyy-MM-dd");

				// 当天
				if (DateTools.isToday(sourTime)) {
					showTime = "今天";
				}

				// 如果是一天前，显示为1天前
				else if (DateTools.isNDaysAgo(sourTime, 1)) {
					showTime = "1天前";
				}

			} catch (Exception e) {
			}
		}

		tv_time.setText(showTime);
	}

	// 设置图片
	public void setImage(String sourceUrl, final View parentView) {
		Log.d("digit", "url url" + sourceUrl);
		// Screens wider than 800 px ask for the 620px variant of the image; all others use the
		// half-size variant.
		String url = HtmlParseUtil.revisesRemoteImageURLToHalfpx(sourceUrl);
		if (Define.widthPx > 800) {
			url = HtmlParseUtil.revisesRemoteImageURLTo620px(sourceUrl);
		}
		Log.d("digit", "url url" + url);

		iv_icon.setImageResource(R.drawable.article_default);
		// The URL tag lets the download callback find this icon again through
		// parentView.findViewWithTag(url).
		iv_icon.setTag(url);

		String fileNamString = UrlImageViewHelper.getFilenameForUrl(url);

		File file = new File(fileNamString);

		// A file already saved under the URL's cache name is decoded directly, with no network
		// request.
		if (file.exists()) {
			Bitmap cachedBitmap = BitmapUtils.loBitmap620(context,
					fileNamString);
			iv_icon.setImageBitmap(cachedBitmap);
		} else if (DigitApp.getInstance().isConnectNet2()) {
			// The callback reads the bitmap back from the cache file for the URL rather than using
			// loadedBitmap directly.
			UrlImageViewHelper.loadUrlDrawable(context, url,
					new UrlImageViewCallback() {
						@Override
						public void onLoaded(ImageView imageView,
								Bitmap loadedBitmap, String url,
								boolean loadedFromCache) {
							if (loadedBitmap != null && parentView != null) {
								// The update only happens when some view under parentView still
								// carries this URL as its tag.
								View v = parentView.findViewWithTag(url);
								if (v != null && v instanceof ImageView) {
									Bitmap cachedBitmap = BitmapUtils
											.loBitmap620(
													context,
													UrlImageViewHelper
															.getFilenameForUrl(url));
									iv_icon.setImageBitmap(cachedBitmap);
									((ImageView) v)
											.setImageBitmap(cachedBitmap);
								}

							}
						}
					});
		} else {
			iv_icon.setImageResource(R.drawable.article_default);
		}

	}

}
