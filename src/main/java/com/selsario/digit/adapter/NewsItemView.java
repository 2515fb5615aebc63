/*
 * Renders a news Article as a list row with an icon, a category label and category icon, a title,
 * a summary and a time. The icon first comes from a file cache. If the cache has no file and the
 * network is up, UrlImageViewHelper downloads the image, and its callback finds the row again
 * through its URL tag before setting the bitmap. setArticle is the entry point and needs the
 * parent list view so that lookup can happen.
 */
package com.selsario.digit.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.Html;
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
import com.selsario.digit.modle.Article;
import com.selsario.digit.util.BitmapUtils;
import com.selsario.digit.util.DateTools;
import com.selsario.digit.util.HtmlParseUtil;
import com.selsario.digit.util.StringUtil;

import java.io.File;
import java.sql.Date;

public class NewsItemView extends LinearLayout {

	private ImageView iv_icon;
	private TextView tv_category;
	private ImageView iv_category;
	private TextView tv_title;
	private TextView tv_content;
	private TextView tv_time;
	private Context context;

	public NewsItemView(Context context) {
		super(context);
		this.context = context;
		// The layout is inflated with no parent and then added as this view's single child.
		View view = LayoutInflater.from(context).inflate(R.layout.news_item,
				null);
		addView(view);
		iv_icon = (ImageView) findViewById(R.id.iv_icon);
		iv_icon.setImageResource(R.drawable.article_default);
		tv_category = (TextView) findViewById(R.id.tv_category);
		iv_category = (ImageView) findViewById(R.id.iv_category);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_content = (TextView) findViewById(R.id.tv_content);
		tv_time = (TextView) findViewById(R.id.tv_time);
	}

	public void setImage(String rawUrl, final View parentView) {
		String url = HtmlParseUtil.revisesRemoteImageURLTo320px(rawUrl);
		Log.d("digit", "url url" + url);
		iv_icon.setImageResource(R.drawable.article_default);
		// The tag records which URL this row wants right now. A late download for an earlier URL
		// finds no view with that tag and is dropped.
		iv_icon.setTag(url);
		String fileNamString = UrlImageViewHelper.getFilenameForUrl(url);
		File file = new File(fileNamString);
		// A cached file is decoded at once with BitmapUtils.loBitmap200, so no download is
		// started.
		if (file.exists()) {
			Bitmap bitmap = BitmapUtils.loBitmap200(context, fileNamString);
			iv_icon.setImageBitmap(bitmap);
		} else {
			if (DigitApp.getInstance().isConnectNet2()) {
				UrlImageViewHelper.loadUrlDrawable(context, url,
						new UrlImageViewCallback() {

							@Override
							public void onLoaded(ImageView imageView,
									Bitmap loadedBitmap, String url,
									boolean loadedFromCache) {
								// The bitmap is decoded again from the cache file for that URL
								// rather than using loadedBitmap directly. It is applied only if
								// some view in parentView still carries this URL as its tag.
								if (loadedBitmap != null) {
									View view = parentView
											.findViewWithTag(url);
									if (view != null && view instanceof ImageView) {
										Bitmap bitmap = BitmapUtils
												.loBitmap200(
														context,
														UrlImageViewHelper
																.getFilenameForUrl(url));
										((ImageView) view)
												.setImageBitmap(bitmap);
									}
								}
							}
						});

			} else {
				// Offline with no cached file, the row keeps the default article picture.
				iv_icon.setImageResource(R.drawable.article_default);
			}
		}
	}

	public void setArticle(Article article, View parentView) {
		if (article != null) {
			// time starts as the raw dateline, so an empty dateline is shown as is. A null
			// dateline throws inside the try and is caught, leaving time null.
			String time = article.getDateline();
			try {
				if (!article.getDateline().equals("")) {
					Date date = new Date(
							Long.parseLong(article.getDateline()) * 1000L);
					time = DateTools.getDateString(date);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			setTitle(article.getTitle());
			setContent(article.getSummary());
			setTime(time);
			setImage(article.getPic_url(), parentView);
			tv_category.setText(article.getCatname());
			// The category name is mapped to an index into Define.CATEGORYNORMAL, which supplies
			// the category icon.
			int index = Define.getCategroyIndex(article.getCatname());
			iv_category.setImageResource(Define.CATEGORYNORMAL[index]);
		}
	}

	public void setTitle(String title) {
		String ntitle = StringUtil.removeAMP(title);
		tv_title.setText(Html.fromHtml(ntitle));
	}

	public void setContent(String tv_content) {
		String nstring = StringUtil.removeAMP(tv_content);
		this.tv_content.setText(Html.fromHtml(nstring));
	}

	public void setTime(String tv_time) {
		this.tv_time.setText(tv_time);
	}
}
