/*
 * Builds an off-screen card of an article (author, title, cleaned text, date and up to nine
 * images) in a full-screen popup, renders it to a PNG and records the outcome in isDone. The
 * constructor fills the views at once and starts any missing image downloads, with each image's
 * state held in isPicDownloaded. show() displays the popup and starts SetScreenshotTask, which
 * waits on a background thread until every image is settled or the user cancels. On success
 * getBitmapByView() draws the scroll view's content into a bitmap, and SetSaveTask writes it to
 * share_temp.png before the popup closes. Callers read getIsDone() afterwards.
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
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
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
import com.selsario.digit.util.StringUtil;
import com.selsario.digit.util.UrlSpanUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

/**
 * 分享截图弹窗
 */
public class ShareScreenshotViewPopup {

	
	
	private Context context;
	
	private View view;
	private PopupWindow popupWindow;
	
	private ProgressDialog dialog ;
	private com.selsario.digit.component.CircleImageView iv_authorpic;
	private TextView tv_authorname, tv_title, tv_content, tv_time;
	private ScrollView sv_content;
	private LinearLayout ll_images;
	private ImageView iv_attach, iv_attach1, iv_attach2, iv_attach3, iv_attach4,
			iv_attach5, iv_attach6, iv_attach7, iv_attach8;

	private Article shareArticle = new Article();
	
	/**
	 * One entry per shown image: "0" still loading, "1" ready or skipped, "2" download failed.
	 * Download callbacks write to it and the wait task reads it, both under its own lock.
	 */
	private ArrayList<String> isPicDownloaded;

	/**
	 * Set by either back-key listener and read by the background wait loop so it can stop with
	 * result "2".
	 */
	private volatile boolean isCancel = false;
	private volatile int isDone = 0 ;//0:初始状态 1：dismiss 2:取消 3:截图失败
	/**
	 * Number of image slots in use, 0 to 9; stays -1 until setImage runs.
	 */
	private int size = -1 ;
	
	public ShareScreenshotViewPopup(Context context, Article shareArticle) {
		this.context = context;
		LayoutInflater li = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		view = li.inflate(R.layout.share_screenshot, null);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		view.setLayoutParams(layoutParams);
		this.shareArticle = shareArticle;
		initialize();
	}

	/**
	 * The order matters: initView calls dialog.show(), so the dialog must exist first, and
	 * loadData writes into the views that initView looks up.
	 */
	private void initialize() {
		initProgressDialog();
		initView();
		loadData();

	}

	
	private void initView() {
		dialog.show();
		sv_content = (ScrollView) view.findViewById(R.id.sv_content);
		iv_authorpic = (CircleImageView) view.findViewById(R.id.iv_authorpic);
		tv_authorname = (TextView) view.findViewById(R.id.tv_authorname);
		tv_title = (TextView) view.findViewById(R.id.tv_title);
		tv_content = (TextView) view.findViewById(R.id.tv_content);
		tv_time = (TextView) view.findViewById(R.id.tv_time);
		ll_images = (LinearLayout) view.findViewById(R.id.ll_images);
		iv_attach = (ImageView) view.findViewById(R.id.iv_attach);
		iv_attach1 = (ImageView) view.findViewById(R.id.iv_attach1);
		iv_attach2 = (ImageView) view.findViewById(R.id.iv_attach2);
		iv_attach3 = (ImageView) view.findViewById(R.id.iv_attach3);
		iv_attach4 = (ImageView) view.findViewById(R.id.iv_attach4);
		iv_attach5 = (ImageView) view.findViewById(R.id.iv_attach5);
		iv_attach6 = (ImageView) view.findViewById(R.id.iv_attach6);
		iv_attach7 = (ImageView) view.findViewById(R.id.iv_attach7);
		iv_attach8 = (ImageView) view.findViewById(R.id.iv_attach8);

		view.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					// Fires on both key down and key up, unlike the dialog's listener, which
					// reacts to ACTION_DOWN only.
					isCancel = true;
					isDone = 2;
					disMiss();
				}
				return false;
			}
		});

	}

	private void loadData() {

		isPicDownloaded = new ArrayList<String>();
		
		// The dateline is in seconds, so it is multiplied by 1000 before formatting; 1700000000
		// becomes a "yyyy.M.d" string. Any exception, such as a non-numeric or null dateline, is
		// caught and the time keeps the raw value; the other fields are still filled.
		if (shareArticle!= null) {
			String time = shareArticle.getDateline();
			try {
				if (!shareArticle.getDateline().equals("")) {
					time = DateTools.timestampToStr(
							Long.parseLong(shareArticle.getDateline()) * 1000,
							"yyyy.M.d");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			setTitle(shareArticle.getTitle());
			setContent(shareArticle.getContent());
			setTime(time);
			setAuthor(shareArticle.getAuthor());
			setImage(shareArticle.getPicattachList());
			Glide.with(context)
					.load(Define.avatarmiddle + shareArticle.getAuthorid())
					.dontAnimate()
					.placeholder(R.drawable.user_pic_default).into(iv_authorpic);
		}
	}

	private void initProgressDialog() {
	    dialog = new ProgressDialog(context);
		dialog.setMessage("正在处理图片，请稍等...");
		dialog.setIndeterminate(true);
		// Back cannot close the dialog by itself; its key listener instead marks a cancel, and
		// disMiss() closes both the dialog and the popup.
		dialog.setCancelable(false);
 		
		dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialogInterface, int keyCode,
					KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
					isCancel = true;
					isDone = 2;
					disMiss();
				}
				return false;
			}
		});
	}

	public void setTitle(String title) {
		// removeAMP only turns "\r\n" and "\r" into "\n" before the title is read as HTML.
		String string = removeAMP(title);
		tv_title.setText(Html.fromHtml(string));

	}

	public void setAuthor(String time) {
		tv_authorname.setText(time);
	}

	public void setTime(String time) {
		tv_time.setText(time);
	}

	public void setContent(String content) {
		String parsedContent = parseTopicMessage(content);
		tv_content.setMovementMethod(LinkMovementMethod.getInstance());
		// The HTML is reduced to plain text, emoticons are drawn at 16 by 16, and then URL and @
		// spans are added; LinkMovementMethod makes those spans clickable.
		SpannableStringBuilder ssb = EmojiParser
				.revisesEmotionToSSBuilder(
						Html.fromHtml(parsedContent).toString(), 16,16);
		ssb = UrlSpanUtil.handleUrlAndAt(ssb, context, "share");
		tv_content.setText(ssb);
	}

	public void setImage(ArrayList<String> picattach) {
		if (picattach == null) {
			size = 0;
			ll_images.setVisibility(View.GONE);
		} else {
			size = picattach.size();
			// Capped at 9 because getAttachImageView maps only indices 0 to 8 to views in the
			// layout.
			if (size > 9) {
				size = 9;
			}

			if (size < 1) {
				ll_images.setVisibility(View.GONE);
			} else {
				ll_images.setVisibility(View.VISIBLE);
				int i ;
				// Every slot starts as "0" before any branch below sets it, so the wait task sees
				// a full-length list.
				for (i = 0; i < size; i++) {
					isPicDownloaded.add("0");
				}
				for ( i = 0; i < size; i++) {
			        getAttachImageView(i).setVisibility(View.VISIBLE);
					String picUrl = picattach.get(i);
					String picUrl_match = HtmlParseUtil
							.revisesRemoteImageURLToMatchPx(picUrl);
					String picUrl_download = HtmlParseUtil
							.revisesRemoteImageURLTo680px(picUrl);
					String pathExtension = StringUtil
							.pathExtension(HtmlParseUtil
									.revisesRemoteImageURL(picUrl));
					// Only gif, jpg, png and jpeg count as images. A local file for the original
					// URL is tried first, then one for the resized "match" URL. Only when both are
					// missing is the 680px version downloaded, and its slot stays "0" until the
					// callback writes "1" or, if no cached file exists, "2".
					if (pathExtension.toLowerCase().equals("gif")
							|| pathExtension.toLowerCase().equals("jpg")
							|| pathExtension.toLowerCase().equals("png")
							|| pathExtension.toLowerCase().equals("jpeg")) {

						String fileNamString = Define
								.getFilenameForUrl(picUrl);
						if (new File(fileNamString).exists() == true) {
							Bitmap bitmap = BitmapUtils.loBitmap680(context,
									fileNamString);
							if (bitmap != null) {
								getAttachImageView(i).setImageBitmap(bitmap);
							}
							isPicDownloaded.set(i, "1");
						} else {
							fileNamString = Define
									.getFilenameForUrl(picUrl_match);
							if (new File(fileNamString).exists() == true) {
								Bitmap bitmap = BitmapUtils.loBitmap680(
										context, fileNamString);
								if (bitmap != null) {
									getAttachImageView(i).setImageBitmap(bitmap);
								}
								isPicDownloaded.set(i, "1");
							} else {
								final int position = i ;
								UrlImageViewHelper.loadUrlDrawable(context, picUrl_download,
										new UrlImageViewCallback() {
											@Override
											public void onLoaded(ImageView imageView,
													Bitmap loadedBitmap,
													String url,
													boolean loadedFromCache) {
												String filename = Define
														.getFilenameForUrl(url);
												if (new File(filename).exists() == true) {
													Bitmap bitmap = BitmapUtils
															.loBitmap680(context,
																	filename);
													if (bitmap != null) {
														getAttachImageView(position).setImageBitmap(bitmap);
													}
													synchronized (isPicDownloaded) { isPicDownloaded.set(position, "1"); }
												}  else {
													synchronized (isPicDownloaded) { isPicDownloaded.set(position, "2"); }
												}
											}
										});
							}
						}
					} else {
						// A non-image attachment is hidden and marked "1" so the wait task does
						// not block on it.
						getAttachImageView(i).setVisibility(View.GONE);
						isPicDownloaded.set(i, "1");
					}

					final int position = i ;
					ViewTreeObserver vto2 = getAttachImageView(i).getViewTreeObserver();
					// Runs once after the first layout, then removes itself. It fixes the view's
					// width to its measured width, lets the height wrap, and caps the height at
					// five times the width: a 300 px wide image may be up to 1500 px tall.
					vto2.addOnGlobalLayoutListener (new ViewTreeObserver.OnGlobalLayoutListener() {
							@Override
							public void onGlobalLayout() {
								getAttachImageView(position).getViewTreeObserver().removeGlobalOnLayoutListener(this)	;
								ViewGroup.LayoutParams para = getAttachImageView(position).getLayoutParams();
								para.width = getAttachImageView(position).getWidth();
								para.height = ViewGroup.LayoutParams.WRAP_CONTENT;
								getAttachImageView(position).setLayoutParams(para);
								getAttachImageView(position).setMaxWidth(getAttachImageView(position).getWidth());
								getAttachImageView(position).setMaxHeight(getAttachImageView(position).getWidth() * 5);
						}
					});
					
				}
			}
		}
	}

	
	private ImageView getAttachImageView(int num) {
		ImageView imageView;
		switch (num) {
		case 0:
			imageView = iv_attach;
			break;
		case 1:
			imageView = iv_attach1;
			break;
		case 2:
			imageView = iv_attach2;
			break;
		case 3:
			imageView = iv_attach3;
			break;
		case 4:
			imageView = iv_attach4;
			break;
		case 5:
			imageView = iv_attach5;
			break;
		case 6:
			imageView = iv_attach6;
			break;
		case 7:
			imageView = iv_attach7;
			break;
		case 8:
			imageView = iv_attach8;
			break;
		default:
			// Indices above 8 get a new ImageView that is not in the layout; setImage never asks
			// for one because size is capped at 9.
			imageView = new ImageView(context);
			break;
		}
		return imageView;
	}

	/**
	 * Cleans the BBCode, converts it to HTML and removes every img tag, since images are shown in
	 * the separate image views. If the result starts with a div, only the inner HTML of the first
	 * body child with non-blank text is kept; if every child is blank, the loop leaves the last
	 * child in ele.
	 */
	private String parseTopicMessage(String text) {
		if (text != null) {
			text = HtmlParseUtil.removeRubbishBBCode(text);
			text = HtmlParseUtil.bbCode2HtmlRemoveMediaFlag(text);
			String reg = "<img[^>]+src=\"([^>]+?)\"*>";
			String str = "";
			Pattern p = Pattern.compile(reg);
			Matcher m = p.matcher(text);
			while (m.find()) {
				str = m.group(0);
				text = text.replace(str, "");
			}

			if (text.startsWith("<div")) {
				Document doc = Jsoup.parseBodyFragment(text);
				Element ele = doc.body().child(0);
				for (int i = 0; i < doc.body().children().size(); i++) {
					ele = doc.body().child(i);
					if (!ele.text().trim().equals("")) {
						break;
					} else {
						continue;
					}
				}
				text = ele.html();
			}
		}
		return text;
	}

	private String removeAMP(String str) {
		String text = str.replace("\r\n", "\n").replace("\r", "\n");
		return text;
		
	}
	
	/**
	 * Closes the popup and the progress dialog, each only if it is showing, so it can be called
	 * from several paths in any order.
	 */
	public void disMiss() {
		if (popupWindow!= null && popupWindow.isShowing()) {
			popupWindow.dismiss();
		}
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}
	
	public void show(View contentview) {
		if (popupWindow == null) {
			popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		}
		if (contentview != null) {
			popupWindow.setFocusable(true);
			popupWindow.showAtLocation(contentview, Gravity.NO_GRAVITY, 0,
					0);
		    // Removes any earlier share_temp.png before the capture starts, so a file left from a
		    // previous run is gone before SetSaveTask writes a new one.
		    String filePathString = DigitApp.getInstance().getShareTempDir() + "share_temp.png";
		    if (new File(filePathString).exists() == true) {
		    	new File(filePathString).delete() ;
		    }
		    new SetScreenshotTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}
	}

	/**
	 * Result codes: "1" all images settled, "2" cancelled, "0" at least one download failed.
	 */
	private class SetScreenshotTask extends AsyncTask<Void, Void, String> {
		@Override
		protected String doInBackground(Void... params) {
			String isSuccess = "0" ; //0:表示失败 1:表示成功 2：取消
			boolean hasDone = true ;
			// Polls with no sleep until a result is set. Each pass scans slots in order: a "0"
			// ends the scan and the loop repeats, a "2" means failure, and reaching the last slot
			// as "1" means success. For size 3, ["1","0","1"] keeps waiting, ["1","2","0"] fails
			// at index 1 and ["1","1","1"] succeeds at index 2. With size 0 the scan is skipped
			// and the result is success.
			while (hasDone) {
				if (isCancel) {
					isSuccess = "2";
					hasDone = false ;
					break ;
				}
				if (size == 0) {
					isSuccess = "1";
					hasDone = false ;
				}
		        int i;
				synchronized (isPicDownloaded) {
				for ( i = 0; i < size; i++) {
					if (!isPicDownloaded.get(i).equals("0")) {
						if (isPicDownloaded.get(i).equals("2")) {
							isSuccess = "0";
							hasDone = false ;
							break ;
						}
						if (i == (size - 1) && isPicDownloaded.get(i).equals("1")) {
							isSuccess = "1";
							hasDone = false ;
							break ;
						}
					} else {
			            break ;
					}
				}
				}
			}
			return isSuccess;
		}

		@Override
		protected void onPostExecute(String result) {
			// Runs on the UI thread, so drawing the view in getBitmapByView happens on the thread
			// that owns it.
			if (result.equals("1")) {
				getBitmapByView();
			} else if(result.equals("2")){
				isDone = 2;
				disMiss();
			} else {
				isDone = 3;
				disMiss();
			}
			super.onPostExecute(result);
		}
	}

	public int getIsDone() {
		return isDone;
	}

	private void getBitmapByView() {
		int h = 0;
		// 获取ScrollView实际高度
		for (int i = 0; i < sv_content.getChildCount(); i++) {
			h += sv_content.getChildAt(i).getHeight();
		}
		// A popup not laid out yet, or with nothing in its scroll view, has no size to draw; that
		// counts as a failed capture rather than a 0-sized bitmap, which would throw.
		if (sv_content.getWidth() == 0 || h == 0) {
			isDone = 3;
			disMiss();
			return;
		}
		// 创建对应大小的bitmap
		Bitmap bitmap = Bitmap.createBitmap(sv_content.getWidth(), h,
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		sv_content.draw(canvas);
		// The bitmap is drawn on the UI thread, but PNG encoding and file writing run on the
		// thread pool.
		new SetSaveTask(bitmap).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}
	
	private class SetSaveTask extends AsyncTask<Void, Void, Boolean> {
		 Bitmap bitmap ;
		 public SetSaveTask(Bitmap bitmap) {
			 this.bitmap = bitmap ;
		 }
		@Override
		protected Boolean doInBackground(Void... params) {
			boolean isSuccess = false;
			String filePathString = DigitApp.getInstance().getShareTempDir() + "share_temp.png";
			if (new File(filePathString).exists() == true) {
				new File(filePathString).delete() ;
			}
			try {
				FileOutputStream out = new FileOutputStream(filePathString);
				if (out != null) {
					// The PNG is encoded straight into the file at quality 100, and success is
					// recorded only after the stream is flushed and closed. Any IOException from
					// opening, writing or closing returns false.
					bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
					out.flush();
					out.close();
					isSuccess = true;
					bitmap = null ;
				}
			} catch (IOException e) {
				isSuccess = false;
				e.printStackTrace();
			}
			return isSuccess;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			// Records 1 for a saved file or 3 for a failed write, then closes the popup and the
			// dialog in both cases.
			if (result) {
				isDone = 1 ;
			} else {
				isDone = 3 ;
			}
			disMiss();
			super.onPostExecute(result);
		}
	}

}
