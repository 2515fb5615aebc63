/*
 * A full-screen in-app browser page that loads one URL in a WebView and wires toolbar buttons for
 * close, back, forward, reload and an "open in browser" context menu. Links stay inside the
 * WebView, and a progress bar shows while a page loads. Each finished page refreshes the enabled
 * state of back and forward. The back key steps back through history before falling through to the
 * base handler. Any download is handed to another app via ACTION_VIEW, which also closes the
 * screen.
 */
package com.selsario.digit.component;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.selsario.digit.DigitApp;
import com.selsario.digit.R;
import com.selsario.digit.define.Define;
import com.selsario.digit.view.BaseView;

public class WebBrowserView extends BaseView {
	private WebView wv_browser;

	private String title;
	private String URL;

	
	
	private Context context;
	private Button btn_back;

	private ImageButton btn_wv_back;
	private ImageButton btn_wv_forward;
	private ImageButton btn_wv_reload;
	private ImageButton btn_wv_send;
	private ProgressBar pr_loading;
	private TextView tv_title;

	public WebBrowserView(Context c) {
		super(c);
		context = c;
		LayoutInflater inflater = LayoutInflater.from(context);
		View v = inflater.inflate(R.layout.web_browser, null);
		addView(v, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
		initialize();
	}
	/**
	 * Sets title and URL before initialize, which shows and loads them; the one-argument
	 * constructor leaves both null.
	 */
	public WebBrowserView(Context c, String title, String url) {
		super(c);
		context = c;
		this.URL=url;
		this.title=title;
		LayoutInflater inflater = LayoutInflater.from(context);
		View v = inflater.inflate(R.layout.web_browser, null);
		addView(v, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
		initialize();
	}

	private void initialize() {
		
		btn_back = (Button) findViewById(R.id.btn_back);

		btn_back.setOnClickListener(new View.OnClickListener() {

			// The hosting context must be an Activity, since it is cast in order to finish the
			// screen.
			public void onClick(View v) {
				((Activity) context).finish();
			}
		});

		btn_wv_back = (ImageButton) findViewById(R.id.btn_wv_back);
		btn_wv_back.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				if (wv_browser.canGoBack())
					wv_browser.goBack();
			}
		});
		btn_wv_forward = (ImageButton) findViewById(R.id.btn_wv_forward);
		btn_wv_forward.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				if (wv_browser.canGoForward()) {
					wv_browser.goForward();
				}

			}
		});
		btn_wv_reload = (ImageButton) findViewById(R.id.btn_wv_reload);
		btn_wv_reload.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				wv_browser.reload();
			}
		});

		btn_wv_send = (ImageButton) findViewById(R.id.btn_wv_send);
		btn_wv_send.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// Opens the menu built by sendListener below.
				btn_wv_send.showContextMenu();
			}
		});

		View.OnCreateContextMenuListener sendListener = new View.OnCreateContextMenuListener() {

			public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo info) {
				// The menu is rebuilt each time it opens, so it is cleared first.
				menu.clear();
				// 设置标题图标
				menu.setHeaderIcon(android.R.drawable.ic_menu_more);
				// 设置标题
				menu.setHeaderTitle(URL);
				MenuItem menu_from = menu.add(0, 0, 0, "在浏览器中打开");
				MenuItem menu_to = menu.add(0, 1, 0, "取消");

				menu_from.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {

					public boolean onMenuItemClick(MenuItem item) {


						// Opens the starting URL, not the page now shown, in another app.
						// FLAG_ACTIVITY_NEW_TASK is needed because the activity is started from
						// the application context.
						Uri webUri = Uri.parse(URL);
						Intent intent = new Intent("android.intent.action.VIEW", webUri);
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						DigitApp.getInstance().startActivity(intent);

						return true;
					}
				});
				menu_to.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {

					public boolean onMenuItemClick(MenuItem item) {

						return true;
					}
				});
			}
		};
		btn_wv_send.setOnCreateContextMenuListener(sendListener);

		pr_loading=(ProgressBar) findViewById(R.id.pr_loading);
		tv_title=(TextView) findViewById(R.id.tv_title);
		wv_browser = (WebView) findViewById(R.id.wv_web);
		final WebSettings set = wv_browser.getSettings();
		set.setSupportZoom(true);// 允许页面缩放
		set.setJavaScriptEnabled(true);// 支持js
		set.setUseWideViewPort(true);// 使页面适应
		// 缓存
		set.setCacheMode(WebSettings.LOAD_DEFAULT);
		wv_browser.getSettings().setBuiltInZoomControls(true);
		wv_browser.getSettings().setSupportZoom(true);
		wv_browser.getSettings().setJavaScriptEnabled(true);
		wv_browser.setDrawingCacheEnabled(false);
		float minScale=0.3f;
		if(Define.widthPx>480){
			minScale=0.5f;
		}
		// setInitialScale takes a percent: 30 on screens up to 480 px wide, 50 on wider ones.
		wv_browser.setInitialScale((int)(100*minScale)); //设置默认为最小大小
		wv_browser.setOnTouchListener(new View.OnTouchListener() {
			
			public boolean onTouch(View v, MotionEvent event) {
				wv_browser.requestFocus();
				// Returning false lets the WebView still handle the touch after taking focus.
				return false;
			}
		});
		wv_browser.setWebViewClient(new WebViewClient() {
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				
				// Every link is loaded in this WebView instead of leaving the app.
				view.loadUrl(url);
				return true;
			}

			public void onPageStarted(WebView view, String url, Bitmap favicon) {

				// 设置进度条
				pr_loading.setVisibility(View.VISIBLE);
			}

			public void onPageFinished(WebView view, String url) {

				refreshButtonState();
				pr_loading.setVisibility(View.INVISIBLE);
			}
		});
		wv_browser.setDownloadListener(new MyWebViewDownLoadListener());

		// Both start disabled and are updated in onPageFinished.
		btn_wv_back.setEnabled(false);
		btn_wv_forward.setEnabled(false);

		tv_title.setText(title);
		wv_browser.loadUrl(URL);
		
	}

	/**
	 * Downloads are not handled in-app: the URL goes to whatever app handles ACTION_VIEW and this
	 * screen closes. context must be an Activity here too.
	 */
	private class MyWebViewDownLoadListener implements DownloadListener {

		public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype,
				long contentLength) {
			Uri uri = Uri.parse(url);
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			context.startActivity(intent);
			((Activity) context).finish();
		}

	}


	public void refreshButtonState() {
		btn_wv_back.setEnabled(wv_browser.canGoBack());
		btn_wv_forward.setEnabled(wv_browser.canGoForward());
	}

	// 监听返回键，处理当wv可以返回时的动作。
	public boolean onKeyDown(int keyCoder, KeyEvent event) {
		boolean b;
		// Back steps through WebView history while possible and is consumed; otherwise BaseView
		// decides.
		if (keyCoder == KeyEvent.KEYCODE_BACK && wv_browser.canGoBack()) {
			wv_browser.goBack();
			b = true;
		} else {
			b = super.onKeyDown(keyCoder, event);
		}
		return b;
	}

}
