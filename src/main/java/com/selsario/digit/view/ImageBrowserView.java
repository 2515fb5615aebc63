/*
 * Shows a swipeable gallery of image URLs passed as one comma-separated extra, and offers share,
 * save and a button (ivYuanTu) that fetches the original-size version of the current page. The
 * constructor fills list from the URL string, wires the buttons and the ViewPaperGallery2, then
 * syncs the button with pageSelected. index is shared state: the gallery callbacks update it, and
 * save, share and DownloadOriginal read it to pick the current URL. Each action looks for a local
 * file first (the original's cache path, then the page URL's own path), and only then goes to the
 * network through ImageLoader or, for share, falls back to a bundled asset.
 */
package com.selsario.digit.view;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import androidx.core.content.FileProvider;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.selsario.digit.DigitApp;
import com.selsario.digit.R;
import com.selsario.digit.component.ViewPaperGallery2;
import com.selsario.digit.define.Define;
import com.selsario.digit.util.FileUtil;
import com.selsario.digit.util.HtmlParseUtil;
import com.selsario.digit.util.StringUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class ImageBrowserView extends BaseView {
	/**
	 * Image URLs in display order; only initData adds to it, so every index check below compares
	 * against a size fixed after construction.
	 */
	private ArrayList<String> list = new ArrayList<String>();
	/**
	 * Position of the current page; set from the "index" extra, then by pageSelected and
	 * onPageClick.
	 */
	private int index = 0;

	private ImageView ivYuanTu;
	private LinearLayout llProgress;

	private ProgressDialog dialog;

	public Context context;

	private String url;
	/**
	 * Cleared by the scan quality setting in initViews; while false, pageSelected keeps ivYuanTu
	 * hidden on every page.
	 */
	private boolean showOriginal = true;

	public ImageBrowserView(Context context) {
		super(context);
		this.context = context;
		addView(LayoutInflater.from(context).inflate(R.layout.image_browser, null),
				new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

		url = "";
		initialize();
	}

	/**
	 * Both extras are optional: without "url" the field stays null, list stays empty and the
	 * button stays hidden; without "index" the first page is used.
	 */
	public ImageBrowserView(Context context, Intent intent) {
		super(context);
		this.context = context;
		addView(LayoutInflater.from(context).inflate(R.layout.image_browser, null),
				new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

		if (intent != null && intent.getExtras() != null
				&& intent.getExtras().containsKey("url")) {
			url = intent.getExtras().getString("url");
		}
		if (intent != null && intent.getExtras() != null
				&& intent.getExtras().containsKey("index")) {
			index = intent.getExtras().getInt("index");
		}
		initialize();
	}

	/**
	 * 初始化
	 */
	private void initialize() {
		// initData must run before initViews because the gallery receives list through setData,
		// and pageSelected must run last because it uses ivYuanTu, which initViews looks up.
		initData();
		initViews();
		pageSelected(index);
	}

	private void initProgressDialog() {
		dialog = new ProgressDialog(context);
		dialog.setMessage("正在保存...");
		dialog.setIndeterminate(true);
		dialog.setCancelable(true);
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		// Null or empty input leaves list empty. Otherwise the string is split on commas, empty
		// pieces are skipped and the rest trimmed, e.g. "a.jpg, b.jpg,,c.jpg" gives three entries:
		// "a.jpg", "b.jpg", "c.jpg".
		if (url == null || url.equals("")) {
			return;
		}
		String[] urls = url.split(",");
		if (urls != null && urls.length > 0) {
			for (int i = 0; i < urls.length; i++) {
				if (!urls[i].equals("")) {
					list.add(urls[i].trim());
				}
			}
		} else {
			// Reached only when split returns no pieces; the whole string is then kept as one
			// entry.
			list.add(url);
		}
	}

	/**
	 * 初始化视图
	 */
	private void initViews() {
		// Built before any button is wired, so save() finds the dialog ready to show.
		initProgressDialog();
		llProgress = (LinearLayout) findViewById(R.id.ll_progress);

		ImageView ivShare = (ImageView) findViewById(R.id.iv_share);
		ivShare.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				share();
			}
		});

		ImageView ivSave = (ImageView) findViewById(R.id.iv_save);
		ivSave.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				save();
			}
		});

		ivYuanTu = (ImageView) findViewById(R.id.iv_yuantu);
		// Runs before appSettings is read. scanpic_quality "auto" hides the button only on Wi-Fi,
		// "original" always hides it, and any other value leaves showOriginal true.
		DigitApp.getInstance().persistLoad();
		String scanQuality = DigitApp.getInstance().appSettings.scanpic_quality;
		if (scanQuality.equals("auto")) {
			if (DigitApp.getInstance().isWifi()) {
				ivYuanTu.setVisibility(View.INVISIBLE);
				showOriginal = false;
			}
		} else if (scanQuality.equals("original")) {
			ivYuanTu.setVisibility(View.INVISIBLE);
			showOriginal = false;
		}
		ivYuanTu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DownloadOriginal();
			}
		});

		ViewPaperGallery2 viewPaperGallery = (ViewPaperGallery2) findViewById(R.id.page_gallery);
		viewPaperGallery.setData(list);
		viewPaperGallery
				.setViewPaperGalleryCallback(new ViewPaperGallery2.ViewPaperGalleryCallback() {
					@Override
					public void onPageSelected(int index) {
						pageSelected(index);
					}

					@Override
					public void onPageClick(int index) {
						// Tapping a page records it as current and closes the host; context must
						// be an Activity for this cast.
						ImageBrowserView.this.index = index;
						((Activity) context).finish();
					}
				});

		viewPaperGallery.setCurrentItem(index, true);
	}

	/**
	 * 页面切换
	 * 
	 * @param index
	 *            当前图片的索引
	 */
	public void pageSelected(int index) {
		this.index = index;
		// An empty list or an index past the end hides the button and stops, so list.get below is
		// not reached with such an index.
		if (list == null || list.size() <= 0 || index >= list.size()) {
			ivYuanTu.setVisibility(View.INVISIBLE);
			return;
		}
		String urlString = list.get(index);
		// The extension comes from the revised remote URL, but the cache check uses the
		// original-size URL's path. For example, a page whose revised URL ends in ".GIF"
		// lowercases to "gif", so the button hides even when no original is cached.
		String pathExtension = StringUtil.pathExtension(HtmlParseUtil.revisesRemoteImageURL(urlString));
		String filePathOriginal = Define.getFilenameForUrl(HtmlParseUtil.revisesRemoteImageURLToOriginal(urlString));
		File picCache = new File(filePathOriginal);
		if (picCache.exists() || pathExtension.toLowerCase().equals("gif")) {
			ivYuanTu.setVisibility(View.INVISIBLE);
		} else {
			if (showOriginal) {
				ivYuanTu.setVisibility(View.VISIBLE);
			} else {
				ivYuanTu.setVisibility(View.INVISIBLE);
			}
		}
	}

	private void save() {
		// Does nothing when index is past the end of list. Otherwise it shows the dialog, then
		// saves from the first source found: the cached original, the cached page image, or a
		// fresh download of the original.
		if (list == null || list.isEmpty() || list.size() <= index) {
			return;
		}
		if (dialog != null && !dialog.isShowing()) {
			dialog.show();
		}

		String urlString = list.get(index);
		String imagePath = Define.getFilenameForUrl(urlString);
		String originalPicUrl = HtmlParseUtil.revisesRemoteImageURLToOriginal(urlString);
		String originalFilePath = Define.getFilenameForUrl(originalPicUrl);
		if (new File(originalFilePath).exists()) {/** 如果原图存在 */
			boolean result = FileUtil.savePic(context, urlString, originalFilePath, Define.PIC_SAVE_PATH);
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			if (result) {
				Toast.makeText(context, "图片已保存至Pictures/Selrenix/文件夹", Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(context, "保存失败", Toast.LENGTH_SHORT).show();
			}
		} else if (new File(imagePath).exists()) {/** 如果大图存在 */
			boolean result = FileUtil.savePic(context, urlString, imagePath, Define.PIC_SAVE_PATH);
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			if (result) {
				Toast.makeText(context, "图片已保存至Pictures/Selrenix/文件夹", Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(context, "保存失败", Toast.LENGTH_SHORT).show();
			}
		} else if (DigitApp.getInstance().isConnectNet()) {
			// Only the original URL is requested. The listener resolves the cache path from the
			// URI it gets back and saves that file, so a loaded bitmap with no file on disk still
			// ends in the failure toast. onLoadingCancelled does nothing, so the dialog then stays
			// until the user cancels it, which setCancelable(true) allows.
			ImageLoader.getInstance().loadImage(originalPicUrl,
					new ImageLoadingListener() {
						@Override
						public void onLoadingStarted(String imageUri, View view) {
						}
						@Override
						public void onLoadingFailed(String imageUri,
								View view, FailReason failReason) {
							if (dialog != null && dialog.isShowing()) {
								dialog.dismiss();
							}
							Toast.makeText(context, "保存失败", Toast.LENGTH_SHORT).show();
						}
						@Override
						public void onLoadingComplete(String imageUri, View view,
								Bitmap loadedImage) {
							String imagePath = Define.getFilenameForUrl(imageUri);
							if (new File(imagePath).exists()) {
								boolean result = FileUtil.savePic(context, imageUri, imagePath, Define.PIC_SAVE_PATH);
								if (result) {
									Toast.makeText(context, "图片已保存至Pictures/Selrenix/文件夹", Toast.LENGTH_SHORT).show();
								} else {
									Toast.makeText(context, "保存失败", Toast.LENGTH_SHORT).show();
								}
							} else {
								Toast.makeText(context, "保存失败", Toast.LENGTH_SHORT).show();
							}
							if (dialog != null && dialog.isShowing()) {
								dialog.dismiss();
							}
						}
						@Override
						public void onLoadingCancelled(String imageUri,
								View view) {
						}
					});
		} else {
			// Reached only when neither cached file exists and the connection check above failed.
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			if (!DigitApp.getInstance().isConnectNet()) {
				Toast.makeText(context, "没有网络", Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(context, "保存失败", Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * 加载原始图片
	 */
	private void DownloadOriginal() {
		// Shows llProgress and hides the button while working. Every path ends by hiding
		// llProgress, and the button reappears only on failure, cancellation or no network, so the
		// user can retry.
		if (list == null || list.isEmpty() || list.size() <= index) {
			return;
		}
		llProgress.setVisibility(View.VISIBLE);
		ivYuanTu.setVisibility(View.INVISIBLE);

		final String picUrl = list.get(index);
		String urlString = HtmlParseUtil.revisesRemoteImageURLToOriginal(picUrl);
		String imagePath = Define.getFilenameForUrl(urlString);

		if (new File(imagePath).exists()) { /** 如果本地存在图片则直接加载 */
			// The page view is found by a tag equal to the list URL, not the original URL. If no
			// view carries that tag, nothing is displayed, but the progress and button state still
			// reset.
			SubsamplingScaleImageView photoView = (SubsamplingScaleImageView) findViewWithTag(picUrl);
			if (photoView != null) {
				photoView.setImage(ImageSource.uri(imagePath));
				photoView.setContentDescription("bitmap");
			}
			ivYuanTu.setVisibility(View.INVISIBLE);
			llProgress.setVisibility(View.GONE);
		} else if (DigitApp.getInstance().isConnectNet()) {
			ImageLoader.getInstance().loadImage(urlString,
					new ImageLoadingListener() {
						@Override
						public void onLoadingStarted(String imageUri, View view) {
						}
						@Override
						public void onLoadingFailed(String imageUri,
								View view, FailReason failReason) {
							Toast.makeText(context, "原图下载失败", Toast.LENGTH_SHORT).show();
							ivYuanTu.setVisibility(View.VISIBLE);
							llProgress.setVisibility(View.GONE);
						}
						@Override
						public void onLoadingComplete(String imageUri, View view,
								Bitmap loadedImage) {
							// The decoded bitmap is not used. The view is pointed at the cache
							// file for the loaded URI, or at the placeholder drawable when no such
							// file exists; the content description records which one was set.
							String imagePath = Define.getFilenameForUrl(imageUri);
							File pic = new File(imagePath);
							SubsamplingScaleImageView photoView = (SubsamplingScaleImageView) findViewWithTag(picUrl);
							if (pic.exists()) {
								if (photoView != null) {
									photoView.setImage(ImageSource.uri(imagePath));
									photoView.setContentDescription("bitmap");
								}
							} else {
								if (photoView != null) {
									photoView.setImage(ImageSource.resource(R.drawable.article_default));
									photoView.setContentDescription("default");
								}
							}
							ivYuanTu.setVisibility(View.INVISIBLE);
							llProgress.setVisibility(View.GONE);
						}
						@Override
						public void onLoadingCancelled(String imageUri,
								View view) {
							ivYuanTu.setVisibility(View.VISIBLE);
							llProgress.setVisibility(View.GONE);
						}
					});
		} else {
			Toast.makeText(context, "网络出错", Toast.LENGTH_SHORT).show();
			ivYuanTu.setVisibility(View.VISIBLE);
			llProgress.setVisibility(View.GONE);
		}
	}

	/**
	 * 分享
	 */
	private void share() {
		// Skips silently when index is past the end of list.
		if (list != null && list.size() > 0 && list.size() > index) {
			String picUrl = list.get(index);

			String originalImagePath = Define.getFilenameForUrl(HtmlParseUtil.revisesRemoteImageURLToOriginal(picUrl));
			String imagePath = Define.getFilenameForUrl(picUrl);

			String pathExtension = StringUtil.pathExtension(HtmlParseUtil.revisesRemoteImageURL(picUrl));

			// Every share reuses one temp name in the share directory, e.g. extension jpg gives
			// share_temp.jpg. An existing file is deleted and recreated empty before the copy
			// writes to it.
			String filePathString = DigitApp.getInstance().getShareTempDir()
					+ "share_temp." + pathExtension;
			if (new File(filePathString).exists()) {
				new File(filePathString).delete();
				try {
					new File(filePathString).createNewFile();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

			// The cached original is preferred over the page's own cached image. After a
			// successful copy, a media-scan broadcast is sent for the temp file.
			if (new File(originalImagePath).exists()) {
				boolean result = FileUtil.copyFileWithResult(originalImagePath, filePathString);
				if (result) {
					Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
					File file = new File(filePathString);
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
						mediaScanIntent.setData(FileProvider.getUriForFile(context, "com.selsario.digit.fileProvider", file));
					} else {
						Uri contentUri = Uri.fromFile(file);
						mediaScanIntent.setData(contentUri);
					}
					context.sendBroadcast(mediaScanIntent);
				}
			} else if (new File(imagePath).exists()) {
				boolean result = FileUtil.copyFileWithResult(imagePath, filePathString);
				if (result) {
					Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
					File file = new File(filePathString);
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
						mediaScanIntent.setData(FileProvider.getUriForFile(context, "com.selsario.digit.fileProvider", file));
					} else {
						Uri contentUri = Uri.fromFile(file);
						mediaScanIntent.setData(contentUri);
					}
					context.sendBroadcast(mediaScanIntent);
				}
			} else {
				// With neither image cached, the bundled icon.png asset is copied out under a name
				// built from that string's hashCode. The path returned by getFileFromAssetsFile is
				// shared instead.
				filePathString = DigitApp.getInstance().getShareTempDir()
						+ "icon.png".hashCode();
				File file = new File(filePathString);
				if (file.exists()) {
					file.delete();
				}
				filePathString = DigitApp.getInstance().getFileFromAssetsFile("icon.png", filePathString);
			}
			shareMsg(context, filePathString);
		}
	}

	/** 调用第三方应用分享图片 */
	private void shareMsg(Context context, String imgPath) {
		// Returns without opening anything when imgPath is not an existing regular file. The
		// read-permission flag lets the chosen app open the content URI, and
		// FLAG_ACTIVITY_NEW_TASK allows starting from a Context that is not an Activity.
		Intent intent = new Intent(Intent.ACTION_SEND);

		File file = new File(imgPath);
		if (!file.exists() || !file.isFile()) {
			return;
		}

		intent.setType("image/*");
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			intent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(context, "com.selsario.digit.fileProvider", file));
		} else {
			Uri uri = Uri.fromFile(file);
			intent.putExtra(Intent.EXTRA_STREAM, uri);
		}
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(Intent.createChooser(intent, "分享"));
	}
}
