/*
 * Renders an Article's date, title, text and picture into a full-screen pop-up. It then draws that
 * layout's scroll content into one tall bitmap and saves it as share_temp.png in the app's share
 * temp directory. The constructor fills the views and starts the picture load at once. show()
 * opens the window and starts SetScreenshotTask, which waits for picDone or isCancel. It then
 * calls getBitmapByView on the main thread, which starts SetSaveTask to write the PNG. The outcome
 * is kept in isDone for getIsDone, and each path ends by closing both the pop-up and the progress
 * dialog.
 */
package com.selsario.digit.component;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.AsyncTask;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import com.selsario.digit.DigitApp;
import com.selsario.digit.R;
import com.selsario.digit.define.Define;
import com.selsario.digit.imagehelper.UrlImageViewCallback;
import com.selsario.digit.imagehelper.UrlImageViewHelper;
import com.selsario.digit.modle.Article;
import com.selsario.digit.util.BitmapUtils;
import com.selsario.digit.util.DateTools;
import com.selsario.digit.util.EmojiParser;
import com.selsario.digit.util.HtmlParseUtil;
import com.selsario.digit.util.UrlSpanUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.sql.Date;

public class DailySpeechScreenShotPopup {
	private Context context;
	private PopupWindow popupWindow;
	private View view;
	private ScrollView svContent;
	private TextView tvYearWeek;
	private TextView tvDay;
	private TextView tvContent;
	private TextView tvMonth;
	private TextView tvTitle;
	private TextView tvPicSource;
	private ImageView ivPic;
	private ProgressDialog dialog;
	private Article article = new Article();
	private String platform = "";
	/**
	 * Set once the picture is on screen, already cached, or when there is no picture URL. The
	 * capture task waits for this flag.
	 */
	private volatile boolean picDone = false;
	/**
	 * Set by either back-key listener so that the waiting capture task stops.
	 */
	private volatile boolean isCancel = false;
	private volatile int isDone = 0; // 0,1,2,3 开始、成功、取消、错误

	public DailySpeechScreenShotPopup(Context context, Article article,
			String platform) {
		this.context = context;
		LayoutInflater mLayoutInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		view = mLayoutInflater.inflate(R.layout.daily_speech_screen_shot, null);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		view.setLayoutParams(layoutParams);
		this.article = article;
		this.platform = platform;
		initialize();
	}

	private void initialize() {
		// The progress dialog must exist before initView, because initView shows it and both back
		// handlers dismiss it.
		initProgressDialog();
		initView();
		loadData();
	}

	private void initView() {
		// The progress dialog appears during construction, before show() is called.
		dialog.show();
		svContent = (ScrollView) view.findViewById(R.id.sv_content);
		ivPic = (ImageView) view.findViewById(R.id.iv_pic);
		tvYearWeek = (TextView) view.findViewById(R.id.tv_year_week);
		tvDay = (TextView) view.findViewById(R.id.tv_day);
		tvContent = (TextView) view.findViewById(R.id.tv_content);
		tvTitle = (TextView) view.findViewById(R.id.tv_title);
		tvMonth = (TextView) view.findViewById(R.id.tv_month);
		tvPicSource = (TextView) view.findViewById(R.id.tv_pic_source);
		view.setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if(keyCode == KeyEvent.KEYCODE_BACK){
					// Back marks the run as cancelled (2) and sets isCancel so the waiting task
					// ends. The view's listener does not check the key action, so it runs for both
					// the press and the release.
					isDone = 2;
					isCancel = true;
					disMiss();
				}
				return false;
			}
		});
	}

	private void initProgressDialog() {
		dialog = new ProgressDialog(context);
		dialog.setMessage("正在处理图片，请稍等...");
		dialog.setIndeterminate(true);
		// The dialog cannot be cancelled in the usual way, so this key listener is the only thing
		// that closes it with back. It acts only on the press.
		dialog.setCancelable(false);
		dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK
						&& event.getAction() == KeyEvent.ACTION_DOWN) {
					isDone = 2;
					isCancel = true;
					disMiss();
				}
				return false;
			}
		});
	}

	private void loadData() {
		// With a null article, none of the views are filled and picDone stays false, so a capture
		// started by show() waits until back is pressed.
		if (article != null) {
			handleTime();
			handleTitle();
			handleContent();
			setPicSource(article.getFromurl());
			handlePic();
		}
	}

	private void handleTime() {
		Date date;
		try {
			// dateline holds seconds and Date takes milliseconds: "1000" becomes 1,000,000 ms. A
			// null or non-numeric value is caught and falls back to the current time.
			date = new Date(Long.parseLong(article.getDateline()) * 1000);
		} catch (Exception e) {
			date = new Date(System.currentTimeMillis());
		}
		int year = DateTools.getYear(date);
		String week = DateTools.getWeekEnglish(date);
		tvYearWeek.setText(year + " " + week);
		String month = DateTools.getMonth(date) + "";
		tvMonth.setText(month);
		String day = DateTools.getDayOfMonth(date) + "";
		tvDay.setText(day);
	}

	private void handleTitle() {
		tvTitle.setText(article.getTitle());
	}

	private void handleContent() {
		tvContent.setMovementMethod(LinkMovementMethod.getInstance());
		String content = article.getContent();
		int width = 18;
		int height = 18;
		SpannableStringBuilder ssb;
		// fromHtml strips the markup down to plain text. Emoji codes are then turned into 18x18
		// images, and URLs and @ mentions into spans that LinkMovementMethod makes clickable.
		content = Html.fromHtml(content).toString();
		ssb = EmojiParser.revisesEmotionToSSBuilder(content, width, height);
		ssb = UrlSpanUtil.handleUrlAndAt(ssb, context, "normal");
		tvContent.setText(ssb);
	}

	private void handlePic() {
		String imgUrl = article.getPic_url();
		// Without a picture URL there is nothing to wait for, so the capture can start as soon as
		// show() runs.
		if (TextUtils.isEmpty(imgUrl)) {
			picDone = true;
		} else {
			String revisesImgUrl = HtmlParseUtil
					.revisesRemoteImageURLToMatchPx(imgUrl);
			// 图片缓存路径
			String imagePath = Define.getFilenameForUrl(revisesImgUrl);
			// 先从本地读取图片，如果没有就直接下载
			File imgFile1 = new File(imagePath);
			// A cached file is decoded at once on this thread. Otherwise picDone stays false until
			// the download callback runs.
			if (imgFile1.exists()) {
				Bitmap bitmap = BitmapUtils.loadBitmapFromFile(imagePath);
				ivPic.setImageBitmap(bitmap);
				picDone = true;
			} else {
				UrlImageViewHelper.loadUrlDrawable(context, revisesImgUrl,
						new UrlImageViewCallback() {
							@Override
							public void onLoaded(ImageView imageView,
									Bitmap loadedBitmap, String url,
									boolean loadedFromCache) {
								// The bitmap is decoded again from the cache file for the URL the
								// callback reports, rather than using loadedBitmap.
								String imagePath = Define
										.getFilenameForUrl(url);
								Bitmap bitmap = BitmapUtils
										.loadBitmapFromFile(imagePath);
								ivPic.setImageBitmap(bitmap);
								picDone = true;
							}
						});
			}
		}

	}

	public void setPicSource(String form) {
		tvPicSource.setText(form);
	}

	public void disMiss() {
		// Each part is dismissed only if it exists and is showing, so the many callers can all
		// call this without checking first.
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
		}
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	public void show(View parentView) {
		// The window is created on the first call and reused afterwards.
		if (popupWindow == null) {
			popupWindow = new PopupWindow(view,
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.MATCH_PARENT);
		}
		// A null parentView shows nothing and starts no capture.
		if (parentView != null) {
			popupWindow.setFocusable(true);
			popupWindow.showAtLocation(parentView, Gravity.NO_GRAVITY, 0, 0);
			String filePathString = DigitApp.getInstance().getShareTempDir()
					+ "share_temp.png";
			File file = new File(filePathString);
			if (file.exists()) {
				file.delete();
			}
			// Runs on the thread pool rather than AsyncTask's default serial queue, so its waiting
			// loop does not hold up other serial tasks.
			new SetScreenshotTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}
	}

	/**
	 * 0 while running, 1 when the PNG was saved, 2 after a back press, 3 when the capture or the
	 * save failed.
	 */
	public int getIsDone() {
		return isDone;
	}

	/**
	 * 长截图
	 */
	private void getBitmapByView() {
		// h adds up the heights of the scroll view's children, which is the full content height
		// rather than only the visible part.
		int h = 0;
		Bitmap bitmap;
		for (int i = 0; i < svContent.getChildCount(); i++) {
			h += svContent.getChildAt(i).getHeight();
		}
		// A popup not laid out yet, or with nothing in its scroll view, has no size to draw; that
		// counts as a failed capture rather than a 0-sized bitmap, which would throw.
		if (svContent.getWidth() == 0 || h == 0) {
			isDone = 3;
			disMiss();
			return;
		}
		// 创建对应大小的bitmap
		bitmap = Bitmap.createBitmap(svContent.getWidth(), h,
				Bitmap.Config.ARGB_8888);
		final Canvas canvas = new Canvas(bitmap);
		svContent.draw(canvas);

		new SetSaveTask(bitmap).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	private class SetScreenshotTask extends AsyncTask<Void, Void, String> {

		@Override
		protected String doInBackground(Void... params) {
			String isSuccess="1";
			while (true) {
				if (picDone) {
					break;
				}
				if (isCancel) {
					isSuccess = "2";
					break;
				}
			}
			return isSuccess;
		}

		@Override
		protected void onPostExecute(String result) {
			// This runs on the main thread, so getBitmapByView can measure and draw the views
			// here.
			if(result.equals("1")){
				getBitmapByView();
			}else if(result.equals("2")){
				isDone = 2;
				disMiss();
			}else {
				isDone = 3;
				disMiss();
			}
			
			super.onPostExecute(result);
		}

	}

	/**
	 * 耗时操作，放到子线程
	 */
	private class SetSaveTask extends AsyncTask<Void, Void, Boolean> {
		Bitmap bitmap;

		public SetSaveTask(Bitmap bitmap) {
			this.bitmap = bitmap;
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			String filePathString = DigitApp.getInstance().getShareTempDir()
					+ "share_temp.png";
			File file = new File(filePathString);
			if (file.exists()) {
				file.delete();
			}
			FileOutputStream out;
			boolean isSuccess = true;
			try {
				out = new FileOutputStream(filePathString);
				// PNG is lossless, so the quality value 100 is ignored.
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
				out.flush();
				out.close();
				isSuccess = true;
				// Dropping the reference once the file is written lets the large capture bitmap be
				// freed.
				bitmap = null;
			} catch (IOException e) {
				// A failed write returns false, and onPostExecute then records error (3).
				isSuccess = false;
				e.printStackTrace();
			}
			return isSuccess;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			if (result) {
				isDone = 1;
			} else {
				isDone = 3;
			}
			disMiss();
			super.onPostExecute(result);
		}

	}
}
