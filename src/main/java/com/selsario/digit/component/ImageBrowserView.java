/*
 * Shows a swipeable pager of images whose addresses arrive as one comma-separated "url" extra,
 * with toolbar buttons to go back, share, save the current image to the media store, and load a
 * larger version of it. Each constructor inflates the layout, optionally reads intent extras, then
 * calls initialize(), which runs initButtons (wires buttons, parses url into list and feeds the
 * pager), initData (loads share platforms), refreshCategory (builds the share popup) and
 * onPageSelected for the start page, in that order. The index field is the shared cursor: save,
 * share and the larger-image button all read list.get(index). Sharing builds an OnekeyShare from
 * the Article and the current page's cached file, or copies the text to the clipboard.
 */
package com.selsario.digit.component;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.ClipboardManager;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.selsario.digit.DigitApp;
import com.selsario.digit.R;
import com.selsario.digit.define.Define;
import com.selsario.digit.imagehelper.UrlImageViewHelper;
import com.selsario.digit.logger.Logger;
import com.selsario.digit.modle.Article;
import com.selsario.digit.modle.MyPlatform;
import com.selsario.digit.photoview.PhotoView;
import com.selsario.digit.util.BitmapUtils;
import com.selsario.digit.util.HtmlParseUtil;
import com.selsario.digit.view.BaseView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

public class ImageBrowserView extends BaseView {
	
	/**
	 * Message codes that showhideTool posts to backHandler after animationTime milliseconds.
	 */
	private static final int BACK_SHOW=0;
	private static final int BACK_HIDE=1;
	
	
	        View backView;
	 /**
	  * Used for system services, toasts and resources, and cast to Activity or
	  * ImageBrowserSlideActivity when the view closes itself.
	  */
	 public Context context;
	 /**
	  * Comma-separated image addresses; "" in the no-intent constructor, but still null when the
	  * intent lacks a "url" extra.
	  */
	 String url;
	 /**
	  * Source of the share title, author, summary, aid and link type; when null, share() does
	  * nothing and the share button stays hidden.
	  */
	 Article article;
	
	
	    ViewPaperGallery3 viewPaperGallery;
	 	    /**
	 	     * One trimmed, non-empty address per pager page, addressed by index; list2 is filled
	 	     * with the same values and passed as setData's second list.
	 	     */
	 	    ArrayList<String> list=new ArrayList<String>();
	    ArrayList<String> list2=new ArrayList<String>();
	   
	    /**
	     * Current page, seeded from the "index" extra and updated by onPageSelected and
	     * onPageClick.
	     */
	    int index=0;
	    private int animationTime = 300;
	    HorizontalListView listview;

	    /**
	     * Filled by initData; refreshCategory calls size() on it, so it must be set before the
	     * popup is built.
	     */
	    ArrayList<MyPlatform> platforms;
		ShareColumnPopup sharePopup;
		boolean showTool=false;	
	
		
		
		
	
		
		   /**
		    * Target of the BACK_SHOW and BACK_HIDE messages posted by showhideTool; its switch
		    * handles no codes.
		    */
		   private Handler backHandler = new Handler() {
		        public void handleMessage(Message msg)
		        {
		            switch (msg.what)
		            {
		            }
		        }
		   };
	
	
	    /**
	     * With no intent, url is "", so no pages are created, index stays 0 and the share button
	     * ends up hidden.
	     */
	    public ImageBrowserView(Context acontext)
	    {
	        super(acontext);
	        this.context=acontext;	
	        this.addView(LayoutInflater.from(acontext).inflate(R.layout.image_browser, null), new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
	       url="";
	       article=null;
	       initialize();
	    }
	    
	    /**
	     * Each extra is read only if present, so a missing key keeps the field default (url null,
	     * index 0, article null).
	     */
	    public ImageBrowserView(Context acontext,Intent intent)
	    {
	        super(acontext);
	        this.context=acontext;
	        this.addView(LayoutInflater.from(acontext).inflate(R.layout.image_browser, null), new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
	        if (intent!=null&&intent.getExtras()!=null&&intent.getExtras().containsKey("url"))
	        {
	            url=intent.getExtras().getString("url");
	        }
	        if (intent!=null&&intent.getExtras()!=null&&intent.getExtras().containsKey("index"))
	        {
	            index=intent.getExtras().getInt("index");
	        }
	        if (intent!=null&&intent.getExtras()!=null&&intent.getExtras().containsKey("article"))
	        {
	        	article=(Article)intent.getExtras().getSerializable("article");
	        }
	        initialize();
	    }
	    
	   
	    
	    public void initData()
	    {
	    	platforms=Define.getSharePlatforms();
	    }

		/**
		 * Besides wiring the four toolbar buttons, this parses url into list and list2 and
		 * configures the pager, so it must run before anything reads list.
		 */
		private void initButtons()
		{
			btn_back=(ImageView)this.findViewById(R.id.iv_back);
			btn_back.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					// Hides the soft keyboard before closing.
					InputMethodManager imm = (InputMethodManager)context.getSystemService(android.content.Context.INPUT_METHOD_SERVICE);
			        imm.hideSoftInputFromWindow(getWindowToken(), 0); 
			        // Inside the sliding activity the view closes its layer; in any other host it
			        // finishes the Activity.
			        if(context instanceof ImageBrowserSlideActivity )
			        {
			        	((ImageBrowserSlideActivity)context).closeLayer();
			        }
			        else
			        {
			        	((Activity)context).finish();
			        }
				      
				}
			});
			
			//长按share触发菜单
			 OnCreateContextMenuListener sendListener=new OnCreateContextMenuListener(){
	 			@Override
	 			public void onCreateContextMenu(ContextMenu menu, View v,
	 					ContextMenu.ContextMenuInfo menuInfo) {
	 			 	// Clearing first keeps repeated long presses from stacking duplicate items.
	 			 	menu.clear();
	 			    menu.setHeaderTitle(context.getString(R.string.app_name));  
	 			   
	 			    MenuItem menu_input = menu.add(0,0,0,"分享");
	 			    menu_input.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener()
	 			    {					
	 					@Override
	 					public boolean onMenuItemClick(MenuItem item)
	 					{
	 						// The popup is rebuilt before it is shown, the same as a plain tap on
	 						// the share button.
	 						refreshCategory(true);
	 						showSharePopup();
	 						return true;
	 					}
	 				});
	 			    MenuItem menu_save = menu.add(0,1,1,"保存到相册");
	 			    menu_save.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener()
	 			    {					
	 					@Override
	 					public boolean onMenuItemClick(MenuItem item)
	 					{
	 						
	 						ContentResolver cr  =context.getContentResolver();
	 						// The context-menu save decodes the cached file for the current
	 						// page's URL, scaled to screen size.
	 						String saveUrl=(list!=null&&list.size()>index)?list.get(index):url;
	 						Bitmap bitmap=UrlImageViewHelper.loadBitmapFromStream(context,UrlImageViewHelper.getFilenameForUrl(saveUrl),Define.widthPx, Define.heightPx);
	 			         // insertImage returns null when the insert fails, and then no toast is
	 			         // shown.
	 			         if (MediaStore.Images.Media.insertImage(cr, bitmap, "", "")!=null)
	 			         {
	 			         	Toast.makeText(context, "已保存到相册", Toast.LENGTH_SHORT).show();
	 			         }
	 						
	 						return true;
	 					}
	 				});
	 			    
	 			}
	 		 };
			// A long press opens the context menu above; a tap opens the share popup directly.
			iv_share=(ImageView)this.findViewById(R.id.iv_share);
			iv_share.setOnCreateContextMenuListener(sendListener);
			iv_share.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					refreshCategory(true);
					showSharePopup();
				}
			});
			
			iv_save=(ImageView)this.findViewById(R.id.iv_save);
			iv_save.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					// Save order: the cached larger file if it exists; otherwise download the
					// larger version when online; otherwise the cached normal page image;
					// otherwise a "not found" toast.
					if (list!=null&&list.size()>0)
					{
						if (list.size()>index)
						{
							String urlString=list.get(index);
							String imagePath = UrlImageViewHelper.getFilenameForUrl(urlString);
							// The address is rewritten to its larger variant, then mapped to its
							// local cache path by getFilenameForUrl.
							String fileString1200px=HtmlParseUtil.revisesRemoteImageURLTo960px(urlString);
							fileString1200px=UrlImageViewHelper.getFilenameForUrl(fileString1200px);
							File file1200px= new File(fileString1200px);
							if (file1200px.exists())
							{
								
								Bitmap bitmap = BitmapUtils.loBitmap1200(context,fileString1200px);
								 ContentResolver cr = context.getContentResolver();  
							         String savedUri=MediaStore.Images.Media.insertImage(cr, bitmap, null, null);
							         Uri murl=savedUri!=null?Uri.parse(savedUri):null; 
							         // The media-scanner broadcast is sent only in this branch,
							         // and it names the cache file, not the inserted media row.
							         Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);  
							         Uri contentUri = Uri.fromFile(new File(fileString1200px));  
							         intent.setData(contentUri);  
							         context.sendBroadcast(intent);  
							         //更改记录时间
							         if (murl!=null)
							         {
							        	 // The row is updated only when the insert returned a URI,
							        	 // so a failed insert skips the timestamp change.
							        	 ContentValues cv = new ContentValues();  
							        	 
							        	 cv.put(MediaStore.Images.ImageColumns.DATE_TAKEN, System.currentTimeMillis());   
							        	 cv.put(MediaStore.Images.ImageColumns.DATE_ADDED, System.currentTimeMillis());   
							       
							        	 cr.update(murl, cv, null, null); 
							         }
							         Toast.makeText(context, "已保存到相册", Toast.LENGTH_SHORT).show();
		
							}
							else
							{
								if (DigitApp.getInstance().isConnectNet())
								{
									// On success the image is read back from the cache path for
									// imageUri, so the download must have written that file;
									// failure and cancel do nothing and show no message.
									ImageLoader.getInstance().loadImage(HtmlParseUtil.revisesRemoteImageURLTo960px(urlString), new ImageLoadingListener()
									{		
										@Override
										public void onLoadingStarted(String imageUri, View view)
										{
											
											
										}
										
										@Override
										public void onLoadingFailed(String imageUri, View view, FailReason failReason)
										{
											
											
										}
										@Override
										public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage)
										{
											String urlString=imageUri;
											// Decodes from the file; the loadedImage bitmap passed
											// in is not used.
											Bitmap bitmap = BitmapUtils.loBitmap1200(context,UrlImageViewHelper.getFilenameForUrl(urlString));
											ContentResolver cr = context.getContentResolver();  
										         String savedUri=MediaStore.Images.Media.insertImage(cr, bitmap, null, null);
										         Uri murl=savedUri!=null?Uri.parse(savedUri):null; 
										         //更改记录时间
										         if (murl!=null)
										         {
										        	 ContentValues cv = new ContentValues();  
										        	 
										        	 cv.put(MediaStore.Images.ImageColumns.DATE_TAKEN, System.currentTimeMillis());   
										        	 cv.put(MediaStore.Images.ImageColumns.DATE_ADDED, System.currentTimeMillis());    
										        	 cr.update(murl, cv, null, null); 
										         }
										         Toast.makeText(context, "已保存到相册", Toast.LENGTH_SHORT).show();
											
											
										}
										@Override
										public void onLoadingCancelled(String imageUri, View view)
										{
											
											
										}
									});
								}
								else
								{
									// Offline fallback: saves the normal-size cached image for the
									// page instead.
									if (new File(imagePath).exists())
									{
										Bitmap bitmap = BitmapUtils.loBitmap1200(context,UrlImageViewHelper.getFilenameForUrl(urlString));
											ContentResolver cr = context.getContentResolver();  
									         String savedUri=MediaStore.Images.Media.insertImage(cr, bitmap, null, null);
									         Uri murl=savedUri!=null?Uri.parse(savedUri):null; 
									         //更改记录时间
									         if (murl!=null)
									         {
									        	 ContentValues cv = new ContentValues();  
									        	 
									        	 cv.put(MediaStore.Images.ImageColumns.DATE_TAKEN, System.currentTimeMillis());   
									        	 cv.put(MediaStore.Images.ImageColumns.DATE_ADDED, System.currentTimeMillis());   
									        	 cr.update(murl, cv, null, null); 
									         }
									         Toast.makeText(context, "已保存到相册", Toast.LENGTH_SHORT).show();
									}
									else
									{
										Toast.makeText(context, "图片不存在", Toast.LENGTH_SHORT).show();
									}
							         
									
								}
							}
						}
						
					}
				
				}
			});
			backView=this.findViewById(R.id.rl_toolbar);
			// The toolbar starts invisible.
			backView.setVisibility(View.INVISIBLE);
			
			
			viewPaperGallery=(ViewPaperGallery3)this.findViewById(R.id.page_gallery);
			// Both lists are replaced, so calling this again discards earlier pages.
			list=new ArrayList<String>();
			list2=new ArrayList<String>();
			if (url!=null&&!url.equals(""))
			{
				// Example: "a.jpg, b.jpg,,c.jpg" gives [a.jpg, b.jpg, c.jpg]; the empty piece is
				// skipped, " b.jpg" is trimmed, and split drops trailing commas.
				String[] urls=url.split(",");
				if (urls!=null&&urls.length>0)
				{
					for (int i=0;i<urls.length;i++)
					{
						if (!urls[i].equals(""))
						{
							list.add(urls[i].trim());
							list2.add(urls[i].trim());
						}
					}
				}
				else
				{
					// Reached when split returns an empty array, as for url ","; the raw url then
					// becomes a single page.
					list.add(url);
					list2.add(url);
				}
			}
			
			viewPaperGallery.setData(list,list2,false);
			// The page index indicator is shown only when there is more than one image.
			if (list!=null&&list.size()>1)
			{
				viewPaperGallery.setIndexVisible(true);
			}
			else
			{
				viewPaperGallery.setIndexVisible(false);
			}
			viewPaperGallery.setViewPaperGalleryCallback(new ViewPaperGallery3.ViewPaperGalleryCallback()
			{
				@Override
				public void onPageClick(int index)
				{
					// A tap on a page stores its index and finishes the Activity even inside the
					// sliding host.
					ImageBrowserView.this.index=index;
					InputMethodManager imm = (InputMethodManager)context.getSystemService(android.content.Context.INPUT_METHOD_SERVICE);
			        imm.hideSoftInputFromWindow(getWindowToken(), 0); 
					((Activity)context).finish();			
				}

				@Override
				public void onPageSeleted(int index)
				{
					
					onPageSelected(index);
					
				}
			});
			viewPaperGallery.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v)
				{
					
				}
			});
			
			// Jumps to the starting index taken from the intent.
			viewPaperGallery.setCurrentItem(index,true);	  
			
			
			iv_yuantu=(ImageView)findViewById(R.id.iv_yuantu);
			iv_yuantu.setOnClickListener(new View.OnClickListener()
			{
				
				@Override
				public void onClick(View v)
				{
					// Larger-image button: show progress, hide the button, then display the cached
					// larger file, download it if online, or report it missing; every path hides
					// the progress again.
					if (list!=null&&list.size()>0)
					{
						if (list.size()>index)
						{
							// Page containers are tagged with address plus index, for example
							// "a.jpg" on page 2 gives "a.jpg2", while PhotoViews are tagged with
							// the bare address.
							View itemview=findViewWithTag(list.get(index)+index);
							if (itemview!=null)
							{
								View ll_progressView=itemview.findViewById(R.id.ll_progress);
								ll_progressView.setVisibility(View.VISIBLE);
							}
							// Hiding the button at once keeps a second tap from starting another
							// load.
							iv_yuantu.setVisibility(View.INVISIBLE);
							String originalUrl=list.get(index);
							String urlString=HtmlParseUtil.revisesRemoteImageURLTo960px(list.get(index));
							String imagePath = UrlImageViewHelper.getFilenameForUrl(urlString);
							// A cached larger file is decoded and shown without any network
							// request.
							if (new File(imagePath).exists())
							{
								Bitmap bitmap= BitmapUtils.loBitmap1200(context, imagePath);
							
								PhotoView photoView=(PhotoView)findViewWithTag(originalUrl);						
								if (photoView!=null)
								{
									photoView.setImageResource(R.drawable.article_default);
									photoView.setImageBitmap(bitmap);
								}
								iv_yuantu.setVisibility(View.INVISIBLE);
								
								if (itemview!=null)
								{
									View ll_progressView=itemview.findViewById(R.id.ll_progress);
									ll_progressView.setVisibility(View.INVISIBLE);
								}
							}
							else
							{
								if (DigitApp.getInstance().isConnectNet())
								{
									ImageLoader.getInstance().loadImage(urlString, new ImageLoadingListener()
									{		
										@Override
										public void onLoadingStarted(String imageUri, View view)
										{
											
											
										}
										
										@Override
										public void onLoadingFailed(String imageUri, View view, FailReason failReason)
										{
											
											iv_yuantu.setVisibility(View.INVISIBLE);
											if (itemview!=null)
											{
												View ll_progressView=itemview.findViewById(R.id.ll_progress);
												ll_progressView.setVisibility(View.INVISIBLE);
											}
											
										}
										@Override
										public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage)
										{
											// Looks up the downloaded image's cache file; if it is
											// absent, the page gets the default drawable instead.
											String fileString1200px=HtmlParseUtil.revisesRemoteImageURLTo960px(urlString);
											fileString1200px=UrlImageViewHelper.getFilenameForUrl(fileString1200px);
											File file1200px= new File(fileString1200px);
											PhotoView photoView=(PhotoView)findViewWithTag(originalUrl);
											if (file1200px.exists())
											{
												Bitmap bitmap = BitmapUtils.loBitmap1200(context,fileString1200px);
												
												

												if (photoView!=null)
												{
													photoView.setImageBitmap(bitmap);
												}
											}
											else
											{
												if (photoView!=null)
												{
													photoView.setImageResource(R.drawable.article_default);
												}
											}
											iv_yuantu.setVisibility(View.INVISIBLE);
											if (itemview!=null)
											{
												View ll_progressView=itemview.findViewById(R.id.ll_progress);
												ll_progressView.setVisibility(View.INVISIBLE);
											}
											
											
										}
										@Override
										public void onLoadingCancelled(String imageUri, View view)
										{
											
											iv_yuantu.setVisibility(View.INVISIBLE);
											if (itemview!=null)
											{
												View ll_progressView=itemview.findViewById(R.id.ll_progress);
												ll_progressView.setVisibility(View.INVISIBLE);
											}
										
											
										}
									});
									
								}
								else
								{
									// Offline with no cached larger file.
									Toast.makeText(context, "图片不存在", Toast.LENGTH_SHORT).show();
									iv_yuantu.setVisibility(View.INVISIBLE);
									if (itemview!=null)
									{
										View ll_progressView=itemview.findViewById(R.id.ll_progress);
										ll_progressView.setVisibility(View.INVISIBLE);
									}
								}
							}
						}
					}
					
					
				}
				
			});
		
			
		}
		 ImageView btn_back;
		 ImageView iv_share;
		 ImageView iv_save;
		 ImageView iv_yuantu;
		/**
		 * Chooses BACK_HIDE or BACK_SHOW from showTool and posts it after the animation delay.
		 */
		public void showhideTool()
		{				
			if (showTool)
			{
				backHandler.sendEmptyMessageDelayed(BACK_HIDE, animationTime);
			}
			else
			{
				backHandler.sendEmptyMessageDelayed(BACK_SHOW, animationTime);
			}						
		}
	    private void initialize()
	    {
	    	// initButtons runs before initData, so platforms is still null while buttons are
	    	// wired; refreshCategory must come after initData.
	    	initButtons();
	    	initData();	
	    	refreshCategory(true);
	    	// Sharing is enabled when the article has a picture and a title; otherwise, if pages
	    	// exist, the first page's address becomes the article picture.
	    	if (article!=null&&!article.getPic_url().equals("")&&!article.getTitle().equals(""))
	    	{
	    		iv_share.setVisibility(View.VISIBLE);
	    	}
	    	else
	    	{
	    		if (list!=null&&list.size()>0&&article!=null)
	    		{
	    			article.setPic_url(list.get(0));
	    			iv_share.setVisibility(View.VISIBLE);
	    		}
	    		else
	    		{
	    			iv_share.setVisibility(View.INVISIBLE);
	    		}
	    		
	    	}
	    	// Syncs the sliding lock and the larger-image button with the starting page.
	    	onPageSelected(index);

	    }
	    
		

		
		/**
		 * Rebuilds the share popup when none exists or force is true, grouping platforms nine per
		 * page.
		 */
		public void refreshCategory(boolean force)
		{
			if (sharePopup==null||force)//重置
			{
				ArrayList<View>listTemp=new ArrayList<View>();	
				
				// Example: 20 platforms give 20/9 = 2 full pages plus a remainder of 2, so 3 pages
				// covering 0–8, 9–17 and 18–19.
				int pages=platforms.size()/9;
				int left=platforms.size()%9;
				
				
				if (left!=0)
				{
					pages+=1;
				}
				
				for (int i=0;i<pages;i++)
				{
					ShareColumnPage view = new ShareColumnPage(context);
					
					int start=i*9;
					// The last page's end is clamped to the final platform index.
					int end=start+9-1;
					if (end>platforms.size()-1)
					{
						end=platforms.size()-1;
					}
					
					ArrayList<MyPlatform>categoriesTemp=new ArrayList<MyPlatform>();
					for (int j=start;j<=end;j++)
					{
						categoriesTemp.add(platforms.get(j));
					}
					
					view.setData(categoriesTemp,new ShareColumnPage.ColumnPageCallBack()
					{					
						@Override
						public void ColumnItemClick(MyPlatform category, ShareColumnPage page,
								int index)
						{				
							// Choosing a platform shares directly to it (not silently) and closes
							// the popup.
							showShare(false, category.getName());
							if (sharePopup!=null&&sharePopup.isShowing())
							{
								sharePopup.dissMiss();
							}
						}
					});
					listTemp.add(view);
				}
				
				// The popup is rebuilt from scratch each time, so any earlier sharePopup instance is
				// simply replaced. If platforms is empty the popup gets no pages and no selected
				// button.
				sharePopup=new ShareColumnPopup(context,platforms);		
				if (platforms!=null&&platforms.size()>0)
				{
					((ShareColumnPage) listTemp.get(0)).refreshButton(platforms.get(0).getName());
				}
			}
		
		}
		
		

		
		/**
		 * Stores the page, toggles the host's sliding layer, and shows the larger-image button
		 * only when no cached larger file exists for that page.
		 */
		public void onPageSelected(int index)
		{
			this.index=index;
			Logger.getLogger().d("onPageSeleted "+index);
			if (context instanceof ImageBrowserSlideActivity)
			{
				// The sliding layer is enabled only on page 0 and disabled on every other page.
				if (index==0)
				{
					((ImageBrowserSlideActivity)context).mSlidingLayer.setSlidingEnabled(true);
				}
				else
				{
					((ImageBrowserSlideActivity)context).mSlidingLayer.setSlidingEnabled(false);
				}
			}
			
			// With no pages, or an index out of range, only the sliding state is updated.
			if (list==null||index<0||index>=list.size())
			{
				return;
			}
			
			//是否存在原图
			String urlString=list.get(index);
			String fileString1200px=HtmlParseUtil.revisesRemoteImageURLTo960px(urlString);
			fileString1200px=UrlImageViewHelper.getFilenameForUrl(fileString1200px);
			File file1200px= new File(fileString1200px);
			if (file1200px.exists())
			{		
				if (iv_yuantu!=null)
				{
					iv_yuantu.setVisibility(View.INVISIBLE);
				}
			}
			else
			{
				if (iv_yuantu!=null)
				{
					iv_yuantu.setVisibility(View.VISIBLE);
				}
			}
		}
		
		
			
		
		
	
		/**
		 * sharePopup must already exist; initialize's refreshCategory call creates it. It is shown
		 * anchored at this view's screen position.
		 */
		public void showSharePopup()
		{
			int[] location=new int[2];	
			this.getLocationOnScreen(location);
			if (!sharePopup.isShowing())
			{
				sharePopup.show(this,location, -1,-1,-1);
			}
		}
		
		//确认要分享
		private void showShare(boolean silent, String platform) {
			// Always forwards to share() with the same arguments.
			share(silent,platform);
		}
		

		
		
		/**
		 * Does nothing without an article; ShareSDK is initialized on every call.
		 */
		public void share(boolean silent,final String platform) {
			 ShareSDK.initSDK(context);
			 if (article!=null)
			 {
				OnekeyShare onekeyShare = new OnekeyShare();
				onekeyShare.setTitle(article.getTitle());
				String contentString=shareString();
				
				String pic_url=article.getPic_url();
				
				//分享的时候，pic大小控制在620
				pic_url=HtmlParseUtil.revisesRemoteImageURLTo680px(pic_url);
				if (list!=null&&list.size()>0)
				{
					if (list.size()>index)
					{
						pic_url=list.get(index);
					}
				}
				
				// The share image is the page's cached file if present; otherwise the bundled
				// icon.png asset is copied out, after deleting any earlier copy at that path.
				String imagePath = UrlImageViewHelper.getFilenameForUrl(pic_url);
				if (new File(imagePath).exists())
				{
					onekeyShare.setImagePath(imagePath);
				}
				else
				{
					
					String fileString= DigitApp.getInstance().getPicPath()+("icon.png").hashCode();
					File file1200px= new File(fileString);
					if (file1200px!=null&&file1200px.exists())
					{
						file1200px.delete();
					}
				
					onekeyShare.setImagePath(DigitApp.getInstance().getFileFromAssetsFile("icon.png",fileString ));;
				}

				String linksString="";
				onekeyShare.setText(contentString+linksString);
				// Any platform name other than "复制" is set as the direct share target.
				if (!platform.equals("复制")&&platform!=null)//直接分享的情况
				{
					onekeyShare.setPlatform(platform);
				}
				
				String url;
				// The link depends on the article type: "home" articles get the article page
				// pattern, all others the forum thread pattern; shareString uses the same rule.
				if (article.getArticletype().equals("home"))
				{					
					url=String.format("%1$sarticle-%2$s-1.html", "http://www.site.example/",article.getAid());
				}
				else
				{
					url=String.format("%1$sthread-%2$s-1-1.html","http://bbs.site.example/",article.getAid());
				}
				onekeyShare.setUrl(url);
				onekeyShare.setNotification(R.drawable.icon, context.getString(R.string.app_name));
				
				// 启动分享GUI
				onekeyShare.setSilent(silent);
				// "复制" copies the share text to the clipboard, closes the popup and shows a toast;
				// the OnekeyShare is not shown.
				if (platform.equals("复制"))
				{
					ClipboardManager cmb = (ClipboardManager) context.getSystemService(android.content.Context.CLIPBOARD_SERVICE); 
			        cmb.setText(contentString+linksString); 
					
					if (sharePopup!=null&&sharePopup.isShowing())
					{
						sharePopup.dissMiss();
					}
					Toast.makeText(context,"已经复制到剪贴板",Toast.LENGTH_SHORT).show();
				}
				else
				{
					// Each outcome is passed to OnekeyShare's own handler, then the popup is
					// closed.
					onekeyShare.setCallback(new PlatformActionListener()
					{					
						@Override
						public void onError(Platform platform, int action, Throwable throwable)
						{
							onekeyShare.onError( platform,  action,  throwable);
							if (sharePopup!=null&&sharePopup.isShowing())
							{
								sharePopup.dissMiss();
							}
						}						
						@Override
						public void onComplete(Platform platform, int action, HashMap<String, Object> result)
						{
							onekeyShare.onComplete( platform,  action,  result);
							if (sharePopup!=null&&sharePopup.isShowing())
							{
								sharePopup.dissMiss();
							}
						}						
						@Override
						public void onCancel(Platform platform, int action)
						{
							onekeyShare.onCancel( platform,  action);
							if (sharePopup!=null&&sharePopup.isShowing())
							{
								sharePopup.dissMiss();
							}
							
						}
					});
					onekeyShare.show(context);	
				}
			}
			
			
		}
		
		/**
		 * Builds "【title】作者：author", an optional summary, the link and a fixed tail, fitting the
		 * summary into a 140-character budget; it returns "" when article is null.
		 */
		String shareString()
		{
			String content="";
			if (article!=null)
			{
				content=String.format("【%1$s】作者：%2$s ", article.getTitle(),article.getAuthor());
				String url;
				if (article.getArticletype().equals("home"))
				{					
					url=String.format("%1$sarticle-%2$s-1.html", "http://www.site.example/",article.getAid());
				}
				else
				{
					url=String.format("%1$sthread-%2$s-1-1.html","http://bbs.site.example/",article.getAid());
				}
				
				String contentTail=" 分享自@示例应用";			
				
				//成分组合
				//加头，加分享自
				int length=content.length()+url.length()+contentTail.length();
				// Example: prefix 30 + link 45 + tail 12 = 87, so leftlength = 53; a summary is
				// added only when at least 10 characters remain, so a negative budget skips it.
				int leftlength=140-length;
				if (leftlength>=10)
				{
					if (article.getSummary()!=null&&!article.getSummary().equals(""))
					{
						if (article.getSummary().length()+" ".length()*2>leftlength)//太长
						{
							content+=" ";//空格
							// For a 53 budget, a long summary is cut to 53 − 1 − 4 = 48
							// characters, so " " + 48 + "... " fills exactly 53; the cut is safe
							// because this branch needs summary length above leftlength − 2.
							content+=article.getSummary().substring(0, leftlength-" ".length()-"... ".length());
							content+="... ";//空格
						}
						else//不长
						{
							content+=" "+article.getSummary();
							content+=" ";//空格
						}
					}
				}
				content+=url;
				content+=contentTail;
			}
			
				
			
			return content;
		}

		
		
		
		
		

}
