package com.selsario.digit.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.selsario.digit.DigitApp;
import com.selsario.digit.R;
import com.selsario.digit.activity.CommentsActivity;
import com.selsario.digit.activity.ContentActivity;
import com.selsario.digit.activity.LoginActivity;
import com.selsario.digit.activity.ReplyActivity;
import com.selsario.digit.component.FontViewPopup;
import com.selsario.digit.component.ImageBrowserSlideActivity;
import com.selsario.digit.component.MyWebView;
import com.selsario.digit.component.ShareColumnPage;
import com.selsario.digit.component.ShareColumnPopup;
import com.selsario.digit.component.SharePopup;
import com.selsario.digit.activity.WebBrowserActivity;
import com.selsario.digit.define.Define;
import com.selsario.digit.imagehelper.UrlImageViewHelper;
import com.selsario.digit.logic.LogicControl;
import com.selsario.digit.modle.Article;
import com.selsario.digit.modle.Category;
import com.selsario.digit.modle.MyPlatform;
import com.selsario.digit.modle.ThreadType;
import com.selsario.digit.util.BitmapUtils;
import com.selsario.digit.util.DateTools;
import com.selsario.digit.util.EmojiParser;
import com.selsario.digit.util.HtmlParseUtil;
import com.selsario.digit.util.ScreenBrightnessTool;
import com.selsario.digit.util.StringUtil;
import com.selsario.digit.web.ApiCallback;
import com.selsario.digit.web.ApiCaller;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ContentView extends LinearLayout {
	
	/**
	 * Message code for jsHandler; it shares the value 0 with MENUPOPUP_SHOW, which is harmless
	 * because the two go to different handlers.
	 */
	private static final int JS_HANDLE = 0;
	private static final int MENUPOPUP_SHOW = 0;
	private static final int MENUPOPUP_HIDE = 1;
	/**
	 * Base URL handed to loadDataWithBaseURL; onPageFinished uses it to recognise the article
	 * page, and shouldOverrideUrlLoading ignores navigations to it.
	 */
	private static final String URL = "http://local/digtel.html";
	/**
	 * Asset name of the HTML template whose placeholder comments are replaced in loadDataTask.
	 */
	private static final String ARTICLE_URL = "article.html";	
	/**
	 * Share pager popup, rebuilt by refreshCategory and dismissed after every share outcome.
	 */
	ShareColumnPopup popup2;
	FontViewPopup popup;
	private View bottom_bar;
	/**
	 * Duration in milliseconds of the toolbar slide animations in animhandler.
	 */
	private static int animationTime = 200;
	public Context context;
	/**
	 * aid, id and idtype identify the item for comments, replies and API calls; GetDataTask
	 * overwrites id, and idtype when the server sends one.
	 */
	String aid;
	String id;
	String idtype;
	/**
	 * True while one queue entry is being handled; Task sets it on its background thread and the
	 * UI-thread paths clear it, hence volatile.
	 */
	volatile boolean loading = false;
	/**
	 * Set by onStop to end Task's loop, and cleared again by onStart before the loop restarts.
	 */
	volatile boolean breakwhie = false;
	boolean hiding = false;
	/**
	 * Tracks whether the toolbar counts as shown; handleUrl's body-click branch only acts while
	 * this is false.
	 */
	private boolean menuShow = true;
	boolean needRefresh = false;
	boolean needReload = true;
	/**
	 * Becomes true after the article page first finishes loading; onStart only resumes image
	 * loading once this is set.
	 */
	boolean loadFinish = false;
	boolean fromThread = false;
	/**
	 * Delay in milliseconds before the queue advances after a loadimage signal, shorter on denser
	 * screens: DENSITY 2 gives 180/2+10 = 100, DENSITY 1.5 gives 130 (the int cast truncates).
	 */
	int delayTime = (int) (180.0f/ Define.DENSITY + 10.0f);
	MyWebView wv_content;
	LinearLayout ll_front;
	TextView tv_comment_num;
	ImageView iv_share,iv_great,iv_faverite, iv_font_setting;
	/**
	 * Size of imageUrlArray right after parseContent, padding included; watchdog message 3
	 * compares the current size against it to see whether nothing has been consumed yet.
	 */
	int total = 0;
	ArrayList<MyPlatform> platforms;
	Article article;
	private FrameLayout frameLayout = null;
	private WebChromeClient chromeClient = null;
	private View myView = null;
	private WebChromeClient.CustomViewCallback myCallBack = null;
	SharePopup sharePopup;
	Task task;
	private View rl_toolbar;
	
	/**
	 * Queue consumed from index 0 by Task: avatar and title image first (when present), then body
	 * images as 620px URLs, with the last entry repeated twice more.
	 */
	ArrayList<String> imageUrlArray;
	/**
	 * Maps an image URL to the element id in the page, which the changeImageSrc and
	 * changeImageSrc2 script calls target.
	 */
	HashMap<String, String> imageIdDic;
	/**
	 * Body image URLs only, in document order and without title or avatar; used for the image
	 * browser list and as the share-image fallback.
	 */
	ArrayList<String> imageUrlArray2;
		
	/**
	 * Runs on the thread that created the view and slides rl_toolbar in from above or back out
	 * again.
	 */
	private Handler animhandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Makes the view visible before animating from -height to 0, so it can be drawn
                // during the slide.
                case MENUPOPUP_SHOW: {
                	final View view = rl_toolbar;
                   	view.setVisibility(View.VISIBLE);
                   	TranslateAnimation tranAnim = new TranslateAnimation(0,0,-(float) view.getHeight(),0);
                   	tranAnim.setDuration(animationTime);
                   	view.startAnimation(tranAnim);
                   	tranAnim.setAnimationListener(new Animation.AnimationListener(){
                   		@Override
                   		public void onAnimationStart(Animation animation) {
                   			view.setVisibility(View.VISIBLE);

                   		}
                   		@Override
						public void onAnimationRepeat(Animation animation) {
						}

						@Override
						public void onAnimationEnd(Animation animation) {
						}
                   	});
                   	break;
                }

                // Slides from 0 to -height and only sets INVISIBLE in onAnimationEnd, so the
                // toolbar stays drawn while it moves.
                case MENUPOPUP_HIDE: {
                	final View view = rl_toolbar;                	
                    TranslateAnimation tranAnim = new TranslateAnimation(0,0,0,-(float) view.getHeight());
                    tranAnim.setDuration(animationTime);
                   	view.startAnimation(tranAnim);
                   	tranAnim.setAnimationListener(new Animation.AnimationListener(){
                   		@Override
						public void onAnimationStart(Animation animation) {
						}
                   		@Override
                   		public void onAnimationRepeat(Animation animation) {
                   		}
                   		@Override
                   		public void onAnimationEnd(Animation animation) {
                   			 view.setVisibility(View.INVISIBLE);
                   		}
                   	});
                   	break;
                }
                
                default: {
                    break;
                }
            }
		}
    };
    
    /**
     * Brings work back to the UI thread, because WebView.loadUrl must run there while Task and
     * ApiCaller callbacks run elsewhere; codes: 0 page URL, 1 font size, 2 advance queue, 3
     * watchdog, 4 run script.
     */
    private Handler jsHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
        	
            switch (msg.what) {
                case JS_HANDLE: {
                    String urlString = msg.getData().getString("URL");
                	handleUrl(urlString);
                    break;
                }
                // Reapplies the font size stored in app settings through the page's changeFontSize
                // script function.
                case 1: {
                	String function = "javascript:changeFontSize(%1$s)";
                	function = String.format(function, DigitApp.getInstance().appSettings.font_size);
                	wv_content.loadUrl(function);
                	break;
                }
                // Drops the head of the queue and releases loading, so Task's loop claims the next
                // entry.
                case 2: {
                	if (imageUrlArray!=null&&imageUrlArray.size()>0) {
                		imageUrlArray.remove(0);
					}
                	loading = false;
                	break;
                }
                // Watchdog posted 30 s after delayLoadAticleImages; if the queue still holds
                // exactly total entries, nothing was consumed, so loading is released and Task
                // retries the head, otherwise it only logs.
                case 3: {
                	if (imageUrlArray!=null&&imageUrlArray.size()>0&&imageUrlArray.size()==total) {
		                loading = false;
		                Log.d("digit", "handle 3 timeout timeout imageUrlArray.remove(0)");
					}
                	else {
                		Log.d("digit", "handle 3 timeout timeout no remove");
					}
                	break;
                }
                // obj is the javascript: call built in loadArticleImages; loading is not cleared
                // here, only by message 2 (scheduled from the loadimage signal), by the watchdog
                // or by a failed download.
                case 4: {
                	String url = (String) msg.obj;
                	wv_content.loadUrl(url);
                	break;
                }
                default: {
                    break;
                }
            }
        }
    };
	/**
	 * Builds a view with no article: aid is "-1" and article stays null, so GetDataTask returns
	 * null and loadDataTask yields an empty page.
	 */
	public ContentView(Context context) {
		super(context);
		this.context = context;
		this.aid = "-1";
		this.article = null;
		this.idtype = "";
		addView(LayoutInflater.from(context).inflate(
				R.layout.content, null),
				new LinearLayout.LayoutParams(
			    		LinearLayout.LayoutParams.MATCH_PARENT, 
			    		LinearLayout.LayoutParams.MATCH_PARENT));
		
		initialize();
	}
	
	/**
	 * Reads aid, id, idtype and needRefresh from the extras; a missing key leaves that field at
	 * its default.
	 */
	public ContentView(Context context, Intent intent) {
		super(context);
		this.context = context;
		
		Bundle data = intent.getExtras();
		
        if(data != null) {
			if(data.containsKey("aid"))
				this.aid = data.getString("aid");
			if(data.containsKey("id"))
				this.id = data.getString("id");
			if(data.containsKey("idtype"))
				this.idtype = data.getString("idtype");
			if(data.containsKey("needRefresh"))
				this.needRefresh = data.getBoolean("needRefresh");
		}
				
		// Reuses the first stored article with this aid; otherwise creates a placeholder with the
		// ids and stores it before any network fetch.
		ArrayList<Article> list = LogicControl.getArticlesWithAid(this.aid);
		if (list==null||list.size()<1) {
			article = new Article();
			article.setAid(aid);
			article.setId(this.id);
			article.setIdtype(this.idtype);
			LogicControl.insertArticle(article);
		}
		else {
			article  = list.get(0);
		}
		// Inflation has to come before initialize, because initButtons looks every control up with
		// findViewById.
		addView(LayoutInflater.from(context).inflate(
				R.layout.content, null),
				new LinearLayout.LayoutParams(
			    		LinearLayout.LayoutParams.MATCH_PARENT, 
			    		LinearLayout.LayoutParams.MATCH_PARENT));
		
		initialize();
	}
	
	public void handleUrl(String urlString) {
		String s = urlString.replace("\\", "");
		s = s.replace("\"", "");
		// Opens the comment list for the current ids.
		if (s.startsWith("selrenix://showcomment")){
			Intent intent = new Intent(context,CommentsActivity.class);
			intent.putExtra("aid", aid);
			intent.putExtra("id", id);
			intent.putExtra("idtype", idtype);
			startActivity(intent);			
		}
		else if (s.startsWith("selrenix://clickOnBody")) {
			if (!menuShow) {
				animhandler.sendEmptyMessageDelayed(MENUPOPUP_SHOW, 300);
				menuShow = !menuShow;
				return;
			}
		}
		else if (s.startsWith("selrenix://loadimage")) {
			jsHandler.sendEmptyMessageDelayed(2, delayTime);		
			return;
		}
		else if (s.startsWith("selrenix://clickimage|")) {
			String url = s.substring("selrenix://clickimage|".length());
			
			final String currentUrlString = url;
			final String imagePath = Define.getFilenameForUrl(currentUrlString);
			final File f = new File(imagePath);
			// With no local copy it downloads through ImageLoader even when offline (the toast is
			// only informational) and swaps the image in once loaded; the browser does not open on
			// this click.
			if (!f.exists()) {
				if (!DigitApp.getInstance().isConnectNet()) {
					Toast.makeText(context, "没有网络", Toast.LENGTH_SHORT).show();
				}

				ImageLoader.getInstance().loadImage(currentUrlString, new ImageLoadingListener() {
	                @Override
	                public void onLoadingStarted(String imageUri, View view) {
	                	Toast.makeText(context, "正在下载这张图片", Toast.LENGTH_SHORT).show();
	                }
	                @Override
	                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
	                	Toast.makeText(context, "这张图片下载出错", Toast.LENGTH_SHORT).show();
	                }
	                @Override
	                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
	                	
	                	String function = "javascript:changeImageSrc2(%1$s,%2$s);";
		            	function = String.format(function, "\"" + imageIdDic.get(currentUrlString) + "\"", 
		            	"\"" + Define.fromFile(imagePath)+ "\"");
		            	wv_content.loadUrl(function);
	                }
	                @Override
	                public void onLoadingCancelled(String imageUri, View view) {

	                }
	            });
			}
			else {
                String function = "javascript:changeImageSrc2(%1$s,%2$s);";
            	function = String.format(function, "\"" + imageIdDic.get(currentUrlString) + "\"", 
            	"\"" + Define.fromFile(imagePath)+ "\"");
            	wv_content.loadUrl(function);
            	
            	Intent intent = new Intent(context,ImageBrowserSlideActivity.class);
        		if (imageUrlArray2!=null&&imageUrlArray2.size()>=1) {
    				// ArrayList.toString gives "[a, b]"; removing spaces and brackets leaves
    				// "a,b", the comma-joined form put in the url extra.
    				String urls = imageUrlArray2.toString().replace(" ", "");
    				if (urls.substring(0,1).equals("[")) {
    					urls = urls.substring(1);
    				}
    				if (urls.substring(urls.length()-1).equals("]")) {
    					urls = urls.substring(0,urls.length()-1);
    				}
                	if (urls.equals("")||urls.equals("[]")) {
                		urls +=url;
                	}
    				intent.putExtra("url", urls);  
    				
    				// Position of the clicked image in the body list, falling back to 0 when it is
    				// not there, as with the title image.
    				int index = imageUrlArray2.indexOf(url);
    				if (index<0) {
    					index = 0;
    				}
    				intent.putExtra("article", article);
    				intent.putExtra("index", index);  
    				startActivity(intent);
    			}
			}		
		}
	}
	
	/**
	 * Formats the comment count: "150" shows "99+", "0", "" or a negative number shows "0", "42"
	 * shows "42"; a non-numeric value throws inside the try and the raw string is shown.
	 */
	public void setCommentNum() {
		if (article != null) {
			int commentInt = 0;
			String commentString = article.getCommentnum();
			try {
				if (!article.getCommentnum().equals("")) {
					
					commentInt = Integer.parseInt(article.getCommentnum());
					commentString = article.getCommentnum();
				}
				if (commentInt>99) {
					commentString = "99+";
				}
				else if(commentInt < 1) {
					commentString = "0";
				}
				else {
					commentString = String.format("%1$s", commentInt);
				}
			} catch (Exception e) {
			}
			tv_comment_num.setText(commentString);
		}
	}
	
	/**
	 * Must run before refreshCategory, which pages through platforms, and before parseContent,
	 * which fills these lists.
	 */
	public void initData() {
		imageUrlArray = new ArrayList<String>();
		imageIdDic = new HashMap<String,String>();
		imageUrlArray2 = new ArrayList<String>();

		
		platforms =  Define.getSharePlatforms();
	}
	
	/**
	 * Builds the HTML on a background thread (asset read, font measuring, file checks) and loads
	 * it on the UI thread under URL, so that onPageFinished starts the image queue.
	 */
	public void loadData() {
		new AsyncTask<Void, Void, String>(){
			
			@Override
			protected String doInBackground(Void... params) {
				return loadDataTask();
			}
			@Override
			protected void onPostExecute(String result) {
				wv_content.loadDataWithBaseURL(URL, result, "text/html", "utf-8", null);
				super.onPostExecute(result);
			}
		}.execute();
	}
	
	/**
	 * Fills the template for the current article, or returns an empty string when there is none;
	 * parseContent also refills the image queue as a side effect.
	 */
	public String loadDataTask() {
		if (article != null) {

			// Drops any watchdog left from an earlier load, since the queue is about to be
			// rebuilt.
			jsHandler.removeMessages(3);

			
			// Picks the title image source: the cached 620px file; else the cached 200px or
			// 200px_22 variant, but only when isConnectNet2 reports no connection; else the
			// bundled default, @2x on screens with DENSITY above 1.
			String titleImageString = "";
			if (article.getPic_url()!=null&&!article.getPic_url().equals("")) {
				String pic_url = article.getPic_url();
				pic_url = HtmlParseUtil.revisesRemoteImageURLTo620px(pic_url);
				String imagePath = UrlImageViewHelper.getFilenameForUrl(pic_url);
				if (new File(imagePath).exists()) {
					titleImageString = String.format("<img id=\"titleimage\"  src=\"%1$s\" >", 
							Define.fromFile(imagePath));
				}
				else{
					String pic_url2 = HtmlParseUtil.revisesRemoteImageURLTo200px(pic_url);
					File file = new File(UrlImageViewHelper.getFilenameForUrl(pic_url2));
					
					if (file.exists()&&!DigitApp.getInstance().isConnectNet2()) {
						titleImageString = String.format("<img id=\"titleimage\"  src=\"%1$s\" >", 
								Define.fromFile(UrlImageViewHelper.getFilenameForUrl(pic_url2)));		
					}
					else {
						String pic_url3 = HtmlParseUtil.revisesRemoteImageURLTo200px_22(pic_url);
						file = new File(UrlImageViewHelper.getFilenameForUrl(pic_url3));
						if (file.exists()&&!DigitApp.getInstance().isConnectNet2()) {
							titleImageString = String.format("<img id=\"titleimage\"  src=\"%1$s\" >", 
									Define.fromFile(UrlImageViewHelper.getFilenameForUrl(pic_url3)));
						}
						else {
							titleImageString = String.format("<img id=\"titleimage\"  src=\"%1$s\" >", 
									"file:///android_asset/article_default.png");
							if (Define.DENSITY>1) {
								titleImageString = String.format("<img id=\"titleimage\"  src=\"%1$s\" >", 
										"file:///android_asset/article_default@2x.png");
							}
						}
					}
				}
				
			}
			// Forum threads never show a title image, even when pic_url is set.
			if (article.getArticletype().equals("bbs")) {
				titleImageString = "";
			}
			
			
			// Threads take their label from the thread type; articles use their category, or its
			// parent's name when upid is not "0", going up one level only.
			String catename = "";
			if (article.getArticletype().equals("bbs")) {
				ArrayList<ThreadType> threadTypes = LogicControl.getThreadTypeWithId(article.getCatid());
				if (threadTypes!=null&&threadTypes.size()>0) {
					catename = threadTypes.get(0).getName();
				}
			}
			else {
				ArrayList<Category> category = LogicControl.getCategoryWithId(article.getCatid());
				if (category!=null&&category.size()>0) {
					if (category.get(0).getUpid().equals("0")) {
						catename = category.get(0).getCatname();
					}
					else {
						ArrayList<Category> category2 = LogicControl.getCategoryWithId(category.get(0).getUpid());
						if (category2!=null&&category2.size()>0) {
							catename = category2.get(0).getCatname();
						}
					}
				}				
			}
			
			// The dateline is first parsed as yyyy-MM-dd; failing that it is taken as Unix seconds
			// and multiplied by 1000 for milliseconds; if both fail the raw string is kept.
			String time = article.getDateline();
			if (!article.getDateline().equals("")) {
				Date date = DateTools.strToDate(article.getDateline(),"yyyy-MM-dd");
				if (date!=null) {
					time = DateTools.dateToStr(date, "yyyy-MM-dd");
				}
				else {
					try {
						time = DateTools.timestampToStr(Long.parseLong(time)*1000, "yyyy-MM-dd");
					} catch (Exception e) {
					}
				}
			}
			
			// Builds "category ･ author ･ date" with every part HTML-encoded; e.g. empty category,
			// author "Ann" and empty date give "Ann&nbsp;&nbsp;", the trailing spaces being added
			// whenever the line is non-empty.
			String articleInfo = "";
			
			if (!catename.equals("")) {
				articleInfo += TextUtils.htmlEncode(catename);
			}
			if (!article.getAuthor().equals("")) {
				if (!catename.equals("")) {
					articleInfo += String.format(" ･ %1$s", TextUtils.htmlEncode(article.getAuthor()));
				}
				else {
					articleInfo += TextUtils.htmlEncode(article.getAuthor());
				}
			}			
			
			if (!time.equals("")) {
				articleInfo += String.format(" ･ %1$s", TextUtils.htmlEncode(time));
			}
			
			
			if (!articleInfo.equals("")) {
				articleInfo += "&nbsp;&nbsp;";
			}
			
			
			// Splits the title at "--", or else at the full-width dash, keeping only the second
			// segment as subtitle and always prefixing it with "--": "A--B--C" gives title "A" and
			// subtitle "--B".
			String subTitle = "";
			String titleString = article.getTitle();
			String title = "";
			String[] strings = titleString.split("--");
			if (strings.length<2) {
				strings = titleString.split("——");
			}
			if (strings.length>1){
				title = strings[0];
				subTitle = "--"+strings[1];
			}
			else {
				title = strings[0];
			}
				
			// Usable title width in pixels: screen width minus 20dp, minus 20dp more when the
			// screen is wider than 320dp; e.g. 720px at DENSITY 2 gives 680, then 640.
			float titleMaxWidth =  Define.widthPx - 20*Define.DENSITY;
			if (Define.widthPx>320*Define.DENSITY) {
				titleMaxWidth =  titleMaxWidth - 20*Define.DENSITY;
			}
			

			
			String avatarString = "";
			// Threads reserve 45dp for the avatar, which is the cached large avatar, else the
			// cached small one, else a bundled default.
			if (article.getArticletype().equals("bbs")) {
				titleMaxWidth -= 45*Define.DENSITY;
				
				File file = null;
				String avatarURL = "";
				String	avatarPath = Define.avatar+article.getUid();
				 file = new File(UrlImageViewHelper.getFilenameForUrl(avatarPath));
				if (file.exists()) {
					avatarURL = Define.fromFile(UrlImageViewHelper.getFilenameForUrl(avatarPath));
				}
				else {
					String avatarPath2 = Define.avatarsmall+article.getUid();
					file = new File(UrlImageViewHelper.getFilenameForUrl(avatarPath2));
					if (file.exists()) {
						avatarURL = Define.fromFile(UrlImageViewHelper.getFilenameForUrl(avatarPath2));
					}
					else {
						avatarURL = 	"file:///android_asset/user_default.png";
						if (Define.DENSITY>1) {
							avatarURL = "file:///android_asset/user_default@2x.png";
						}
					}
				}
				
				
				avatarString = String.format("<div id=\"avatar\"><img id=\"avatar2\"  src=\"%1$s\"></div>",avatarURL);	
			}
		
			// Measures the title in the bundled Merriweather Bold at the maximum title size to
			// decide line count and alignment.
			Paint paint = new Paint();
			Typeface typeface = Typeface.createFromAsset(context.getAssets(),
					"fonts/Merriweather/Merriweather-Bold.ttf");
			paint.setTypeface(typeface);
			paint.setTextSize(Define.kTitleMaxFontSize);
			
			float titleSize = paint.measureText(title,0, title.length());
			
			Paint.FontMetrics fm = paint.getFontMetrics();
			float titleFontHeight =(float) (Math.ceil(fm.descent - fm.top) + 2);
			
			
			// With a subtitle the title stays on one line and the subtitle is centred when the
			// title fills less than half the width, otherwise right-aligned; without one, a title
			// wider than a line may wrap to two.
			int maxLine = 1;
			String align = "right";
			if (subTitle.length()>0) {
				if (titleSize<titleMaxWidth/2.0) {
					align = "center";
				}
			}
			else {
				if (titleSize>titleMaxWidth) {
					maxLine = 2;
				}
			}
			
			// Shrinks the size by 1 until the title measures under maxLine*width -
			// maxLine*fontSize or the minimum is reached; e.g. two lines, width 640, size 40 needs
			// a width below 1200.
			float fontSize = Define.kTitleMaxFontSize;
			float initialTitleSize = Define.kTitleMaxFontSize;
			while ((fontSize > Define.kTitleMinFontSize ) 
				        && (paint.measureText(title,0, title.length()) >= (maxLine * titleMaxWidth) - (maxLine * fontSize)))
			       {
				fontSize--;
				paint.setTextSize(fontSize);
				if (fontSize<=Define.kTitleMinFontSize) {
					fontSize = Define.kTitleMinFontSize;
					break;
				}
			   }
			// Converts pixels to CSS pixels by dividing by density, then re-measures at that size
			// to get the line height, ceil(descent - top) + 2, multiplied by the line count.
			fontSize = fontSize /Define.DENSITY;
			paint.setTextSize(fontSize);		
			
			titleSize = paint.measureText(title,0, title.length());
			fm = paint.getFontMetrics();
			titleFontHeight =(float) (Math.ceil(fm.descent - fm.top) + 2)*maxLine;
			
			
			String html = StringUtil.readFromAsset(ARTICLE_URL);
			html = html.replace("<!-- title image -->", titleImageString);
			html = html.replace("<!-- article info -->", articleInfo);
			html = html.replace("<!-- article avatar -->", avatarString);			
			html = html.replace("<!-- article title -->", String.format("<div id=\"title\">%1$s</div>",TextUtils.htmlEncode(title)));
			if (subTitle.length()>0) {
				html = html.replace("<!-- article subtitle -->", String.format("<div id=\"subtitle\">%1$s</div>",TextUtils.htmlEncode(subTitle)));
			}
			else {
				html = html.replace("<!-- article subtitle -->","");
			}
			html = html.replace("<!-- title font size -->", String.format("%1$s",(int)fontSize));
			html = html.replace("<!-- title height -->", String.format("%1$s",(int)titleFontHeight));
			// The int cast binds before the division, so this is a float such as 320.0 (640 px at
			// DENSITY 2).
			html = html.replace("<!-- title width -->", String.format("%1$s",(int)titleMaxWidth/Define.DENSITY));
			html = html.replace("<!-- subtitle align -->", String.format("%1$s",align));
			html = html.replace("<!-- article content -->", parseContent());
			html = html.replace("<!-- font size -->", String.format("%1$s",DigitApp.getInstance().appSettings.font_size));
			// Template widths in CSS px: full screen, screen less 20dp for images, and a side
			// margin centring a 310dp video block, e.g. (720-620)/2/2 = 25px at 720px and DENSITY
			// 2.
			html = html.replaceAll("<!-- device size -->",(int)(Define.widthPx/Define.DENSITY)+"px");
			html = html.replaceAll("<!-- img size -->",(int)((Define.widthPx - 20*Define.DENSITY)/Define.DENSITY)+"px");
			html = html.replaceAll("<!-- vedio margin -->",(int)((Define.widthPx - 310*Define.DENSITY)/Define.DENSITY / 2)+"px");

			
			return html;	

		}
		return "";
	}
	
	/**
	 * Rewrites the article body for the page and rebuilds imageUrlArray, imageIdDic and
	 * imageUrlArray2; returns "" when there is no article or no content, but still pads the queue
	 * and updates total.
	 */
	public String parseContent() {
		String content = "";
		if (article!=null) {
			if (!article.getContent().equals("")) {			
				content = EmojiParser.revisesEmotionImageTag(article.getContent());
				Pattern p = null;
				Matcher m = null;
				ArrayList<ArrayList<String>> matchArray = new ArrayList<ArrayList<String>>();
				// Forum images carry a placeholder src plus the real URL in file; src is swapped
				// to the file value so later steps see the real image, e.g. src="a.gif"
				// file="b.jpg" becomes src="b.jpg".
				if (article.getArticletype().equals("bbs")) {
					p = Pattern.compile("<img[^>]+src=\"([^>]+?)\"[^>]+file=\"([^>]+?)\"[^>]*>");
					m = p.matcher(content);
					while (m.find()) {
						String imgString = m.group(0);
						String srcString = m.group(1);
						String fileString = m.group(2);
						ArrayList<String> arrayList = new ArrayList<String>();
						arrayList.add(imgString);
						arrayList.add(srcString);
						arrayList.add(fileString);
						matchArray.add(arrayList);
						String newImgString = imgString.replace(srcString, fileString);
						content = content.replace(imgString, newImgString);
					}
				}

				// Collects every image src in document order; an image with no id gets
				// id="digitail" inserted before src, so every image matches the id pattern used
				// below.
				p = Pattern.compile("<img[^>]+src=\"([^>]+?)\"[^>]*>");
				m = p.matcher(content);
			
				matchArray.clear();
				ArrayList<String> elementArray = new ArrayList<String>();
				ArrayList<String> tempArray = new ArrayList<String>();
				while (m.find()) {
					elementArray.add(m.group(0));
				
					String url = m.group(0);
					Pattern ptemp = Pattern.compile("<img[^>]*\\s(id=\"[^>\"]*\")[^>]*>");	
					Matcher mtemp = ptemp.matcher(url);
					int index = url.indexOf("src");
				
					if (!mtemp.find()) {
						content = content.replace(url, url.substring(0, index)+" id=\"digitail\" "+url.substring(index));
						Log.d("digit", "no id on id digitail digitail"+url);
					}
				
					tempArray.add(m.group(1));
				
					ArrayList<String> temList = new ArrayList<String>();
					temList.add(m.group(0));
					temList.add(m.group(1));
					matchArray.add(temList);
				}
			
				// The queue now holds the raw src values, which changeToLocalUrl matches against
				// before they are normalised.
				imageUrlArray.clear();
				imageIdDic.clear();
				imageUrlArray.addAll(tempArray);
			
			//	strip width/height attributes
				p = Pattern.compile("<img[^>]+(width=\"[^>]+?\"\\sheight=\"[^>]+?\")[^>]*>");	
			    // Only a width attribute followed by one whitespace and a height attribute
			    // matches; that pair is removed from every identical tag.
			    m = p.matcher(content);
			    matchArray.clear();
			    tempArray.clear();
			    while (m.find()) {
			    	tempArray.add(m.group(1));
			    	ArrayList<String> temList = new ArrayList<String>();
			    	temList.add(m.group(0));
			    	temList.add(m.group(1));
			    	matchArray.add(temList);
			    	String oldString = m.group(0);
			    	String newString = oldString.replace(m.group(1), "");
			    	content = content.replace(oldString, newString);
			    }
			
			    // Gathers id attributes in document order; the loop below pairs the i-th id with
			    // the i-th src, so each image must carry exactly one id.
			    p = Pattern.compile("<img[^>]*\\s(id=\"[^>\"]*\")[^>]*>");	
			    m = p.matcher(content);
			    matchArray.clear();
			    tempArray.clear();
			    while (m.find()) {
			    	tempArray.add(m.group(1));
			    	ArrayList<String> temList = new ArrayList<String>();
			    	temList.add(m.group(0));
			    	temList.add(m.group(1));
			    	matchArray.add(temList);
			    } 
			
			    for (int i=0; i<tempArray.size(); i++) {
			    String idString = tempArray.get(i);
		
			    String imageUrl = imageUrlArray.get(i);
			    String s = imageUrlArray.get(i);	
			    
			    // Has to run before set(i, ...) below, because it matches the original src text;
			    // the page then shows the cached file or a placeholder until Task swaps the real
			    // image in.
			    content = changeToLocalUrl(imageUrlArray, i, content);
			    
			    // Normalises to the 620px form, which the cache filenames and imageIdDic keys are
			    // based on.
			    imageUrl = HtmlParseUtil.revisesRemoteImageURLTo620px(imageUrl);
			    
			    imageUrlArray.set(i, imageUrl);
			    
			    // The element id becomes the file-name part of the cache path, and the same name
			    // is passed to clickImage.
			    String imageName = StringUtil.getNamePart(UrlImageViewHelper.getFilenameForUrl(imageUrl));
			    String name = imageName;
			    if (name==null||name.equals("")) {
			    	Log.d("digit", "name==null||name.equals(\"\")"+name);
				}
			    
			    String function = "clickImage(%1$s,%2$s)";
				function = String.format(function, "'"+imageUrl+"'","'"+name+"'");
				// Non-http URLs keep their old id and get no click handler; they stay in the
				// queue, and loadArticleImages drops them.
				if (!imageUrl.startsWith("http")) {
					Log.e("digit","wrong imagurl wrong imgurl" + "article" + article.getTitle() + "imageUrl" + imageUrl);			    	
				}
				else {
					String newIdString = String.format("id=\"%1$s\" onclick=\"" + function + "\"" ,name);
					// replaceFirst consumes one occurrence per image, so repeated ids such as
					// several id="digitail" are rewritten in document order; quote and
					// quoteReplacement keep the text literal.
					content = content.replaceFirst(Pattern.quote(idString), Matcher.quoteReplacement(newIdString));
					imageIdDic.put(imageUrl, name);
				}
			}
			
			// The browser list is filled before title and avatar are prepended, so it holds body
			// images only.
			imageUrlArray2.addAll(imageUrlArray);
			
			if (article!=null){
				// The title image goes to the front, and for threads the avatar goes ahead of it,
				// so the avatar loads first, then the title, then the body; their ids match the
				// markup from loadDataTask.
				if (article.getPic_url()!=null&&!article.getPic_url().equals("")) {
					String pic_url = article.getPic_url();
					pic_url = HtmlParseUtil.revisesRemoteImageURLTo620px(pic_url);
					imageUrlArray.add(0,pic_url);
					imageIdDic.put(pic_url,"titleimage");
				}
				
				if (article.getArticletype().equals("bbs")) {
					String avatarPath = Define.avatar+article.getUid();
					imageUrlArray.add(0,avatarPath);
					imageIdDic.put(avatarPath,"avatar2");
				}
				
			}
			}
		
        }
		
		// Repeats the last entry twice, e.g. [a,b] becomes [a,b,b,b]; repeats that are already
		// cached only advance the queue.
		if (imageUrlArray!=null&&imageUrlArray.size()>0) {
			imageUrlArray.add(imageUrlArray.get(imageUrlArray.size()-1));
			imageUrlArray.add(imageUrlArray.get(imageUrlArray.size()-1));
		}
		
		
		total = imageUrlArray.size();
	
		// Emoji text patterns are converted last, after all image rewriting.
		content = EmojiParser.revisesEmotionPattern(content, false);
		
		return content;
		
	}
	
	/**
	 * Points the i-th image's src at its cached 620px file if it exists, otherwise at the bundled
	 * default; every occurrence of the exact src="<original>" text is replaced.
	 */
	public String changeToLocalUrl(ArrayList<String> imageUrlArray, int i, String content) {
		String defaultImageURL = "file:///android_asset/article_default.png";
		if (Define.DENSITY>1) {
			defaultImageURL = "file:///android_asset/article_default@2x.png";
		}
		
		String urlString = String.format("%1$s", imageUrlArray.get(i));
   	 	urlString = HtmlParseUtil.revisesRemoteImageURLTo620px(urlString); 	 	
   	 	String imagePath = UrlImageViewHelper.getFilenameForUrl(urlString);
   	 	String imageUrl = defaultImageURL;
		if (new File(imagePath).exists()) {
			imageUrl = Define.fromFile(imagePath);
		}
		String srcString = String.format("src=\"%1$s\"", imageUrlArray.get(i));
		String newSrcString = String.format("src=\"%1$s\"", imageUrl);
		
    	return content.replace(srcString, newSrcString);
	}
	
	/**
	 * Restarts the 30 s watchdog and runs a fresh Task, cancelling any running one with interrupt;
	 * an AsyncTask can only execute once, so a new instance is always created.
	 */
	public void delayLoadAticleImages(){
		jsHandler.removeMessages(3);
		jsHandler.sendEmptyMessageDelayed(3,30*1000);
		if (task==null) {
			task = new Task();
		}
		else {
			task.cancel(true);
			task = null;
			task = new Task();
		}
		task.execute();
	}
	
    /**
     * Runs on Task's thread with loading already set, and handles only the queue head; every path
     * ends by clearing loading, directly or through a message.
     */
    void loadArticleImages() {
    	if (imageUrlArray.size()==0) {
    		Log.d("digit", "imageUrlArray.size() == 0  " + imageUrlArray.size() + " imageIdDic size:" + imageIdDic.size());
    	}
    	else {
    		final String urlString = imageUrlArray.get(0);
    		// A non-http head is dropped through message 2 after 200 ms.
    		if (!urlString.startsWith("http")) {
    			Log.e("digit", "wrong wrong wrong urlString" + urlString);
    			jsHandler.sendEmptyMessageDelayed(2, 200);
            	return;		    	
            }
    		final String imagePath = UrlImageViewHelper.getFilenameForUrl(urlString);
    		File file = new File(imagePath);
            boolean isCached = false;
            if (file==null||!file.exists()) {
    			isCached= false;
    		}
    		else {
    			isCached = true;
    		}
            final String currentUrlString = urlString;
    		// Prepared here because the download callback needs the finished script call, which
    		// points the element's src at the cache file.
    		final String		function = "javascript:changeImageSrc(%1$s,%2$s);";
        	final String functionParameter = String.format(function, "\"" + imageIdDic.get(currentUrlString) + "\"", 
            	"\"" + Define.fromFile(imagePath)+ "\"");   		    
        
            if (!isCached) {
            	// ApiCaller.getPicture writes the image to the cache path; success posts message 4
            	// to run the swap, failure drops the head and releases loading at once.
            	ApiCaller.getPicture(urlString , UrlImageViewHelper.getFilenameForUrl(urlString), new ApiCallback() {
					
					@Override
					public void doSuccess(Object res) {	
						final Message message = jsHandler.obtainMessage();
						message.obj = functionParameter;
          		  		message.what = 4;
          		  		jsHandler.sendMessage(message);
					}
					
					@Override
					public void doFail() {	
						imageUrlArray.remove(0);
	                	loading = false;
					}
				} );
            	
            }
            else {
            	// A cached image was already written into the page from the cache, so the head is
            	// only dropped.
            	jsHandler.sendEmptyMessage(2);		    			
            }
    	}
	}
	
	private void initButtons() {
		// go back
		ImageView btn_back = (ImageView) findViewById(R.id.iv_back);
		// The host must be a ContentActivity, because the cast calls its closeLayer.
		btn_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((ContentActivity) context).closeLayer();

			}
		});
		
		
		iv_share = (ImageView) findViewById(R.id.iv_share);
		iv_share.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Rebuilds the share pages on every click before showing them.
				refreshCategory(true);
				showSharePopup();	
			}
		});
		
		tv_comment_num = (TextView) findViewById(R.id.tv_comment_num);
	
		LinearLayout ll_writecomment = (LinearLayout) findViewById(R.id.ll_write_comment);

		ll_writecomment.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Replying needs a login; otherwise a dialog offers to open the login screen.
				if (DigitApp.getInstance().IsLogin()) {
					Intent intent = new Intent(context, ReplyActivity.class);
					intent.putExtra("aid", article.getAid());
					intent.putExtra("id", article.getId());
					intent.putExtra("fid", article.getFid());
					intent.putExtra("idtype", article.getIdtype());			
					startActivity(intent);
				} else {
					AlertDialog.Builder builder = new AlertDialog.Builder(context);
					builder.setMessage("没有登录，请登录");
					builder.setTitle("注意");
		
					builder.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
									Intent intent = new Intent(context, LoginActivity.class);
									startActivity(intent);						
								}
							});
					builder.setNegativeButton("取消",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
								}
							});
					builder.create().show();

				}
			}
		});
		
		
		FrameLayout fr_comment = (FrameLayout) findViewById(R.id.fr_comment);
		fr_comment.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, CommentsActivity.class);
				intent.putExtra("aid", aid);
				intent.putExtra("id", id);
				intent.putExtra("idtype", idtype);
				startActivity(intent);
			}
		});
		
		
		ll_front = (LinearLayout) findViewById(R.id.ll_front);
		wv_content = (MyWebView) findViewById(R.id.wv_content);

		// Transparent background, scripts enabled (the template and the image swaps rely on them),
		// fixed initial scale of 100.
		wv_content.setBackgroundColor(0);
		WebSettings set = wv_content.getSettings();
		set.setJavaScriptEnabled(true);
		wv_content.setInitialScale(100);
		wv_content.getSettings().setJavaScriptEnabled(true);
		
	    wv_content.setVisibility(VISIBLE);
	    wv_content.setDrawingCacheEnabled(false);
	    wv_content.setHorizontalScrollBarEnabled(false);
	    wv_content.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
	    wv_content.setCallBack(new MyWebView.MyWebViewCallBack() {
			
			@Override
			public void onScrollUp() {
			}
			
			@Override
			public void onScrollDown() {
			}
		});
		// Returns true for every navigation, so the WebView never leaves the generated page; the
		// base URL itself is simply ignored.
		wv_content.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				Log.d("digit","shouldOverrideUrlLoading" + url);
				if (url != null && !url.equals(URL)) {
					String urlString = url;
					// Links to a site article-<id> or forum thread-<id> page open natively; the id
					// is the second "-" segment, so "…article-123-1.html" gives "123".
					if (urlString.startsWith(String.format("%1$sarticle-", "http://www.news.example/"))||
						urlString.startsWith(String.format("%1$sthread-", "http://bbs.news.example/"))) {
						Article article = null;
						
						if (urlString.startsWith(String.format("%1$sarticle-", "http://www.news.example/"))) {
							String[] array = urlString.split("-");
							String aid = array[1];
							article = new Article();
							article.setAid(aid);
							article.setId(aid);
							article.setIdtype("aid");
							article.setArticletype("home");
							// A stored record with this id keeps its content; it is combined with
							// the new object through Article.copy, and articletype is forced back
							// before storing.
							ArrayList<Article> list = LogicControl.getArticlesWithAid(aid);
							if (list!=null&&list.size()>0) {
								Article article2=list.get(0);
								article.setContent(article2.getContent());
								article2.setAid(article.getAid());
								article2.setIdtype(article.getIdtype());
								article2.setId(article.getId());
								Article.copy(article, article2);
								article.setArticletype("home");
							}
							LogicControl.insertArticle(article);
						}
						else if (urlString.startsWith(String.format("%1$sthread-", "http://bbs.news.example/"))) {
							String[] array = urlString.split("-");
							String tid = array[1];
							article = new Article();
							article.setId(tid);
							article.setAid(tid);
							article.setIdtype("tid");
							article.setArticletype("bbs");
							ArrayList<Article> list = LogicControl.getArticlesWithAid(tid);
							if (list!=null&&list.size()>0) {
								Article article2=list.get(0);
								article.setContent(article2.getContent());
								article2.setAid(article.getAid());
								article2.setIdtype(article.getIdtype());
								article2.setId(article.getId());
								Article.copy(article, article2);
								article.setArticletype("bbs");
							}
							LogicControl.insertArticle(article);
						}
						if (article!=null) {
							Intent intent = new Intent(context,ContentActivity.class);
							intent.putExtra("aid", article.getAid());
							intent.putExtra("id", article.getId());
							intent.putExtra("idtype", article.getIdtype());
							intent.putExtra("needRefresh", true);
							startActivityForResult(intent, 1);
						}
						else if (url.startsWith("http")) {
							Intent intent = new Intent(context,
									WebBrowserActivity.class);
							intent.putExtra("URL", url);
							intent.putExtra("title", url);
							startActivityForResult(intent, 1);
						}
					}
					else {
						if (url.startsWith("selrenix://")) {
							handleUrl(url);
						}
						else {
							Intent intent = new Intent(context,
									WebBrowserActivity.class);
							intent.putExtra("URL", url);
							intent.putExtra("title", url);
							startActivityForResult(intent, 1);
						}											
					}
				}
				return true;
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
			}
			
			@Override
			public void onPageFinished(WebView view, String url) {
				// Only the generated article page counts: the cover ll_front is hidden after 100
				// ms and the image queue starts.
				if (url != null && url.startsWith(URL)) {
					if (!loadFinish) {
						loadFinish = true;  ///只会执行一次
					}
					postDelayed(new Runnable() {
		                  public void run() {
		                	    ll_front.setVisibility(View.INVISIBLE);
		                  }
		             }, 100);
					delayLoadAticleImages();
				}				
					  		
				
			}
		});

		// Only calls the base class; fullscreen video handling lives in MyChromeClient.
		wv_content.setWebChromeClient(new WebChromeClient() {  
            @Override  
            public void onProgressChanged(WebView view, int newProgress) {  
                super.onProgressChanged(view, newProgress);  
              
            }  
      
            @Override  
            public void onShowCustomView(View view,   
                    WebChromeClient.CustomViewCallback callback) {  
                super.onShowCustomView(view, callback);  
            }      
        });
		 frameLayout = (FrameLayout) findViewById(R.id.framelayout);
		 rl_toolbar = (RelativeLayout) findViewById(R.id.rl_toolbar);
		 
		
		bottom_bar = (LinearLayout) findViewById(R.id.bottom_bar);
		iv_font_setting = (ImageView) findViewById(R.id.iv_font_setting);
		iv_font_setting.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				DigitApp.getInstance().persistLoad();
				
				// Brightness 5..255 maps to a percentage by (b-5)/250 truncated, e.g. 130 gives
				// 50; values under 5 are clamped to 5, giving 0.
				int selected = Define.getFontIndex(DigitApp.getInstance().appSettings.font_size);
				ScreenBrightnessTool tool = ScreenBrightnessTool.Builder(context);
				int brightness1 = tool.getSystemBrightness();
				if(brightness1 < 5)
				{
					brightness1 = 5;
				}
				float percent = (float)((brightness1 - 5) * 1.0/250);
				percent = (int) (percent * 100);
				popup = new FontViewPopup(context);

				int[] location = new int[2];
				iv_font_setting.getLocationOnScreen(location);
				
				// Centres the 232dp-wide popup under the 48dp icon: x = iconX + 24dp - 116dp, y =
				// iconY + 30dp; the popup is 124dp tall.
				popup.show(ContentView.this,  new int[]{location[0] + (int)(48 * Define.DENSITY) / 2 - (int)(116 * Define.DENSITY), location[1] + (int)(30 * Define.DENSITY)}, (int)(232 * Define.DENSITY), (int)(124 * Define.DENSITY), selected, (int)percent,R.style.poi_popwindow_anim_style);
				
				popup.setFontViewPopupCallback(new FontViewPopup.FontViewPopupCallback() {
					
					@Override
					public void onFontSizeChange(int selected) {
						// Reloads settings before changing them, so persistSave writes the latest
						// stored values with the new size; message 1 then pushes the size into the
						// page.
						DigitApp.getInstance().persistLoad();
						
						DigitApp.getInstance().appSettings.font_size = Define.getFontName(selected);
						
						DigitApp.getInstance().persistSave();
						
						jsHandler.sendEmptyMessage(1);	//font size
						
					}
					
					@Override
					public void onBrightnessChange(int progress) {
						// Automatic mode is switched off first so the manual value takes effect;
						// the window preview uses progress/100.
						ScreenBrightnessTool tool = ScreenBrightnessTool.Builder(context);
						if (tool.getSystemAutomaticMode()) {
							tool.setMode(0);
						}			
						tool.setBrightness(progress);
						tool.brightnessPreviewFromPercent((Activity) context, (float) (progress / 100.0));
												
					}
				});
			}
		});
		iv_great = (ImageView) findViewById(R.id.iv_great);
		iv_faverite = (ImageView) findViewById(R.id.iv_faverite);
		
		// The icon turns active right away; GetDataTaskFavorite sets it again and shows the
		// server's message.
		iv_faverite.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (DigitApp.getInstance().IsLogin()) {
					new GetDataTaskFavorite().execute();
					iv_faverite.setImageResource(R.drawable.toolbar_fav_active);

				}
				else {
					Toast.makeText(context, "你需要先登录才能继续本操作", Toast.LENGTH_SHORT).show();
				}
			}
		});
		
		iv_great.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (DigitApp.getInstance().IsLogin()) {
					new GetDataTaskGood().execute();
					iv_great.setImageResource(R.drawable.toolbar_good_active);
				}
				else {
					Toast.makeText(context, "你需要先登录才能继续本操作", Toast.LENGTH_SHORT).show();
				}
			}
		});
		
		
		
		
	}
	
	/**
	 * Only forwards to share.
	 */
	private void showShare(boolean silent, String platformName) {
		share(silent, platformName);
	}
	/**
	 * Shares through OnekeyShare, or copies the text to the clipboard when platformName is the
	 * copy entry; needs a non-null article and platformName.
	 */
	public void share(boolean silent, String platformName) {
		ShareSDK.initSDK(context);
		if (article != null) {
			final OnekeyShare onekeyShare = new OnekeyShare();
			onekeyShare.setTitle(article.getTitle());
			
			String contentString = shareString();
			
			// The share image is the cached 620px title image, or else the cached copy of the
			// first body image.
			String pic_url = article.getPic_url();		
			String imagePath =  UrlImageViewHelper.getFilenameForUrl(HtmlParseUtil.revisesRemoteImageURLTo620px(pic_url));
			if (!new File(imagePath).exists()) {
				if (imageUrlArray2!=null&&imageUrlArray2.size()>0) {
					pic_url = imageUrlArray2.get(0);
					imagePath =  UrlImageViewHelper.getFilenameForUrl(HtmlParseUtil.revisesRemoteImageURLTo620px(pic_url));
				}
			}
			
			String ss = DigitApp.getInstance().getPicPath()+"share_temp.png";
			if (new File(ss).exists()) {
				new File(ss).delete();
			}
			
			// share_temp.png is rewritten in steps: loaded via loBitmap620, reloaded at 440, and
			// for the two Wechat platforms passed through toRectBitmap.
			if (new File(imagePath).exists()) {
				Bitmap bitmap = BitmapUtils.loBitmap620(context, imagePath);
				if (bitmap!=null) {
					BitmapUtils.saveBitmap(ss, bitmap);
					bitmap = BitmapUtils.loadBitmap(context, ss, 440);
					BitmapUtils.saveBitmap(ss, bitmap);
					if (platformName.equals(Wechat.NAME)||platformName.equals(WechatMoments.NAME)) {
						bitmap = BitmapUtils.toRectBitmap(bitmap);
						BitmapUtils.saveBitmap(ss, bitmap);
					}					
					onekeyShare.setImagePath(ss);
				}
				else {
					// The fallback is the bundled icon.png, copied to a file named after the
					// string's hashCode in the picture folder after deleting any earlier copy.
					String fileName = DigitApp.getInstance().getPicPath() + "icon.png".hashCode();
					File  file=new File(fileName);
					if(file!=null && file.exists()){
						file.delete();
					}	
					onekeyShare.setImagePath(DigitApp.getInstance().getFileFromAssetsFile("icon.png", fileName));
				}
			}
			else {
				String fileName = DigitApp.getInstance().getPicPath() + "icon.png".hashCode();
				File file=new File(fileName);
				if(file!=null && file.exists()){
					file.delete();
				} 
				onekeyShare.setImagePath(DigitApp.getInstance().getFileFromAssetsFile("icon.png", fileName));
			}
			
			String linksString = "";
			onekeyShare.setText(contentString+linksString);
			if(!platformName.equals("复制")&&platformName != null){
				onekeyShare.setPlatform(platformName);
			}
			
			onekeyShare.setNotification(R.drawable.icon, context.getString(R.string.app_name));
			onekeyShare.setSilent(silent);

			String url;
		   // Articles of type home link to the site article page and everything else to the forum
		   // thread page, both built from aid.
		   if (article.getArticletype().equals("home")) {
			   url = String.format("%1$sarticle-%2$s-1.html","http://www.news.example/",article.getAid());
		   }
		   else {
			   url = String.format("%1$sthread-%2$s-1-1.html","http://bbs.news.example/",article.getAid());
		   }

		   onekeyShare.setUrl(url);
		   

			
			// The copy entry only puts the text on the clipboard and closes the pager; no share
			// dialog opens.
			if (platformName.equals("复制")) {
				ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
				cmb.setText(contentString + linksString);
				Toast.makeText(context, "已经复制到剪贴板", Toast.LENGTH_SHORT).show(); 	
				if (popup2!=null&&popup2.isShowing()) {
					popup2.dissMiss();
				}
			}
			else {
				// Each outcome is passed on to OnekeyShare's own handler and then the pager is
				// closed.
				onekeyShare.setCallback(new PlatformActionListener() {
					
					@Override
					public void onError(Platform platform, int action, Throwable t) {
						onekeyShare.onError(platform, action, t);
						if (popup2!=null&&popup2.isShowing()) {
							popup2.dissMiss();
						}
					}
					
					@Override
					public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
						onekeyShare.onComplete(platform, action, res);
						if (popup2!=null&&popup2.isShowing()) {
							popup2.dissMiss();
						}
					}
					
					@Override
					public void onCancel(Platform platform, int action) {
						onekeyShare.onCancel(platform, action);
						if (popup2!=null&&popup2.isShowing()) {
							popup2.dissMiss();
						}
					}
				});
				onekeyShare.show(context);
			}		


		}
	}
	
	/**
	 * Builds "【title】作者：author " plus an optional summary, the link and a fixed tail, keeping the
	 * summary within 140 characters in total.
	 */
	String shareString() {
		String content = "";
		if (article != null) {
			content = String
					.format("【%1$s】作者：%2$s ",
							article.getTitle(), article.getAuthor());
			String url = "";
			   if (article.getArticletype().equals("home")) {
				   url = String.format("%1$sarticle-%2$s-1.html","http://www.news.example/",article.getAid());
			   }
			   else {
				   url = String.format("%1$sthread-%2$s-1-1.html","http://bbs.news.example/",article.getAid());
			   }
			String contentTail = " 分享自@示例资讯";
			
			int length = content.length()+url.length()+contentTail.length();
			// The summary is only added when at least 10 characters remain. When it doesn't fit, a
			// space, leftlength-5 characters and "... " are added; e.g. 30 left and a 50-character
			// summary give exactly 1+25+4 = 30.
			int leftlength = 140 -length;
			if (leftlength>=10&&article.getSummary()!=null&&!article.getSummary().equals("")) {
				if (article.getSummary().length()+ " ".length()*2>leftlength) {
					content += " ";
					content += article.getSummary().substring(0,leftlength-" ".length()-"... ".length());
					content += "... ";
				}
				else {
					content += " "+article.getSummary();
					content += " ";
				}
			}
			//加上链接和结尾
			content+=url;
			content+=contentTail;
		}
		
		return content;
	}
	
	/**
	 * Order matters: views are looked up first, then the lists and platforms, which
	 * refreshCategory pages through; tv_comment_num must exist before setCommentNum; the fetch
	 * comes last and ends in loadData.
	 */
	private void initialize() {
		initButtons();
		initData();
		refreshCategory(true);
		
		setCommentNum();
		new GetDataTask().execute();	
	}
	
	/**
	 * Opens the same comment list as the comment button.
	 */
	public void slideLeft() {
		Intent intent = new Intent(context,CommentsActivity.class);
		intent.putExtra("aid", aid);
		intent.putExtra("id", id);
		intent.putExtra("idtype", idtype);
		startActivity(intent);	
	}
	
    @SuppressLint("NewApi")
	public void onStart(){
    	Log.d("digit", "onStart()onStart()onStart()");
        if (loadFinish) {
    		if (imageUrlArray!=null&&imageUrlArray.size()>0) {
        		breakwhie = false;
        		delayLoadAticleImages();
    		}
		}
        if (wv_content != null && Build.VERSION.SDK_INT >= 11) 
        {
        	wv_content.onResume();
        }
    }
        
    @SuppressLint("NewApi")
	public void onStop() {
    	if (wv_content != null && Build.VERSION.SDK_INT >= 11) 
        {
        	wv_content.onPause();
        }
        breakwhie = true;
        Log.d("digit", "onStop()onStop()onStop()onStop()");	
    	if (task != null) {
    		task.cancel(false);
    		task = null;
    	}
    	if (popup!=null&&popup.isShowing()) {
    		popup.dissMiss();
    	}
        breakwhie = true;
    	jsHandler.removeMessages(3);

    }
    
    /**
     * Cancels Task and clears pending messages 0 to 3, so no queued work reaches the WebView
     * later.
     */
    public void onDestroy() {
    	Log.d("digit", "onDestroy()onDestroy()onDestroy()");
    	if (task != null) {
    		task.cancel(false);
    		task = null;
		}
    	jsHandler.removeMessages(JS_HANDLE);
        jsHandler.removeMessages(1);
    	jsHandler.removeMessages(2);
    	jsHandler.removeMessages(3);

    }
	
	/**
	 * Forwards to the context, since the view itself cannot start activities.
	 */
	public void startActivity(Intent intent) {
		context.startActivity(intent);
	}
	
	
	/**
	 * Forwards to the host, which must therefore be an Activity.
	 */
	@Override
	public void startActivityForResult(Intent intent, int requestCode) {
		((Activity) context).startActivityForResult(intent, 1);

	}
	
	/**
	 * Splits platforms into pages of nine: 20 platforms give 3 pages (0-8, 9-17, 18-19). The pager
	 * is rebuilt when forced or not yet built, and the first platform's name is passed to
	 * refreshButton.
	 */
	public void refreshCategory(boolean force) {
		if(popup2==null || force) {	
			
			ArrayList<View> listTemp = new ArrayList<View>();
			
			int page = platforms.size() / 9;
			int reminder = platforms.size() % 9;
			if(reminder != 0) page++;
			for(int i=0; i<page; i++) {
				
				ShareColumnPage view = new ShareColumnPage(context);
				
				int start = i * 9;
				int end = start + 9 -1;
				if(end > platforms.size() -1) end = platforms.size() -1;
				ArrayList<MyPlatform> categoriesTemp = new ArrayList<MyPlatform>();
				for(int j=start; j<=end; j++) {
					categoriesTemp.add(platforms.get(j));
				}
				
				
				view.setData(categoriesTemp, new ShareColumnPage.ColumnPageCallBack() {
					
					@Override
					public void ColumnItemClick(MyPlatform category, ShareColumnPage page, int index) {
						showShare(false, category.getName());
						if (popup2!=null&&popup2.isShowing()) {
							popup2.dissMiss();
						}
					}
				});
				listTemp.add(view);
			}
			popup2 = new ShareColumnPopup(context,listTemp);
			if (platforms!=null&&platforms.size()>0) {
				popup2.refreshButton(platforms.get(0).getName());
			}
		}
	}
	
	/**
	 * Anchors the pager at this view's screen position; popup2 must already exist, which
	 * initialize guarantees.
	 */
	public void showSharePopup() {
		int[] location = new int[2];
		ContentView.this.getLocationOnScreen(location);  //get popup position
		if(!popup2.isShowing())
			popup2.show(ContentView.this, location, -1, -1,-1);
		
	}
	
	/**
	 * Async task to fetch the article and merge it into the local copy
	 * */
	private class GetDataTask extends AsyncTask<Object, Object, HashMap<String, Object>>{
		/**
		 * Threads are fetched by id and everything else by aid; with no article it returns null,
		 * and onPostExecute then skips the merge.
		 */
		@Override
		protected HashMap<String, Object> doInBackground(Object... params) {
			   HashMap<String, Object> res = null;
			   if (article == null) {
				   return null;
			   }
			   if (article.getArticletype().equals("bbs")) {
					res  = ApiCaller.getArticleWithTid(id);
			   }
			   else {
				    res  = ApiCaller.getArticle(aid);
			   }
		
			   return res;
		}

		@Override
		protected void onPostExecute(HashMap<String, Object> result) {

			// Even when the fetch fails, the comment count is refreshed and the page built from
			// the local copy, so stored content still shows offline.
			if (result != null) {
				fromThread = true;
				// needReload records whether there was no local content before merging.
				if (article.getContent().equals("")) {
					needReload = true;
				}
				else {
					needReload = false;
				}
				if (result.containsKey("articledata")) {
					Article article2 = (Article) result.get("articledata");
					article2.setArticletype(article.getArticletype());
					// The merged pic_url comes from the server value, else the local one, else the
					// server's pic field.
					if (article2.getPic_url().equals("")&&!article.getPic_url().equals("")) {
						article2.setPic_url(article.getPic_url());
					}
					if (article2.getPic_url().equals("")&&!article2.getPic().equals("")) {
						article2.setPic_url(article2.getPic());
					}
					
					if (!article2.getPic_url().equals("")&&article.getPic_url().equals("")) {
						article.setPic_url(article2.getPic());
					}
					
					article2.setAid(article.getAid());
					// From here the field id follows the server, so comments, replies and likes
					// use it.
					id = article2.getId();
					
					if (!article2.getIdtype().equals("")) {
						idtype = article2.getIdtype();
					}
					else {
						article2.setIdtype(idtype);	
					}
					
					// For fid, catid, title, pic_url and uid, the local field is filled only when
					// empty and the server has a value; otherwise the server record takes the
					// local value. The comment count instead takes the server value whenever
					// present.
					if (!article2.getFid().equals("")&&article.getFid().equals("")){
						article.setFid(article2.getFid());
					}
					else {
						article2.setFid(article.getFid());	
					}
					
					if (!article2.getCatid().equals("")&&article.getCatid().equals("")){
						article.setCatid(article2.getCatid());
					}
					else {
						article2.setCatid(article.getCatid());	
					}
					
					if (!article2.getTitle().equals("")&&article.getTitle().equals("")){
						article.setTitle(article2.getTitle());
					}
					else {
						article2.setTitle(article.getTitle());	
					}
					
					
					if (!article2.getCommentnum().equals("")){
						article.setCommentnum(article2.getCommentnum());
					}
					else {
						article2.setCommentnum(article.getCommentnum());	
					}
					
					if (!article2.getPic_url().equals("")&&article.getPic_url().equals("")){
						article.setPic_url(article2.getPic_url());
					}
					else {
						article2.setPic_url(article.getPic_url());	
					}
					if (!article2.getUid().equals("")&&article.getUid().equals("")){
						article.setUid(article2.getUid());
					}
					else {
						article2.setUid(article.getUid());	
					}
					
					Article.copy(article, article2);
				}
				// The content comes separately under "content" and replaces the local body before
				// the article is stored.
				if (result.containsKey("content")) { 
					String message=(String) result.get("content"); 
					article.setContent(message);
				} 
				
				LogicControl.insertArticle(article);
			}
			setCommentNum();
			loadData();			
			super.onPostExecute(result);
		}		
	}
	
	/**
	 * Posts a favourite: with aid equal to id the request uses id and type thread, otherwise aid
	 * and type article.
	 */
	private class GetDataTaskFavorite extends AsyncTask<Object, Object, String>{
		@Override
		protected String doInBackground(Object... params) {
				String res = null;
				if (aid.equals(id)) {
					res = ApiCaller.postFavoriteArticleWithAid(id, "thread");
				}
				else {
					res = ApiCaller.postFavoriteArticleWithAid(aid, "article");
				}
				
			   return res;
		}

		@Override
		protected void onPostExecute(String result) {
			
			// Replies look like "true|message" or "false|message"; either way the message is shown
			// and the icon stays active. A null reply shows a no-network toast when offline,
			// otherwise a generic failure toast.
			if (result !=null) {
				if (result.startsWith("true|")) {
					String message = result.substring("true|".length());
					Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
					iv_faverite.setImageResource(R.drawable.toolbar_fav_active);
				}
				else if (result.startsWith("false|")){
					String message = result.substring("false|".length());
					iv_faverite.setImageResource(R.drawable.toolbar_fav_active);
					Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
				}
				else {
					Toast.makeText(context, "操作不成功", Toast.LENGTH_SHORT).show();
				}
			}
			else {
				if (!DigitApp.getInstance().isConnectNet()) {
					Toast.makeText(context, "没有网络", Toast.LENGTH_SHORT).show();
				}
				else {
					Toast.makeText(context, "操作不成功", Toast.LENGTH_SHORT).show();
				}
			}
			super.onPostExecute(result);
		}		
	}
	
	
	/**
	 * Posts a like using id and handles the reply the same way as GetDataTaskFavorite.
	 */
	private class GetDataTaskGood extends AsyncTask<Object, Object, String>{
		@Override
		protected String doInBackground(Object... params) {	
			   String res = null; 
			   res = ApiCaller.postGoodArticleWithAid(id);
			   return res;
		}

		@Override
		protected void onPostExecute(String result) {

			if (result!=null) {
				if (result.startsWith("true|")) {
					String message = result.substring("true|".length());
					Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
					iv_great.setImageResource(R.drawable.toolbar_good_active);
				}
				else if (result.startsWith("false|")){
					String message = result.substring("false|".length());
					Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
					iv_great.setImageResource(R.drawable.toolbar_good_active);
				}
				else {
					Toast.makeText(context, "操作不成功", Toast.LENGTH_SHORT).show();
				}
			}
			else {
				if (!DigitApp.getInstance().isConnectNet()) {
					Toast.makeText(context, "没有网络", Toast.LENGTH_SHORT).show();
				}
				else {
					Toast.makeText(context, "操作不成功", Toast.LENGTH_SHORT).show();
				}
			}
			super.onPostExecute(result);
		}		
	}
	
	/**
	 * Fullscreen video support: only one custom view at a time is held in frameLayout; a second
	 * request is immediately told it was hidden, and hiding removes the view and notifies the
	 * stored callback.
	 */
	public class MyChromeClient extends WebChromeClient {  
	    @Override  
	    public void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback) {  
	        if (myView != null) {  
	            callback.onCustomViewHidden();  
	        }  
	        else {
	            frameLayout.addView(view);  
	            myView = view;  
	            myCallBack = callback;  
	        }
	        
	    }  
	    @Override  
	    public void onHideCustomView() {  
	        if (myView != null) {  
	            frameLayout.removeView(myView);  
	            myView = null;  
	            myCallBack.onCustomViewHidden();  
	        }  
	    }  
	    
	    @SuppressLint("NewApi")
		@Override  
		public boolean onConsoleMessage(ConsoleMessage consoleMessage) {  
		    // Writes page console output to the log with its source and line.
		    Log.d("ZR", consoleMessage.message() + " at " +  
		    consoleMessage.sourceId() + ":" + consoleMessage.lineNumber());  
		return super.onConsoleMessage(consoleMessage);  
		}  	    
	}


	
	/**
	 * Drives the image queue on a background thread: it keeps re-checking the flags and, whenever
	 * nothing is loading, claims the head and calls loadArticleImages.
	 */
	class Task extends AsyncTask<Object,Object,String>{
		
		@Override
		protected String doInBackground(Object... params) {
			// Stops once the queue is empty or breakwhie is set; an entry that never reports back
			// is only freed by the watchdog or a download failure.
			while (imageUrlArray!=null&&imageUrlArray.size()>0 && !breakwhie) {
				if (!loading) {
					loading = true;
					loadArticleImages();
				}
			}
			Log.d("digit", "while  breakwile breakwhile " +breakwhie);
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			// Only runs when the loop ends without cancellation.
			Log.d("digit", "Task onPostExecute(String result)"+ imageUrlArray.size() + " imageIdDic size:"+imageIdDic.size());

			super.onPostExecute(result);
		}   
	}
	

	
	
}
