package com.selsario.digit.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Log;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.selsario.digit.DigitApp;
import com.selsario.digit.R;
import com.selsario.digit.activity.ActivityController;
import com.selsario.digit.define.Define;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

/**
 * 注册主体布局2
 */
public class RegisterView2 extends LinearLayout {
	private WebView wv_browser;//浏览器
	private ProgressBar pr_loading;
	private String title,URL;//上个页面上传过来的标题和地址
	private ImageButton btn_wv_back,btn_wv_forward,btn_wv_reload,btn_wv_send;
	private ImageView btn_back;
	private TextView tv_title;
	private Context context;
	
	/**
	 * Leaves title and URL null; initialize still runs with them as they are.
	 */
	public RegisterView2(Context context) {
		super(context);
		this.context = context;
		LayoutInflater inflater = LayoutInflater.from(context);
		View v = inflater.inflate(R.layout.register2, null);
		addView(v, new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
		initialize();
	}
	
	/**
	 * @param context 上下文对象
	 * @param title	从上一个页面传过来的标题
	 * @param URL	URL地址
	 */
	public RegisterView2(Context context,String title,String URL) {
		super(context);
		this.context = context;
		this.URL = URL;
		this.title = title;
		LayoutInflater inflater = LayoutInflater.from(context);
		View v = inflater.inflate(R.layout.register2, null);
		addView(v, new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
		initialize();
	}
	
	private void initialize() {
		btn_back = (ImageView)findViewById(R.id.btn_back);
		
		// The constructor's context must be an ActivityController or this cast fails; the register
		// callback also reaches this listener through performClick.
		btn_back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				((ActivityController)context).finish();
			}
		});
		
		btn_wv_back = (ImageButton)findViewById(R.id.btn_wv_back);
		btn_wv_back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (wv_browser.canGoBack()) {
					wv_browser.goBack();
				}
			}
		});
		
		btn_wv_forward = (ImageButton)findViewById(R.id.btn_wv_forward);
		btn_wv_forward.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (wv_browser.canGoForward())
					wv_browser.goForward();
			}
		});
		
		btn_wv_reload = (ImageButton)findViewById(R.id.btn_wv_reload);
		btn_wv_reload.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				wv_browser.reload();
				
			}
		});
		
		btn_wv_send = (ImageButton)findViewById(R.id.btn_wv_send);
		btn_wv_send.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The menu is built by sendListener, registered further down; showContextMenu only
				// asks the button to open it.
				btn_wv_send.showContextMenu();//显示浮动菜单
			}
		});
		
		OnCreateContextMenuListener sendListener = new OnCreateContextMenuListener() {
			@Override
			public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
				menu.clear();
				menu.setHeaderIcon(android.R.drawable.ic_menu_more);
				menu.setHeaderTitle(URL);
				
				MenuItem menu_from = menu.add(0, 0, 0, "在浏览器中打开");
				MenuItem menu_to = menu.add(0, 1, 0, "取消");
				
				menu_from.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
					@Override
					public boolean onMenuItemClick(MenuItem item) {
						// With no URL there is nothing to open; returning true still marks the
						// click handled.
						if (URL == null) {
							return true;
						}
						Uri webUri = Uri.parse(URL);
						Intent intent = new Intent(Intent.ACTION_VIEW, webUri);
	                    // The activity is started from the application object rather than an
	                    // Activity, which Android allows only with FLAG_ACTIVITY_NEW_TASK.
	                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	                    DigitApp.getInstance().startActivity(intent);
						return true;
					}
				});
				
				menu_to.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
					@Override
					public boolean onMenuItemClick(MenuItem item) {
						return true;
					}
				});
			}
		};
		
		btn_wv_send.setOnCreateContextMenuListener(sendListener);
		
		pr_loading = (ProgressBar)findViewById(R.id.pr_loading);
		tv_title = (TextView)findViewById(R.id.tv_title);
		wv_browser = (WebView)findViewById(R.id.wv_web);
		
        WebSettings set = wv_browser.getSettings();
        set.setSupportZoom(true);
        set.setJavaScriptEnabled(true);
        set.setCacheMode(WebSettings.LOAD_DEFAULT);
        set.setLoadWithOverviewMode(true);
        
        wv_browser.getSettings().setBuiltInZoomControls(true);
        wv_browser.getSettings().setSupportZoom(true);
        wv_browser.getSettings().setJavaScriptEnabled(true);
        wv_browser.setDrawingCacheEnabled(false); //关闭绘图缓存
        // The initial scale is a percent. A screen wider than 480 px gives 0.5 and
        // setInitialScale(50); a screen of 480 px or narrower gives 0.30 and 30.
        float f = Define.widthPx>480?0.5f:0.30f;
        wv_browser.setInitialScale((int)(100f*f)); //按屏幕宽度设置初始缩放比例
        wv_browser.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Taking focus on touch lets form fields in the page receive keyboard input.
				wv_browser.requestFocus();
				return false; //要返回false,不然点击后不会跳转到网页
			}
		});
        wv_browser.setWebViewClient(new WebViewClient() {
        	@Override
        	public boolean shouldOverrideUrlLoading(WebView view, String url) {
        		// The method always returns true, so the WebView never loads a URL passed here
        		// itself. The app scheme is handled, and any other URL is undone by stepping back.
        		if (url.startsWith("selrenix://register")) {
        			String[] strings = url.split("\\+\\+");
        			if(strings.length>2){
        				String zone = strings[0];
        				String errCode = strings[1];
        				String errMsg = strings[2];
        				try {
							// URLDecoder also turns a lone '+' in the message into a space; if
							// decoding throws, the still-encoded text is shown.
							errMsg = URLDecoder.decode(errMsg, "UTF-8");
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
        				// Email-verification and success codes close the screen through the back
        				// button's listener. Any other code returns the WebView to the previous
        				// page, and the message is shown either way.
        				if(errCode.contains("register_email_verify")||errCode.contains("register_succeed")){
        					btn_back.performClick();
        				}else{
        					wv_browser.goBack();
        				}
        				Toast.makeText(context, errMsg, Toast.LENGTH_SHORT).show();
        			}else{
        				wv_browser.goBack();
        			}
        		}else{
        			wv_browser.goBack();
        		}
        		return true;
        	};
        	
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				pr_loading.setVisibility(View.VISIBLE);
			}
			
			@Override
			public void onPageFinished(WebView view, String url) {
				refreshButtonState();
				pr_loading.setVisibility(View.INVISIBLE);
			}
		});
        wv_browser.setWebChromeClient(new WebChromeClient() {
			@Override
			public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
				// Confirming at once lets the page script carry on without waiting for the user.
				result.confirm();
				return super.onJsAlert(view, url, message, result);
			}
		});
        // Both history buttons start disabled because nothing has loaded yet; refreshButtonState
        // enables them after each page finishes.
        btn_wv_back.setEnabled(false);
        btn_wv_forward.setEnabled(false);
        tv_title.setText(title);
        
        // Cookies stay accepted, but session cookies are removed before the page loads, so
        // registration starts without session cookies from earlier browsing; sync pushes the
        // change to storage.
        CookieSyncManager cookieSyncManager = CookieSyncManager.createInstance(wv_browser.getContext());    
	    CookieManager cookieManager = CookieManager.getInstance();    
	    cookieManager.setAcceptCookie(true);    
	    cookieManager.removeSessionCookie();    
	    cookieSyncManager.sync();
	    
	    String cookie = cookieManager.getCookie(URL);
	    Log.d("digit","cookie ------>" + (cookie != null ? "present" : "null"));
        
        wv_browser.loadUrl(URL);
        
	}
	
	public void refreshButtonState(){
		btn_wv_back.setEnabled(wv_browser.canGoBack());
		btn_wv_forward.setEnabled(wv_browser.canGoForward());
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key steps through page history first; with no history left it falls to the
		// default key handling.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && wv_browser.canGoBack()) {  
			wv_browser.goBack(); // goBack()表示返回WebView的上一页面  
		    return true;  
		}  
		return super.onKeyDown(keyCode, event);
	}

}
