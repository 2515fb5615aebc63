/*
 * Renders one group topic as a card with author, group header, title, trimmed HTML content, a grid
 * of up to nine images, and controls for praise, comments and a menu. A host first sets the
 * optional collaborators (parent anchor, broadcast key, group-topic flag and button,
 * OneStepHelper) and then calls setArticle or setArticleHome. Either call stores the Article, then
 * runs handle and set steps that fill the views and attach listeners that read that stored
 * Article. Taps open other activities, while report, delete, favorite, join and praise run as
 * AsyncTasks that call ApiCaller in the background. Their outcome shows as a Toast when the card
 * was bound through setArticleHome, and otherwise goes out as a "showMsg_" broadcast suffixed with
 * the broadcast key.
 */
package com.selsario.digit.adapter;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Build;
import androidx.annotation.DimenRes;
import androidx.cardview.widget.CardView;
import android.text.ClipboardManager;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.selsario.digit.DigitApp;
import com.selsario.digit.R;
import com.selsario.digit.activity.GroupActivity;
import com.selsario.digit.component.ImageBrowserSlideActivity;
import com.selsario.digit.activity.LoginActivity;
import com.selsario.digit.activity.PersonInfoActivityNew;
import com.selsario.digit.activity.ReplyActivity;
import com.selsario.digit.activity.TopicActivity;
import com.selsario.digit.component.CircleImageView;
import com.selsario.digit.component.GifImageView;
import com.selsario.digit.component.NoDoubleClickListener;
import com.selsario.digit.component.ShareColumnPopup;
import com.selsario.digit.component.WrapWidthListView;
import com.selsario.digit.component.WrapWidthListViewAdapter;
import com.selsario.digit.define.Define;
import com.selsario.digit.glide.GlideDiskCacheAccessor;
import com.selsario.digit.modle.Article;
import com.selsario.digit.modle.Follow;
import com.selsario.digit.util.AndroidUtils;
import com.selsario.digit.util.BitmapUtils;
import com.selsario.digit.util.DateTools;
import com.selsario.digit.util.EmojiParser;
import com.selsario.digit.util.HtmlParseUtil;
import com.selsario.digit.util.StringUtil;
import com.selsario.digit.util.ThemeResUtil;
import com.selsario.digit.util.UrlSpanUtil;
import com.selsario.digit.util.UserDataUtil;
import com.selsario.digit.web.ApiCaller;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

import smartisanos.api.OneStepHelper;

/**
 * Every constructor inflates R.layout.group_article into this layout through init, so all view
 * fields are looked up before any setter runs.
 */
public class GroupArticleView extends RelativeLayout{

	/**
	 * These sizes are computed once when the class loads, from the display width at that time, and
	 * every card shares them. sizeOnly1 is the screen width less 10 dp on each side.
	 */
	private static int width = DigitApp.getContext().getResources().getDisplayMetrics().widthPixels;
	private static int sizeOnly1 = width - AndroidUtils.dpToPx(10) * 2;
	/**
	 * size1 is the width left inside the two 16 dp outer margins. The wide top tile of the 3- and
	 * 4-image grids uses it.
	 */
	private static int size1 = sizeOnly1 - AndroidUtils.dpToPx(16) * 2;

	/**
	 * Side of a tile shown two per row: the width inside the outer margins, less two 4 dp inner
	 * margins, halved. For example, on a 1080 px screen with dpToPx(n) giving 3n, sizeOnly1 is
	 * 1020, size2 is (1020 - 96 - 24) / 2 = 450 and size3 is (1020 - 96 - 48) / 3 = 292.
	 */
	private static int size2 = (sizeOnly1 - AndroidUtils.dpToPx(16) * 2 - AndroidUtils.dpToPx(4) * 2) / 2;
	/**
	 * Three per row subtracts four 4 dp inner margins: one on the inner side of each outer tile
	 * and two on the middle tile.
	 */
	private static int size3 = (sizeOnly1 - AndroidUtils.dpToPx(16) * 2 - AndroidUtils.dpToPx(4) * 4) / 3;

	/**
	 * Key for the host screen. It suffixes the "showMsg_" action of result broadcasts and is
	 * passed on to ReplyActivity. The value "favTopic" removes the favorite entry from the menu.
	 */
	String broadcast = "";
	
	Context context;
	CardView cvContent;
	LinearLayout llContent;
	TextView tvTitle;
	TextView tvContent;	
	TextView tvPraise;
	TextView tvComment;
	TextView tvTime;
	TextView tvAuthorName;
	CircleImageView ivGroup;
	TextView tvGroupName;
	TextView tvSeparate;
	TextView tvMore;
	TextView tvTopDivider;
	ImageView ivPraise;
	CircleImageView ivAuthorPic;	
	RelativeLayout rlGroup;
	LinearLayout llPraise;
	LinearLayout llComment;
	LinearLayout llMenu;
	LinearLayout llPopular;
	
	LinearLayout llImage0;
	LinearLayout llImage1;
	LinearLayout llImage2;
	GifImageView ivImage0;
	GifImageView ivImage1;
	GifImageView ivImage2;
	GifImageView ivImage3;
	GifImageView ivImage4;
	GifImageView ivImage5;
	GifImageView ivImage6;
	GifImageView ivImage7;
	GifImageView ivImage8;
	
	/**
	 * Anchor for the share popup; showSharePopup does nothing while this is null.
	 */
	View vParent;
	/**
	 * Rebuilt on each bind by initPopupWindowView, so its entries follow the Article bound last.
	 */
	PopupWindow popupWindow;
	/**
	 * Made unclickable when a join request starts, but only while isGroupTopic is set.
	 */
	Button btn_join;
	Article article;
	/**
	 * Comma-joined match-px URLs of all shown images, rebuilt by setImage and handed to the image
	 * browser together with the tapped index.
	 */
	String url;
	
	/**
	 * When set and its panel is showing, long presses drag text or images to it instead of doing
	 * the usual actions.
	 */
	OneStepHelper mOneStepHelper;
	
	/**
	 * Set by setArticleHome; when true, action results appear as Toasts instead of broadcasts.
	 */
	boolean isGroupHomeTopic = false;
	/**
	 * When true, handleGroup hides the group header and the top divider.
	 */
	boolean isGroupTopic = false;
	
    public GroupArticleView(Context context) {
        super(context);
        init(context);
    }

    public GroupArticleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public GroupArticleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public GroupArticleView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }
    
    public void setParent(View vParent){
		this.vParent = vParent;
	}
    
    public void setBroadcast(String broadcast){
		this.broadcast = broadcast;
	}
    
    /**
     * Call this before binding, because handleGroup reads the flag during setArticle.
     */
    public void setIsGroupTopic(boolean isGroupTopic, Button btn_join){
    	this.isGroupTopic = isGroupTopic;
		this.btn_join = btn_join;
	}
    
    public void setmOneStepHelper(OneStepHelper mOneStepHelper) {
        this.mOneStepHelper = mOneStepHelper;
    }
    
    /**
     * Resets url and looks up every child view once; the setters and handlers below rely on these
     * fields being filled.
     */
    private void init(Context context) {
    	this.context = context;
        inflate(context, R.layout.group_article, this);
        url = "";
        tvTitle = (TextView)findViewById(R.id.tv_title);
        tvContent = (TextView)findViewById(R.id.tv_content);
        tvPraise = (TextView)findViewById(R.id.tv_praise);
        tvComment = (TextView)findViewById(R.id.tv_comment);
        tvTime = (TextView)findViewById(R.id.tv_time);
        tvAuthorName = (TextView)findViewById(R.id.tv_authorname);
        ivGroup = (CircleImageView)findViewById(R.id.iv_group);
        tvGroupName = (TextView)findViewById(R.id.tv_groupname);
        tvSeparate = (TextView)findViewById(R.id.tv_separate);
        tvMore = (TextView)findViewById(R.id.tv_more);
        tvTopDivider = (TextView)findViewById(R.id.tv_topdivider);
        ivPraise = (ImageView)findViewById(R.id.iv_praise);
        ivAuthorPic = (CircleImageView)findViewById(R.id.iv_authorpic);        
        rlGroup =(RelativeLayout)findViewById(R.id.rl_group);
        llPraise = (LinearLayout)findViewById(R.id.ll_praise);
        llComment = (LinearLayout)findViewById(R.id.ll_comment);        
        llMenu = (LinearLayout)findViewById(R.id.ll_menu);        
        llPopular = (LinearLayout)findViewById(R.id.ll_popular);        
        
        llImage0 = (LinearLayout)findViewById(R.id.ll_image_0);
        llImage1 = (LinearLayout)findViewById(R.id.ll_image_1);
        llImage2 = (LinearLayout)findViewById(R.id.ll_image_2);
    	ivImage0 = (GifImageView)findViewById(R.id.iv_image_0);
    	ivImage1 = (GifImageView)findViewById(R.id.iv_image_1);
    	ivImage2 = (GifImageView)findViewById(R.id.iv_image_2);
    	ivImage3 = (GifImageView)findViewById(R.id.iv_image_3);
    	ivImage4 = (GifImageView)findViewById(R.id.iv_image_4);
    	ivImage5 = (GifImageView)findViewById(R.id.iv_image_5);
    	ivImage6 = (GifImageView)findViewById(R.id.iv_image_6);
    	ivImage7 = (GifImageView)findViewById(R.id.iv_image_7);
    	ivImage8 = (GifImageView)findViewById(R.id.iv_image_8);

    	cvContent = (CardView)findViewById(R.id.cv_content);
    	llContent = (LinearLayout)findViewById(R.id.ll_content);
    }
    
    /**
     * Colors are read from ThemeResUtil on each call, so a reused card picks up the current theme
     * whenever setArticleHome calls this.
     */
    public void checkTheme(){
		llContent.setBackgroundColor(ThemeResUtil.getBackgroundItemColor());
		tvAuthorName.setTextColor(ThemeResUtil.getTitleColor());
		tvTime.setTextColor(ThemeResUtil.getContentColor());
		tvTitle.setTextColor(ThemeResUtil.getTitleColor());
		tvContent.setTextColor(ThemeResUtil.getTitleColor());
		tvTopDivider.setBackgroundColor(ThemeResUtil.getNoticeDividerColor());
		tvSeparate.setBackgroundColor(ThemeResUtil.getNoticeDividerColor());
	}
    
    /**
     * Builds the overflow menu for the bound Article, so article must already be set: the
     * logged-in uid is compared with the author id. The author gets the delete entry, and a
     * "favTopic" key drops the favorite entry, so the menu has two to four entries.
     */
    public void initPopupWindowView() {
        // 获取菜单布局的视图
    	View menuView = LayoutInflater.from(context).inflate(R.layout.wrapwidthmenu, null);
    	WrapWidthListView lvPopMenu = (WrapWidthListView) menuView.findViewById(R.id.lv_popmenu);
    	String[] menuData ;
    	if(DigitApp.getInstance().appSettings.uid.equals(article.getAuthorid())){
    		if(broadcast.equals("favTopic")){
    			menuData = new String[] { "分享", "举报", "删除"};	
    		}else{
        		menuData = new String[] { "分享", "收藏", "举报", "删除"};
        	}
    		
    	}else{
    		if(broadcast.equals("favTopic")){
    			menuData = new String[] { "分享", "举报" };
    		}else{
    			menuData = new String[] { "分享", "收藏", "举报" };
    		}
    		
    	}
    	
    	List<String> menuList = new ArrayList<>();
    	for (int i = 0; i < menuData.length; i++) {    		
    		menuList.add(menuData[i]);
    	}
    	final WrapWidthListViewAdapter menuAdapter = new WrapWidthListViewAdapter(context, menuList);
    	lvPopMenu.setAdapter(menuAdapter);
    	lvPopMenu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
    		@Override
    		public void onItemClick(AdapterView<?> parent, View view,
    				int position, long id) {
    			// The code branches on the entry text, so these strings must match the ones placed
    			// in menuData above.
    			String select = (String) menuAdapter.getItem(position);
    			if (select.equals("分享")) {	
    				showSharePopup();
    				popupWindow.dismiss();
    			} else if (select.equals("举报")){

    			    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    builder.setTitle("举报理由");
                    final String[] reason = new String[] { "恶意灌水、垃圾广告", "侵权内容、骚扰用户", "色情、政治等敏感信息", "取消" };
                    builder.setItems(reason, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                        	// Index 3 is the last (cancel) entry of the reason list and sends
                        	// nothing. Any other choice sends its reason text with the report.
                        	if(which != 3){
	                            GetDataReport getData = new GetDataReport(article, reason[which]);
	                            getData.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                        	}
                        }
                    });
                    builder.show();
    				popupWindow.dismiss();
    				
    			}else if (select.equals("删除")){
    				popupWindow.dismiss();
    				// Deleting needs a second confirmation; only the positive button starts
    				// GetDataDelete.
    				AlertDialog.Builder builder = new AlertDialog.Builder(context);
            		builder.setMessage("确定删除？");
            		builder.setTitle("注意");
            		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            			public void onClick(DialogInterface dialog, int which) {
            				GetDataDelete getData = new GetDataDelete(article);
            				getData.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            				dialog.dismiss();
            			}
            		});

            		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            			public void onClick(DialogInterface dialog, int which) {
            				dialog.dismiss();  
            			}
            		});
            		builder.create().show();
            		
    			}
    			else if (select.equals("收藏")){
    				popupWindow.dismiss();
    				GetDataFavorite getData = new GetDataFavorite(article);
    				getData.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    			}
    		}
    	});
    	
        // 创建PopupWindow对象，指定宽度和高度
        popupWindow = new PopupWindow(menuView, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
    	// Being focusable and outside-touchable lets a tap outside the popup or the back key
    	// dismiss it. The empty BitmapDrawable supplies the background that older PopupWindow code
    	// needs before it will dismiss that way.
    	popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.update();
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        // 自定义view添加触摸事件
        menuView.setOnTouchListener(new OnTouchListener() {
             @Override
             public boolean onTouch(View v, MotionEvent event) {     
                  if (popupWindow != null && popupWindow.isShowing()) {
                	  popupWindow.dismiss();
                  } 
                  return false;
             }
        });        
    }
    
    /**
     * Places the share popup using vParent's on-screen location and hands ShareColumnPopup the
     * article and this card.
     */
    public void showSharePopup(){
        if(vParent != null){
            int[] location = new int[2];
            vParent.getLocationOnScreen(location);
            ShareColumnPopup shareColumnPopup = new ShareColumnPopup(this.context, ShareColumnPopup.TOPIC);
            shareColumnPopup.setData(article, GroupArticleView.this);
            if(!shareColumnPopup.isShowing()){
                shareColumnPopup.show(vParent, location, -1, -1, -1);
            }
        }
    }
	
	/**
	 * Lays out 0 to 9 images in up to three rows. Everything is hidden first, then the case for
	 * the count shows only the views it uses, sizes them, and collects them in display order, so
	 * entry i of imageViews receives urlList item i. A null or empty list leaves everything
	 * hidden, and more than nine URLs shows only the first nine.
	 */
	public void setImage(ArrayList<String> urlList){
    	
		resetImageView();
		int size = 0;
		if(urlList != null && !urlList.isEmpty()){
			// The separator is hidden only for exactly one image, which takes the full sizeOnly1
			// width with image_margin_0 margins.
			if(urlList.size() == 1){
				size = 1;
				tvSeparate.setVisibility(View.GONE);
			}else{
				tvSeparate.setVisibility(View.VISIBLE);
				size = Math.min(urlList.size(), 9);				
			}		
		}else{
			tvSeparate.setVisibility(View.VISIBLE);
		}
		
		for(int i=0; i<size; i++){
				getAttach(i).setImageResource(R.drawable.article_default);
		}
		
		ArrayList<GifImageView> imageViews = new ArrayList<GifImageView>();
		// setDimensions takes height before width. A single image is sizeOnly1 wide and two thirds
		// as tall, e.g. 1020 by 680. Three or four images put one wide size1 tile on top. Other
		// tiles use size2 for two per row or size3 for three per row, with image_margin_16 on the
		// outer edges and image_margin_4 between tiles.
		switch (size) {
		case 1:
			llImage0.setVisibility(View.VISIBLE);
			ivImage0.setVisibility(View.VISIBLE);
			setDimensions(ivImage0, R.dimen.image_margin_0, R.dimen.image_margin_0, sizeOnly1 *2 /3, sizeOnly1);
			imageViews.add(ivImage0);
			break;
		case 2:
			llImage0.setVisibility(View.VISIBLE);
			ivImage0.setVisibility(View.VISIBLE);
			ivImage1.setVisibility(View.VISIBLE);
			setDimensions(ivImage0, R.dimen.image_margin_16, R.dimen.image_margin_4, size2, size2);
			setDimensions(ivImage1, R.dimen.image_margin_4, R.dimen.image_margin_16, size2, size2);
			imageViews.add(ivImage0);
			imageViews.add(ivImage1);
			break;
		case 3:
			llImage0.setVisibility(View.VISIBLE);
			ivImage0.setVisibility(View.VISIBLE);
			llImage1.setVisibility(View.VISIBLE);
			ivImage3.setVisibility(View.VISIBLE);
			ivImage4.setVisibility(View.VISIBLE);
			setDimensions(ivImage0, R.dimen.image_margin_16, R.dimen.image_margin_16, size1 *2 /3, size1);
			setDimensions(ivImage3, R.dimen.image_margin_16, R.dimen.image_margin_4, size2, size2);
			setDimensions(ivImage4, R.dimen.image_margin_4, R.dimen.image_margin_16, size2, size2);
			imageViews.add(ivImage0);
			imageViews.add(ivImage3);
			imageViews.add(ivImage4);
			break;
		case 4:
			llImage0.setVisibility(View.VISIBLE);
			ivImage0.setVisibility(View.VISIBLE);
			llImage1.setVisibility(View.VISIBLE);
			ivImage3.setVisibility(View.VISIBLE);
			ivImage4.setVisibility(View.VISIBLE);
			ivImage5.setVisibility(View.VISIBLE);
			setDimensions(ivImage0, R.dimen.image_margin_16, R.dimen.image_margin_16, size1 *2 /3, size1);
			setDimensions(ivImage3, R.dimen.image_margin_16, R.dimen.image_margin_4, size3, size3);
			setDimensions(ivImage4, R.dimen.image_margin_4, R.dimen.image_margin_4, size3, size3);
			setDimensions(ivImage5, R.dimen.image_margin_4, R.dimen.image_margin_16, size3, size3);
			imageViews.add(ivImage0);
			imageViews.add(ivImage3);
			imageViews.add(ivImage4);
			imageViews.add(ivImage5);
			break;
		case 5:
			llImage0.setVisibility(View.VISIBLE);
			ivImage0.setVisibility(View.VISIBLE);
			ivImage1.setVisibility(View.VISIBLE);
			llImage1.setVisibility(View.VISIBLE);
			ivImage3.setVisibility(View.VISIBLE);
			ivImage4.setVisibility(View.VISIBLE);
			ivImage5.setVisibility(View.VISIBLE);
			setDimensions(ivImage0, R.dimen.image_margin_16, R.dimen.image_margin_4, size2, size2);
			setDimensions(ivImage1, R.dimen.image_margin_4, R.dimen.image_margin_16, size2, size2);
			setDimensions(ivImage3, R.dimen.image_margin_16, R.dimen.image_margin_4, size3, size3);
			setDimensions(ivImage4, R.dimen.image_margin_4, R.dimen.image_margin_4, size3, size3);
			setDimensions(ivImage5, R.dimen.image_margin_4, R.dimen.image_margin_16, size3, size3);
			imageViews.add(ivImage0);
			imageViews.add(ivImage1);
			imageViews.add(ivImage3);
			imageViews.add(ivImage4);
			imageViews.add(ivImage5);
			break;
		case 6:
			llImage0.setVisibility(View.VISIBLE);
			ivImage0.setVisibility(View.VISIBLE);
			ivImage1.setVisibility(View.VISIBLE);
			ivImage2.setVisibility(View.VISIBLE);
			llImage1.setVisibility(View.VISIBLE);
			ivImage3.setVisibility(View.VISIBLE);
			ivImage4.setVisibility(View.VISIBLE);
			ivImage5.setVisibility(View.VISIBLE);
			setDimensions(ivImage0, R.dimen.image_margin_16, R.dimen.image_margin_4, size3, size3);
			setDimensions(ivImage1, R.dimen.image_margin_4, R.dimen.image_margin_4, size3, size3);
			setDimensions(ivImage2, R.dimen.image_margin_4, R.dimen.image_margin_16, size3, size3);
			setDimensions(ivImage3, R.dimen.image_margin_16, R.dimen.image_margin_4, size3, size3);
			setDimensions(ivImage4, R.dimen.image_margin_4, R.dimen.image_margin_4, size3, size3);
			setDimensions(ivImage5, R.dimen.image_margin_4, R.dimen.image_margin_16, size3, size3);
			imageViews.add(ivImage0);
			imageViews.add(ivImage1);
			imageViews.add(ivImage2);
			imageViews.add(ivImage3);
			imageViews.add(ivImage4);
			imageViews.add(ivImage5);
			break;
		// Seven images form two rows of two (views 0,1 and 3,4) and then a row of three (views 6
		// to 8). Views 2 and 5 stay hidden.
		case 7:
			llImage0.setVisibility(View.VISIBLE);
			ivImage0.setVisibility(View.VISIBLE);
			ivImage1.setVisibility(View.VISIBLE);
			llImage1.setVisibility(View.VISIBLE);
			ivImage3.setVisibility(View.VISIBLE);
			ivImage4.setVisibility(View.VISIBLE);
			llImage2.setVisibility(View.VISIBLE);
			ivImage6.setVisibility(View.VISIBLE);
			ivImage7.setVisibility(View.VISIBLE);
			ivImage8.setVisibility(View.VISIBLE);
			setDimensions(ivImage0, R.dimen.image_margin_16, R.dimen.image_margin_4, size2, size2);
			setDimensions(ivImage1, R.dimen.image_margin_4, R.dimen.image_margin_16, size2, size2);
			setDimensions(ivImage3, R.dimen.image_margin_16, R.dimen.image_margin_4, size2, size2);
			setDimensions(ivImage4, R.dimen.image_margin_4, R.dimen.image_margin_16, size2, size2);
			setDimensions(ivImage6, R.dimen.image_margin_16, R.dimen.image_margin_4, size3, size3);
			setDimensions(ivImage7, R.dimen.image_margin_4, R.dimen.image_margin_4, size3, size3);
			setDimensions(ivImage8, R.dimen.image_margin_4, R.dimen.image_margin_16, size3, size3);
			imageViews.add(ivImage0);
			imageViews.add(ivImage1);
			imageViews.add(ivImage3);
			imageViews.add(ivImage4);
			imageViews.add(ivImage6);
			imageViews.add(ivImage7);
			imageViews.add(ivImage8);
			break;
		case 8:
			llImage0.setVisibility(View.VISIBLE);
			ivImage0.setVisibility(View.VISIBLE);
			ivImage1.setVisibility(View.VISIBLE);
			llImage1.setVisibility(View.VISIBLE);
			ivImage3.setVisibility(View.VISIBLE);
			ivImage4.setVisibility(View.VISIBLE);
			ivImage5.setVisibility(View.VISIBLE);
			llImage2.setVisibility(View.VISIBLE);
			ivImage6.setVisibility(View.VISIBLE);
			ivImage7.setVisibility(View.VISIBLE);
			ivImage8.setVisibility(View.VISIBLE);
			setDimensions(ivImage0, R.dimen.image_margin_16, R.dimen.image_margin_4, size2, size2);
			setDimensions(ivImage1, R.dimen.image_margin_4, R.dimen.image_margin_16, size2, size2);
			setDimensions(ivImage3, R.dimen.image_margin_16, R.dimen.image_margin_4, size3, size3);
			setDimensions(ivImage4, R.dimen.image_margin_4, R.dimen.image_margin_4, size3, size3);
			setDimensions(ivImage5, R.dimen.image_margin_4, R.dimen.image_margin_16, size3, size3);
			setDimensions(ivImage6, R.dimen.image_margin_16, R.dimen.image_margin_4, size3, size3);
			setDimensions(ivImage7, R.dimen.image_margin_4, R.dimen.image_margin_4, size3, size3);
			setDimensions(ivImage8, R.dimen.image_margin_4, R.dimen.image_margin_16, size3, size3);
			imageViews.add(ivImage0);
			imageViews.add(ivImage1);
			imageViews.add(ivImage3);
			imageViews.add(ivImage4);
			imageViews.add(ivImage5);
			imageViews.add(ivImage6);
			imageViews.add(ivImage7);
			imageViews.add(ivImage8);
			break;
		case 9:
			llImage0.setVisibility(View.VISIBLE);
			ivImage0.setVisibility(View.VISIBLE);
			ivImage1.setVisibility(View.VISIBLE);
			ivImage2.setVisibility(View.VISIBLE);
			llImage1.setVisibility(View.VISIBLE);
			ivImage3.setVisibility(View.VISIBLE);
			ivImage4.setVisibility(View.VISIBLE);
			ivImage5.setVisibility(View.VISIBLE);
			llImage2.setVisibility(View.VISIBLE);
			ivImage6.setVisibility(View.VISIBLE);
			ivImage7.setVisibility(View.VISIBLE);
			ivImage8.setVisibility(View.VISIBLE);
			setDimensions(ivImage0, R.dimen.image_margin_16, R.dimen.image_margin_4, size3, size3);
			setDimensions(ivImage1, R.dimen.image_margin_4, R.dimen.image_margin_4, size3, size3);
			setDimensions(ivImage2, R.dimen.image_margin_4, R.dimen.image_margin_16, size3, size3);
			setDimensions(ivImage3, R.dimen.image_margin_16, R.dimen.image_margin_4, size3, size3);
			setDimensions(ivImage4, R.dimen.image_margin_4, R.dimen.image_margin_4, size3, size3);
			setDimensions(ivImage5, R.dimen.image_margin_4, R.dimen.image_margin_16, size3, size3);
			setDimensions(ivImage6, R.dimen.image_margin_16, R.dimen.image_margin_4, size3, size3);
			setDimensions(ivImage7, R.dimen.image_margin_4, R.dimen.image_margin_4, size3, size3);
			setDimensions(ivImage8, R.dimen.image_margin_4, R.dimen.image_margin_16, size3, size3);
			imageViews.add(ivImage0);
			imageViews.add(ivImage1);
			imageViews.add(ivImage2);
			imageViews.add(ivImage3);
			imageViews.add(ivImage4);
			imageViews.add(ivImage5);
			imageViews.add(ivImage6);
			imageViews.add(ivImage7);
			imageViews.add(ivImage8);
			break;
		default:
			
			break;    			
		}	
		
		String imageUrl = "";		
		
		// For example, URLs a and b give url = "A,B", where A and B are their match-px variants.
		// The grid may load smaller variants from getImageUrl, but the browser always receives
		// these.
		url = "";
		for(int i=0; i<size; i++){  
			if(i == 0){
				url = HtmlParseUtil.revisesRemoteImageURLToMatchPx(urlList.get(i));	
			}else{
				url = url + "," + HtmlParseUtil.revisesRemoteImageURLToMatchPx(urlList.get(i));
			}						
		}
		
		// Each tile's listeners capture their own index and imgUrl, so the browser opens at the
		// tapped image and a long press acts on that tile's URL.
		for(int i=0; i<size; i++){
			final GifImageView imageView = imageViews.get(i);

			imageUrl = getImageUrl(urlList.get(i), size, i);
	    	imageView.isGif(imageUrl);

			final int index = i;
	    	final String imgUrl = imageUrl;
			
			// asBitmap loads a still bitmap, centre-cropped to the tile size set above. The
			// default drawable shows while loading and on error.
			Glide.with(context)
					.asBitmap()
			        .load(imageUrl)
			        .centerCrop()
			        .dontAnimate()
			        .placeholder(R.drawable.article_default)
			        .error(R.drawable.article_default)
			        .into(imageView);
			imageView.setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View v) {
                	Intent intent = new Intent(context, ImageBrowserSlideActivity.class);
			    	// url is read at tap time, so it holds the list from the most recent setImage.
			    	intent.putExtra("url", url);
			    	intent.putExtra("index", index);
			    	context.startActivity(intent);
                }
            });
			
			imageView.setOnLongClickListener(new OnLongClickListener() {

				@Override
				public boolean onLongClick(View v) {
					return longClick_Img(v, imgUrl, index);
				}
			});

		}		
	}
	
	/**
	 * Hides the three rows and all nine views and clears each GIF flag, so nothing from a previous
	 * bind stays visible.
	 */
	private void resetImageView(){
		llImage0.setVisibility(View.GONE);
      	llImage1.setVisibility(View.GONE);
      	llImage2.setVisibility(View.GONE);
      	for(int i=0;i<9;i++){
      		getAttach(i).setVisibility(View.GONE);
      		getAttach(i).isGif(false);
		}
	}
	
	/**
	 * Picks the server image variant by tile width: full-width tiles get the match-px URL,
	 * half-width tiles 500px and third-width tiles 320px. With five images, for example, indexes 0
	 * and 1 are half-width (500px) and 2 to 4 are third-width (320px). These cases must stay in
	 * step with the layouts in setImage, and a size outside 1 to 9 returns the URL unchanged.
	 */
	private String getImageUrl(String url_original, int size, int index){
		String newUrl = url_original;
		switch (size) {	
		case 1:
			newUrl = HtmlParseUtil.revisesRemoteImageURLToMatchPx(url_original);
			break;
		case 2:
			newUrl = HtmlParseUtil.revisesRemoteImageURLTo500px(url_original);
			break;		
		case 3:			
			if(index == 0){	
				newUrl = HtmlParseUtil.revisesRemoteImageURLToMatchPx(url_original);
			}else{
				newUrl = HtmlParseUtil.revisesRemoteImageURLTo500px(url_original);
			}		
			break;		
		case 4:			
			if(index == 0){	
				newUrl = HtmlParseUtil.revisesRemoteImageURLToMatchPx(url_original);
			}else{
				newUrl = HtmlParseUtil.revisesRemoteImageURLTo320px(url_original);
			}		
			break;
		case 5:			
			if(index == 0 || index == 1){	
				newUrl = HtmlParseUtil.revisesRemoteImageURLTo500px(url_original);
			}else{
				newUrl = HtmlParseUtil.revisesRemoteImageURLTo320px(url_original);
			}		
			break;
		case 6:		
			newUrl = HtmlParseUtil.revisesRemoteImageURLTo320px(url_original);
			break;
		case 7:			
			if(index >= 0 && index <= 3){
				newUrl = HtmlParseUtil.revisesRemoteImageURLTo500px(url_original);
			}else{
				newUrl = HtmlParseUtil.revisesRemoteImageURLTo320px(url_original);
			}		
			break;
		case 8:			
			if(index == 0 || index == 1){
				newUrl = HtmlParseUtil.revisesRemoteImageURLTo500px(url_original);
			}else{
				newUrl = HtmlParseUtil.revisesRemoteImageURLTo320px(url_original);
			}		
			break;
		case 9:			
			newUrl = HtmlParseUtil.revisesRemoteImageURLTo320px(url_original);
			break;				
		default:			
			break;		
		}
		return newUrl;
	}
	
	/**
	 * Casts the existing params to LinearLayout.LayoutParams, so the view's parent must be a
	 * LinearLayout. The margins are dimension resources converted to pixels; height and width are
	 * already pixels.
	 */
	private void setDimensions(View view, @DimenRes int leftMargin, @DimenRes int rightMargin, int heightPx, int widthPx){
   		LinearLayout.LayoutParams layoutParams = (android.widget.LinearLayout.LayoutParams) view.getLayoutParams();
   		layoutParams.leftMargin = getResources().getDimensionPixelSize(leftMargin);
   		layoutParams.rightMargin = getResources().getDimensionPixelSize(rightMargin);
   		layoutParams.height = heightPx;
   		layoutParams.width = widthPx;
   		view.setLayoutParams(layoutParams);
	}
	
	/**
	 * Does the same binding as setArticle, but first reapplies the theme colors and marks the card
	 * as a home-feed card, which switches action feedback to Toasts. The flag is set even when
	 * article is null, and setArticle never clears it.
	 */
	public void setArticleHome(Article article){
		checkTheme();
		this.isGroupHomeTopic = true;
		if(article == null) return;
		// Stored before the handle steps, because they and the listeners they attach read this
		// field.
		this.article = article;
		handleAuthor();
		setImage(article.getPicattachList());
		handleGroup();
		handleComment();
		handleRecommend();
		handleMenu();
		String date = DateTools.getDateString(article.getDateline());
		setTime(date);
		setPopular(article.getTypeId());
		setTitle(article.getTitle());
		setContent(article.getContent());
		NoDoubleClickListener noDoubleClickListener = new NoDoubleClickListener(){

            @Override
            public void onNoDoubleClick(View v) {
                itemClick();
            }
            
        };
		// The card's long press passes copy = false, so it opens the topic rather than offering a
		// copy.
		cvContent.setOnClickListener(noDoubleClickListener);
		cvContent.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                return longClick_Content(v, false);
            }
        });
		tvContent.setOnClickListener(noDoubleClickListener);
		tvMore.setOnClickListener(noDoubleClickListener);
	}
	
	public void setArticle(Article article){
		if(article == null) return;
		// Stored first; every handle and set step below reads this.article.
		this.article = article;
		handleAuthor();
		setImage(article.getPicattachList());
		handleGroup();
		handleComment();
		handleRecommend();
		handleMenu();
		String date = DateTools.getDateString(article.getDateline());
		setTime(date);
		setPopular(article.getTypeId());
		setTitle(article.getTitle());
		// setContent caches the parsed text in the Article, so binding the same Article again
		// skips parsing.
		setContent(article.getContent());
		NoDoubleClickListener noDoubleClickListener = new NoDoubleClickListener(){

            @Override
            public void onNoDoubleClick(View v) {
                itemClick();
            }
            
        };
		cvContent.setOnClickListener(noDoubleClickListener);
		cvContent.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                return longClick_Content(v, false);
            }
        });
		tvContent.setOnClickListener(noDoubleClickListener);
		tvMore.setOnClickListener(noDoubleClickListener);
	}
	
	/**
	 * Offers to open LoginActivity. The comment, praise and menu taps show it when no user is
	 * logged in.
	 */
	private void loginNotice(){
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setMessage("没有登录，请登录");
		builder.setTitle("注意");
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();    
				Intent intent = new Intent(context, LoginActivity.class);					
				context.startActivity(intent);
			}
		});

		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();  
			}
		});
		builder.create().show();
	}
	
	/**
	 * Shown when the logged-in user is not in the article's group; accepting starts
	 * GetDataJoinGroup for that group id.
	 */
	private void joinGroupNotice(){
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setMessage("加入小组后才可以操作，\n是否现在加入该小组？");
		builder.setTitle("注意");
		builder.setPositiveButton("加入", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				GetDataJoinGroup getData = new GetDataJoinGroup(article);
				getData.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				dialog.dismiss();
			}
		});

		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();  
			}
		});
		builder.create().show();
	}
	
	/**
	 * The count arrives as a string, and one that does not parse counts as zero. Zero shows the
	 * label text instead of a number: "12" shows 12, while "" or "abc" shows the label.
	 */
	private void handleComment(){
		String viewNumStr = article.getCommentnum();
		int viewNum = 0;
		try{
			viewNum = Integer.parseInt(viewNumStr);	
		}catch (Exception e) {};

		if(viewNum == 0){
			viewNumStr = "评论";
		}else{
			viewNumStr = "" + viewNum;
		}
		setComment(viewNumStr);
		
		// Captured at bind time. With comments, a tap opens TopicActivity at the comments
		// (tocomment). Without any, it goes to ReplyActivity once the login and membership checks
		// pass.
		final int commentNum = viewNum;
		NoDoubleClickListener noDoubleClickListener = new NoDoubleClickListener() {
			@Override
			public void onNoDoubleClick(View v) {
				if(commentNum > 0){
					Intent intent = new Intent(context, TopicActivity.class);
					intent.putExtra("aid", article.getAid());
					intent.putExtra("id", article.getId());
					intent.putExtra("tocomment", true);
				    context.startActivity(intent);
				}else{
					// Login is checked before group membership; each failing check shows its
					// dialog and stops the tap.
					if(DigitApp.getInstance().IsLogin()){
						if(!UserDataUtil.getMyGroupFidList().contains(article.getFid())){
							joinGroupNotice();
							return;
						}					
						Intent intent = new Intent(context, ReplyActivity.class);
						intent.putExtra("aid", article.getAid());
						intent.putExtra("id", article.getId());
						intent.putExtra("fid", article.getFid());	
						intent.putExtra("broadcast", broadcast);
						context.startActivity(intent);
					}else{
						loginNotice();
						return;
					}
				}
			}
		};
		llComment.setOnClickListener(noDoubleClickListener);
	}
	
	/**
	 * Shows the praise state and count. As in handleComment, a count of 0 or a non-number shows
	 * the label.
	 */
	private void handleRecommend(){
		setPraise(article.getRecommend_status());
		String viewNumStr = article.getRecommend_add();
		int viewNum = 0;
		try{
			viewNum = Integer.parseInt(viewNumStr);	
		}catch (Exception e) {};
		if(viewNum == 0){
			viewNumStr = "赞";
		}else{
			viewNumStr = "" + viewNum;
		}
		setRecommendNum(viewNumStr);
		
		OnClickListener onClickListener = new OnClickListener(){ 
			@Override 
			public void onClick(View v) {
				// Login is checked before membership, and both before the toggle. The status
				// string sets the direction: anything other than "1" sends a praise, and "1"
				// cancels it.
				if(DigitApp.getInstance().IsLogin()){
					if(!UserDataUtil.getMyGroupFidList().contains(article.getFid())){
						joinGroupNotice();
						return;
					}
					 if(article != null){
						if(!article.getRecommend_status().equals("1")){
							GetDataGood getData = new GetDataGood(article, ivPraise, tvPraise);
							getData.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
						}else{
							GetDataCancelGood getData = new GetDataCancelGood(article, ivPraise, tvPraise);
							getData.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
						}
						 
                     }
				}else{
					loginNotice();
					return;
				}
			}
		};
		
		llPraise.setOnClickListener(onClickListener);
	}
	private void handleAuthor(){
		setAuthor(article.getAuthor());		
    	// The avatar URL is Define.avatarmiddle followed by the author id.
    	Glide.with(context)
				.load(Define.avatarmiddle + article.getAuthorid())
				.dontAnimate()
				.placeholder(R.drawable.user_pic_default)
				.into(ivAuthorPic);
    	ivAuthorPic.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
            	// Only uid and username are filled in on the Follow passed to the profile screen.
            	Follow follow = new Follow();
    			follow.setUid(article.getAuthorid());
    			follow.setUsername(article.getAuthor());
            	Intent intent = new Intent(context, PersonInfoActivityNew.class);
    			intent.putExtra("follow", follow);
    			context.startActivity(intent);
            }
        });
	}
	/**
	 * With isGroupTopic set, the header and divider are hidden and no group listener is attached.
	 * Otherwise the header shows the group name and icon, and a tap opens GroupActivity with fid,
	 * name and icon URL.
	 */
	private void handleGroup(){
		final String group_name = article.getForum_name();
		
		if(isGroupTopic){
			tvTopDivider.setVisibility(View.GONE);
			rlGroup.setVisibility(View.GONE);
		}else{
			tvTopDivider.setVisibility(View.VISIBLE);
			rlGroup.setVisibility(View.VISIBLE);
			setGroupName(group_name);    	
	    	Glide.with(context)
					.load(article.getForum_icon())
					.dontAnimate()
					.placeholder(R.drawable.icon)
					.into(ivGroup);
			rlGroup.setOnClickListener(new NoDoubleClickListener() {
	            @Override
	            public void onNoDoubleClick(View v) {
	            	Intent intent = new Intent(context, GroupActivity.class);		
		        	intent.putExtra("fid", article.getFid());
		        	intent.putExtra("groupname", group_name);
		        	intent.putExtra("groupurl", article.getForum_icon());
		            context.startActivity(intent);
	              
	            }
	        });
		}
	}
	
	/**
	 * Rebuilds the popup for the current Article before attaching the tap that toggles it.
	 */
	private void handleMenu(){	
		initPopupWindowView();
		llMenu.setOnClickListener(new OnClickListener() {
			@SuppressLint("NewApi") @Override
			public void onClick(View v) {			
				if(DigitApp.getInstance().IsLogin()){
					if(!UserDataUtil.getMyGroupFidList().contains(article.getFid())){
						joinGroupNotice();
						return;
					}
					if (popupWindow != null && popupWindow.isShowing()) {
						popupWindow.dismiss();
					} else{
						 if (popupWindow != null) {
							 // The gravity overload of showAsDropDown exists from API 19, so older
							 // versions use the plain anchored form without the 20, -50 offset.
							 if(Build.VERSION.SDK_INT >= 19){
						     		popupWindow.showAsDropDown(llMenu, 20, -50, android.view.Gravity.LEFT);
						     }else{
						     		popupWindow.showAsDropDown(llMenu);
						     }
					     }
						
					}
				}else{
					loginNotice();
					return;
				}
			}				
		});
	}
	public void setTitle(String title){
		String newTitle = StringUtil.removeAMP(title);
		tvTitle.setText(Html.fromHtml(newTitle));
	}
	public void setAuthor(String authorName){
		tvAuthorName.setText(authorName);
	}
	public void setRecommendNum(String recommendNumStr){		
		tvPraise.setText(recommendNumStr);
	}
	/**
	 * Only the exact string "1" counts as praised; any other non-null value, "0" included, shows
	 * the grey icon.
	 */
	public void setPraise(String praise){	
		if(praise.equals("1")){
			ivPraise.setImageResource(R.drawable.ic_favorite_red_24dp);
			tvPraise.setTextColor(Color.parseColor("#fb9a9a"));
		}else{
			ivPraise.setImageResource(R.drawable.ic_favorite_grey_24dp);
			tvPraise.setTextColor(Color.rgb(154, 154, 154));
		}
		
	}
	public void setGroupName(String groupName){
		tvGroupName.setText(groupName);
	}
	
	/**
	 * Only "1" shows the popular badge.
	 */
	public void setPopular(String popular) {
		if(popular.equals("1")){
			llPopular.setVisibility(View.VISIBLE);
		}else{
			llPopular.setVisibility(View.GONE);
		}
	}
	
	/**
	 * The content argument is parsed only when the Article has no cached contents. The parsed HTML
	 * is stored back with setContents, so later binds of the same Article use the cache and ignore
	 * the argument.
	 */
	public void setContent(String content){
		String contentString = "";
		
		if(!(article.getContents().equals(""))){
			contentString = article.getContents();
		}else{
			contentString = parseMessage(content);
			article.setContents(contentString);
		}
		
		// LinkMovementMethod lets the URL and @ spans added below respond to taps.
		tvContent.setMovementMethod(LinkMovementMethod.getInstance());
		// The HTML is flattened to plain text before emoji replacement, so the only spans left are
		// those EmojiParser and UrlSpanUtil add.
		SpannableStringBuilder ssb = EmojiParser.revisesEmotionToSSBuilder(Html.fromHtml(contentString).toString(), 25, 25);
        ssb = UrlSpanUtil.handleUrlAndAt(ssb, context, "normal");

        tvContent.setText(ssb);
		// The line count is known only after layout, so the check waits for the next pre-draw. The
		// listener removes itself on its first call, and returning false cancels that frame so it
		// is drawn again with the tvMore visibility set. More than eight lines shows tvMore.
		ViewTreeObserver vto = tvContent.getViewTreeObserver();
		vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
			@Override
			public boolean onPreDraw() {
				tvContent.getViewTreeObserver().removeOnPreDrawListener(this);
				if (tvContent.getLineCount() <= 8) {
					tvMore.setVisibility(View.GONE);
				} else {
					tvMore.setVisibility(View.VISIBLE);
				}
				return false;
			}
		});
		
		// The text's own long press passes copy = true and offers to copy the content, unlike the
		// card's long press.
		tvContent.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                return longClick_Content(v, true);
            }
        });
	}
	public void setTime(String time){
		tvTime.setText(time);
	}
	public void setComment(String comment){
		tvComment.setText(comment);
	}	
	
	/**
	 * Maps 0 to 8 onto the nine image fields in order; any other number returns null.
	 */
	public GifImageView getAttach(int num){
		GifImageView imageView;
		switch (num) {
			case 0:
				imageView = ivImage0;
				break;
			case 1:
				imageView = ivImage1;
				break;
			case 2:
				imageView = ivImage2;
				break;
			case 3:
				imageView = ivImage3;
				break;
			case 4:
				imageView = ivImage4;
				break;
			case 5:
				imageView = ivImage5;
				break;
			case 6:
				imageView = ivImage6;
				break;
			case 7:
				imageView = ivImage7;
				break;
			case 8:
				imageView = ivImage8;
				break;
			default:
				imageView = null;
		}
		return imageView;
	}
	/**
	 * Needs tvContent to be laid out, since getLineCount is 0 before that. Above eight lines, the
	 * text is clamped to eight and tvMore switches between expanded (10000 lines, no ellipsis) and
	 * clamped. The flag lives in the new listener, so each call starts collapsed.
	 */
	public void handleContentLoadMore() {
		if (tvContent.getLineCount() <= 8) {
			tvMore.setVisibility(View.GONE);
		}else{
			tvMore.setVisibility(View.VISIBLE);
			tvMore.setText("全文");
			tvContent.setMaxLines(8);
			
			tvMore.setOnClickListener(new OnClickListener() {
				Boolean flag = true;
				@Override
				public void onClick(View v) {
					if (flag) {
						flag = false;
						tvContent.setMaxLines(10000);
						tvContent.setEllipsize(null);
						tvMore.setText("收起");
					} else {
						flag = true;
						tvContent.setMaxLines(8);
						tvContent.setEllipsize(TextUtils.TruncateAt.END);
						tvMore.setText("全文");
					}
				}
			});
		}
	}  
	
	/**
	 * Turns raw post markup into HTML for the card in three steps: BBCode cleanup and conversion,
	 * removal of every img tag, and, for content starting with a div, keeping only the inner HTML
	 * of the first top-level element with non-blank text. A null message is returned as null.
	 */
	private String parseMessage(String message) {
		String contentString = message;
    	if (contentString != null) {
    		contentString = HtmlParseUtil.bbCode2HtmlRemoveMediaFlag(HtmlParseUtil.removeRubbishBBCode(contentString));
    		
    		//remove all images
    		String regex = "<img[^>]+src=\"([^>]+?)\"*>";
    		Pattern p = Pattern.compile(regex);
    		Matcher m = p.matcher(contentString);
    		// Each whole-tag match is removed with String.replace, which also removes any repeat
    		// of the same tag text.
    		while (m.find()) {
    			String imgString = m.group(0);  
    			contentString = contentString.replace(imgString, "");  				
    		}
    		
    		
    		//keep only the first block that has text
			if(contentString.startsWith("<div")){
				Document doc = Jsoup.parseBodyFragment(contentString);
				doc.body().html();
				// If every child is blank, the loop leaves e on the last child. For example,
				// "<div> </div><div>Hi</div>" yields "Hi".
				Element e = doc.body().child(0); 
                for(int i = 0 ;i<doc.body().children().size();i++){
                	Log.d("digit", "222 doc.body().children()" + i);
                	e = doc.body().child(i);
                	if(!e.text().trim().equals("")){
                		break;
                	}
                }
                contentString = e.html();
                
			}
    	}
		return contentString;
	}
	
	/**
	 * Opens the topic page for the bound Article by aid and id; the card tap and the non-copy long
	 * press both use it.
	 */
	private void itemClick(){
		Intent intent = new Intent(context, TopicActivity.class);
		intent.putExtra("aid", article.getAid());
		intent.putExtra("id", article.getId());
		context.startActivity(intent);
	}
	
	/**
	 * Returns true, consuming the long press, so the tap listener does not also fire. When copy
	 * is false, the long press acts as a normal item click.
	 */
	private boolean longClick_Content(View v, boolean copy){
	    boolean isIntercept = true;
        // The One Step panel takes precedence: while it shows, the long press drags the share text
        // from shareString.
        if (mOneStepHelper != null && mOneStepHelper.isOneStepShowing()) {
            String content = shareString();
            mOneStepHelper.dragText(v, content);
            isIntercept = true;
        } else if (copy) {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setMessage("复制内容到剪贴板？");
            builder.setTitle(context.getString(R.string.app_name));
            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Copies the cached contents as plain text, not the emoji-processed text on
                    // screen.
                    String content = Html.fromHtml(article.getContents()).toString();
                    
                    ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                    cmb.setText(content);
                    Toast.makeText(context, "已经复制到剪贴板", Toast.LENGTH_SHORT).show();
                    dialog.dismiss();
                }
            });
            builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            builder.show();
        } else {
            itemClick();
        }
        return isIntercept;
	}

	/**
	 * Returns true when an image was handed to the One Step panel or opened in the image browser.
	 * An empty URL returns false, so the click listener can still fire.
	 */
	private boolean longClick_Img(View v, String imgUrl, int index){
		boolean isIntercept = false;
		
		if(imgUrl == null || imgUrl.equals("")) {
			isIntercept = false;
			return isIntercept;
		}
		
		if (mOneStepHelper != null && mOneStepHelper.isOneStepShowing()) {
			
			Bitmap mBitmap = null;
			// Candidate files are tried in order: the local file named for the original-size URL,
			// then the one named for the match-px URL, then Glide's cache file. The first that
			// exists is dragged, provided a bitmap was obtained.
			String filePath = Define.getFilenameForUrl(HtmlParseUtil.revisesRemoteImageURLToOriginal(imgUrl));

			File mCompressFile = new File(filePath);

			try {
				// Integer.MIN_VALUE for both sizes is Glide's original-size request, and get()
				// blocks until the bitmap is ready or throws. If it throws, the bitmap is decoded
				// from Glide's disk cache file, when there is one, through BitmapUtils.
				mBitmap = Glide.with(context)
						.asBitmap()
						.load(imgUrl)
				        .into(Integer.MIN_VALUE, Integer.MIN_VALUE)
				        .get();
			} catch (Exception e) {
				File cacheFile = GlideDiskCacheAccessor.getCacheFile(imgUrl);
						
				if(cacheFile != null){
					mBitmap = BitmapUtils.toRectBitmap(BitmapUtils.loBitmap620(context, cacheFile.getPath()));

				}
				e.printStackTrace();
			}					
			if (mCompressFile.exists() && mBitmap != null) {
				mOneStepHelper.dragImage(v, mBitmap, mCompressFile, StringUtil.getMineType(imgUrl));
			}
			else{
        		filePath = Define.getFilenameForUrl(HtmlParseUtil.revisesRemoteImageURLToMatchPx(imgUrl));
        		mCompressFile = new File(filePath);
        		if (mCompressFile.exists() && mBitmap != null) {
        			mOneStepHelper.dragImage(v, mBitmap, mCompressFile, StringUtil.getMineType(imgUrl));
        		}
        		else{					
        			
        			mCompressFile = GlideDiskCacheAccessor.getCacheFile(imgUrl);
        			if (mCompressFile != null && mCompressFile.exists() && mBitmap != null) {
    					mOneStepHelper.dragImage(v, mBitmap, mCompressFile, StringUtil.getMineType(imgUrl));
    				}else{
            			// With no usable file or no bitmap, the user sees an error Toast and false
            			// is returned.
            			Toast.makeText(context, "获取图片出错", Toast.LENGTH_SHORT).show();
            			isIntercept = false;
            			return isIntercept;
    				}

        		}
			}
			isIntercept = true;

		}else{
	    	// Without the panel, a long press acts like a tap and opens the browser at this index
	    	// with the full url list.
	    	Intent intent = new Intent(context, ImageBrowserSlideActivity.class);
	    	intent.putExtra("url", url);
	    	intent.putExtra("index", index);
	    	context.startActivity(intent);
	    	isIntercept = true;
		}
        return isIntercept;
	}
	
	/**
	 * Builds the share text: a sentence with the author and title, then a link built from the aid.
	 * It is empty when no Article is bound.
	 */
	private String shareString() {
        String title = "";
        String content = "";
        if (article != null) {
            title = String.format("分享了 %1$s 在示例小组的话题《%2$s》：", article.getAuthor(), article.getTitle());
            content = String.format("%1$sthread-%2$s-1-1.html", "http://forum.example/", article.getAid());
            content = content + " 来自@示例社区";
            content = title + content;
        }
        return content;
    }
    
	/**
	 * Sends a report with the chosen reason text. A result of "1" means success and any other
	 * string means failure. Null means the call failed, reported as no network when isConnectNet
	 * is false. Each message goes out as a Toast or a "showMsg_" broadcast, as isGroupHomeTopic
	 * selects.
	 */
	private class GetDataReport extends AsyncTask<Object, Object, String> {
		Article article;
		String message;
		
		public GetDataReport(Article article, String message){
			this.article = article;
			this.message = message;
		}
		@Override
		protected String doInBackground(Object... params) {
			return ApiCaller.postTopicReport(article.getAid(), article.getFid(), message);
		}

		@Override
		protected void onPostExecute(String result) {
			if(result != null){
				if(result.equals("1")){
					if(isGroupHomeTopic){
						Toast.makeText(context, "举报成功", Toast.LENGTH_SHORT).show();
					}else{
						Intent intent = new Intent();
		    			// With broadcast "favTopic", for example, the action is "showMsg_favTopic"
		    			// and the text goes in the "msg" extra; with the default empty key it is
		    			// plain "showMsg_".
		    			intent.setAction("showMsg_"+broadcast);
		    			intent.putExtra("msg", "举报成功");
		    			context.sendBroadcast(intent);
					}
				}else{
					if(isGroupHomeTopic){
						Toast.makeText(context, "举报失败", Toast.LENGTH_SHORT).show();
					}else{
						Intent intent = new Intent();
		    			intent.setAction("showMsg_"+broadcast);
		    			intent.putExtra("msg", "举报失败");
		    			context.sendBroadcast(intent);
					}
				}
			}else{
				if(!DigitApp.getInstance().isConnectNet()){
					if(isGroupHomeTopic){
						Toast.makeText(context, "没有网络", Toast.LENGTH_SHORT).show();
					}else{
						Intent intent = new Intent();
		    			intent.setAction("showMsg_"+broadcast);
		    			intent.putExtra("msg", "没有网络");
		    			context.sendBroadcast(intent);
					}
				}else{
					if(isGroupHomeTopic){
						Toast.makeText(context, "操作失败", Toast.LENGTH_SHORT).show();
					}else{
						Intent intent = new Intent();
		    			intent.setAction("showMsg_"+broadcast);
		    			intent.putExtra("msg", "操作失败");
		    			context.sendBroadcast(intent);
					}
				}
						
			}
			super.onPostExecute(result);
		}
	}	
	
	/**
	 * Deletes the topic by aid and author id, with the same result handling as GetDataReport. The
	 * card itself is not changed here; the host learns the outcome only from the message.
	 */
	private class GetDataDelete extends AsyncTask<Object, Object, String> {
		Article article;
		
		public GetDataDelete(Article article){
			this.article = article;
		}
		@Override
		protected String doInBackground(Object... params) {
			return ApiCaller.postTopicDelete(article.getAid(), article.getAuthorid());
		}

		@Override
		protected void onPostExecute(String result) {
			if(result != null){
				if(result.equals("1")){
					if(isGroupHomeTopic){
						Toast.makeText(context, "删除成功", Toast.LENGTH_SHORT).show();
					}else{
						Intent intent = new Intent();
		    			intent.setAction("showMsg_"+broadcast);
		    			intent.putExtra("msg", "删除成功");
		    			context.sendBroadcast(intent);
					}
				}else{
					if(isGroupHomeTopic){
						Toast.makeText(context, "删除失败", Toast.LENGTH_SHORT).show();
					}else{
						Intent intent = new Intent();
		    			intent.setAction("showMsg_"+broadcast);
		    			intent.putExtra("msg", "删除失败");
		    			context.sendBroadcast(intent);
					}
				}
			}else{
				if(!DigitApp.getInstance().isConnectNet()){
					if(isGroupHomeTopic){
						Toast.makeText(context, "没有网络", Toast.LENGTH_SHORT).show();
					}else{
						Intent intent = new Intent();
		    			intent.setAction("showMsg_"+broadcast);
		    			intent.putExtra("msg", "没有网络");
		    			context.sendBroadcast(intent);
					}
				}else{
					if(isGroupHomeTopic){
						Toast.makeText(context, "操作失败", Toast.LENGTH_SHORT).show();
					}else{
						Intent intent = new Intent();
		    			intent.setAction("showMsg_"+broadcast);
		    			intent.putExtra("msg", "操作失败");
		    			context.sendBroadcast(intent);
					}
				}
						
			}
			super.onPostExecute(result);
		}
	}
	
	/**
	 * The favorite reply is a prefixed string. "true|" means success and sets the Article's
	 * favorite status to "1". "false|" carries a server message after the prefix that is shown as
	 * is, so "false|exists" shows "exists". Anything else is a generic failure.
	 */
	private class GetDataFavorite extends AsyncTask<Object, Object, String> {
		Article article;
		
		public GetDataFavorite(Article article){
			this.article = article;
		}
		@Override
		protected String doInBackground(Object... params) {
			String result = ApiCaller.postFavoriteArticleWithAid(article.getAid(), "thread");
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			if(result != null){
				if(result.startsWith("true|")){
					article.setFavorite_status("1");
					
					if(isGroupHomeTopic){
						Toast.makeText(context, "收藏成功", Toast.LENGTH_SHORT).show();
					}else{
						Intent intent = new Intent();
		    			intent.setAction("showMsg_"+broadcast);
		    			intent.putExtra("msg", "收藏成功");
		    			context.sendBroadcast(intent);
					}
				}else if(result.startsWith("false|")){
					String message =  result.substring("false|".length());
					if(isGroupHomeTopic){
						Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
					}else{
						Intent intent = new Intent();
		    			intent.setAction("showMsg_"+broadcast);
		    			intent.putExtra("msg", message);
		    			context.sendBroadcast(intent);
					}
				}else{
					if(isGroupHomeTopic){
						Toast.makeText(context, "操作失败", Toast.LENGTH_SHORT).show();
					}else{
						Intent intent = new Intent();
		    			intent.setAction("showMsg_"+broadcast);
		    			intent.putExtra("msg", "操作失败");
		    			context.sendBroadcast(intent);
					}
				}
			}else{
				if(!DigitApp.getInstance().isConnectNet()){
					if(isGroupHomeTopic){
						Toast.makeText(context, "没有网络", Toast.LENGTH_SHORT).show();
					}else{
						Intent intent = new Intent();
		    			intent.setAction("showMsg_"+broadcast);
		    			intent.putExtra("msg", "没有网络");
		    			context.sendBroadcast(intent);
					}
				}else{
					if(isGroupHomeTopic){
						Toast.makeText(context, "操作失败", Toast.LENGTH_SHORT).show();
					}else{
						Intent intent = new Intent();
		    			intent.setAction("showMsg_"+broadcast);
		    			intent.putExtra("msg", "操作失败");
		    			context.sendBroadcast(intent);
					}
				}
				
				
			}
			super.onPostExecute(result);
		}
	}
	
	/**
	 * Joins the article's group. When isGroupTopic and btn_join are both set, the button is made
	 * unclickable before the request.
	 */
	private class GetDataJoinGroup extends AsyncTask<Object, Object, String> {
		Article article;
		
		public GetDataJoinGroup(Article article){
			this.article = article;
		}
		@Override
		protected void onPreExecute() {
			if(isGroupTopic && btn_join != null){
				btn_join.setClickable(false);
			}	
			super.onPreExecute();
		}
		
		@Override
		protected String doInBackground(Object... params) {	
			return ApiCaller.postJoinOrOutGroup(article.getFid(), true);
		}

		@Override
		protected void onPostExecute(String result) {
			if(result != null){
				if(result.equals("1")){
					// Adding the group id to the local list lets the next membership check pass
					// without another join; "refresh_mygroup" carries the fid to listeners.
					UserDataUtil.joinGroup(article.getFid());
					Intent refreshIntent = new Intent("refresh_mygroup");
					refreshIntent.putExtra("fid", article.getFid());
					context.sendBroadcast(refreshIntent);

					if(isGroupHomeTopic){
						Toast.makeText(context, "加入成功", Toast.LENGTH_SHORT).show();
					}else{
						Intent intent = new Intent();
		    			intent.setAction("showMsg_"+broadcast);
		    			intent.putExtra("msg", "加入成功");
		    			context.sendBroadcast(intent);
					}
				}else{
					if(isGroupHomeTopic){
						Toast.makeText(context, "加入失败", Toast.LENGTH_SHORT).show();
					}else{
						Intent intent = new Intent();
		    			intent.setAction("showMsg_"+broadcast);
		    			intent.putExtra("msg", "加入失败");
		    			context.sendBroadcast(intent);
					}
				}
			}else{
				if(!DigitApp.getInstance().isConnectNet()){
					if(isGroupHomeTopic){
						Toast.makeText(context, "没有网络", Toast.LENGTH_SHORT).show();
					}else{
						Intent intent = new Intent();
		    			intent.setAction("showMsg_"+broadcast);
		    			intent.putExtra("msg", "没有网络");
		    			context.sendBroadcast(intent);
					}
				}else{
					if(isGroupHomeTopic){
						Toast.makeText(context, "操作失败", Toast.LENGTH_SHORT).show();
					}else{
						Intent intent = new Intent();
		    			intent.setAction("showMsg_"+broadcast);
		    			intent.putExtra("msg", "操作失败");
		    			context.sendBroadcast(intent);
					}
				}
			}
			super.onPostExecute(result);
		}
	}
	
	/**
	 * The praise is applied to the Article and the views in onPreExecute, on the UI thread, before
	 * postTopicGood runs. onPostExecute does not read the reply.
	 */
	private class GetDataGood extends AsyncTask<Object, Object, String> {
		Article article;
		ImageView iv_praise;
		TextView tv_praise;
		
		public GetDataGood(Article article, ImageView iv_praise, TextView tv_praise){
			this.article = article;
			this.iv_praise = iv_praise;
			this.tv_praise = tv_praise;
		}
		
		@Override
		protected void onPreExecute() {
			praise();
			
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(Object... params) {
			String result = ApiCaller.postTopicGood(article.getFid(), article.getAid());
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
		}
		
		
		/**
		 * Increments the stored count, so "5" becomes 6 and is shown as 6.
		 */
		private void praise(){
			article.setRecommend_status("1");
			iv_praise.setImageResource(R.drawable.ic_favorite_red_24dp);
			tv_praise.setTextColor(Color.parseColor("#fb9a9a"));
			
			String recommend_add = article.getRecommend_add();
			// A count that is not numeric is treated as zero, as binding does.
			int recommendNum = 1;
			try{
				recommendNum = Integer.parseInt(recommend_add) + 1;
			}catch (Exception e) {};
			article.setRecommend_add("" + recommendNum);
			tv_praise.setText("" + recommendNum);
		}
	}
	
	/**
	 * Mirrors GetDataGood: the un-praise is shown before postCancelTopicGood runs, and the reply
	 * is not read.
	 */
	private class GetDataCancelGood extends AsyncTask<Object, Object, String> {
		Article article;
		ImageView iv_praise;
		TextView tv_praise;
		public GetDataCancelGood(Article article, ImageView iv_praise, TextView tv_praise){
			this.article = article;
			this.iv_praise = iv_praise;
			this.tv_praise = tv_praise;
		}
		
		@Override
		protected void onPreExecute() {
			cancelPraise();
			
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(Object... params) {
			return ApiCaller.postCancelTopicGood(article.getAid());
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
		}
		
		
		/**
		 * Decrements the stored count: "5" becomes 4, and "1" becomes 0, which shows the label
		 * instead of a number. A non-numeric count becomes 0.
		 */
		private void cancelPraise(){
			article.setRecommend_status("0");
			iv_praise.setImageResource(R.drawable.ic_favorite_grey_24dp);
			tv_praise.setTextColor(Color.rgb(154, 154, 154));
			
			String recommend_add = article.getRecommend_add();
			int recommendNum = 0;
			try{
				recommendNum = Integer.parseInt(recommend_add) - 1;
			}catch (Exception e) {};
			article.setRecommend_add("" + recommendNum);
			if(recommendNum == 0){
				tv_praise.setText("赞");
			}else{
				tv_praise.setText("" + recommendNum);
			}
		}
	}
}
