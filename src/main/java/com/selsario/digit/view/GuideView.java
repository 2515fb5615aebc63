/*
 * Shows a five-page onboarding gallery, then moves the user into SlideMenuActivity. It measures
 * the screen ratio and density, chooses one resolution set of asset images, copies each to the
 * app's picture path and feeds the copied paths to ViewPaperGallery3. A tap on the last page, or
 * slideLeft while on it, shows a progress dialog. After 300 ms it launches SlideMenuActivity, and
 * 700 ms after that it hides the dialog and finishes the hosting activity. The context must
 * therefore be an Activity.
 */
package com.selsario.digit.view;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.selsario.digit.DigitApp;
import com.selsario.digit.R;
import com.selsario.digit.activity.SlideMenuActivity;
import com.selsario.digit.component.ViewPaperGallery3;
import com.selsario.digit.define.Define;

import java.io.File;
import java.util.ArrayList;

public class GuideView extends BaseView {
	private ProgressDialog dialog;
	ImageView btn_back;
	View backView;
	ViewPaperGallery3 viewPaperGallery;
	ArrayList<String> list = new ArrayList<String>();
	ArrayList<String> list2 = new ArrayList<String>();
	String url = "";
	/**
	 * Last page reported by the gallery. slideLeft uses it to tell whether the user is on the
	 * final page.
	 */
	int index =0;
	boolean showTool=false;

	
	/**
	 * Candidate width-to-height ratios. The index of the nearest one picks a resolution name in
	 * getGuide, and sizes2 orders the same values differently for the higher-density branch.
	 */
	float[] sizes = {0.6f,0.6666667f,0.5625f,0.625f};	
	float[] sizes2 = {0.6666667f,0.5625f,0.625f,0.6f};	


	/**
	 * Message 0 starts the next activity and schedules message 1. Message 1 closes the dialog and
	 * this activity, so the guide leaves the back stack.
	 */
	Handler handler = new Handler(){
		public void handleMessage(Message msg){
			switch(msg.what){
			case 0:
				handler.sendEmptyMessageDelayed(1, 700);
				Intent intent = new Intent(context, SlideMenuActivity.class);
				((Activity) context).startActivity(intent);
				((Activity) context).overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
				break;
			case 1:
				if (dialog != null) {
					if( dialog.isShowing()) {
						dialog.hide();
						}
					}
				((Activity) context).finish();
				break;
				
			}
		}
	};
	
	public Context context;
	public GuideView(Context context) {
		super(context);
		this.context = context;
		LayoutInflater inflater = LayoutInflater.from(context);
		View view = inflater.inflate(R.layout.guide, null);
		addView(view, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		initialize();
	}

	public GuideView(Context context,Intent intent){
			super(context);
			this.context = context;
			LayoutInflater inflater = LayoutInflater.from(context);
			View view = inflater.inflate(R.layout.guide, null);
			addView(view, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
			initialize();
	}
	
	private void initButtons() {
        // For a 720x1280 screen, targe is 0.5625. At low density, min(sizes) gives index 2, and
        // getGuide maps that to the "720" images.
        float targe = Define.widthPx*1.0f/Define.heightPx;
        int prefix;
		if (Define.DENSITY<1.51){
        	prefix = min(sizes,targe);
        }
        else{
        	prefix = min(sizes2,targe);
        }
		for(int i=1;i<=5;i++){

            // Any existing copy is deleted first, so the asset is always copied again rather than
            // an earlier file being reused.
            String toFile = DigitApp.getInstance().getPicPath()+"/"+getGuide(prefix,i);
            if(new File(toFile)!=null && new File(toFile).exists())
            	new File(toFile).delete();
			toFile = DigitApp.getInstance().getFileFromAssetsFile(getGuide(prefix,i), toFile);
			// The path list is comma-joined with no trailing comma after the fifth file.
			if(i<=4)
				url += toFile+",";
			else
				url += toFile;
		}
		Log.d("widthheight", "widthPx widthPx"+Define.widthPx);
		Log.d("widthheight", "height height"+Define.heightPx);
		Log.d("widthheight", "DENSITY"+Define.DENSITY);
		viewPaperGallery = (ViewPaperGallery3) findViewById(R.id.page_gallery);
		list = new ArrayList<String>();
		list2 = new ArrayList<String>();
		if (url != null && !url.equals("")) {
			String urls[] = url.split(",");
			if (urls != null && urls.length > 0) {
				for (int i = 0; i < urls.length; i++) {
					// Empty pieces from the split are dropped, so only non-empty paths reach the
					// gallery.
					if (!urls[i].equals("")) {
						list.add(urls[i]);
						list2.add(urls[i]);
					}
				}
			} else {
				list.add(url);
				list2.add(url);
			}
		}

		viewPaperGallery.setData(list, list2, false);
		// The page indicator is shown only when there is more than one image.
		if (list != null && list.size() > 1) {
			viewPaperGallery.setIndexVisible(true);
		} else {
			viewPaperGallery.setIndexVisible(false);
		}
		viewPaperGallery.setViewPaperGalleryCallback(new ViewPaperGallery3.ViewPaperGalleryCallback() {
			
			@Override
			public void onPageSeleted(int index){
				GuideView.this.index = index;				
			}
			
			@Override
			public void onPageClick(int index) {
				Log.d("index", "guide index "+index);
				GuideView.this.index = index;
				if (index >= list.size()-1) {
					if (dialog != null) {
						if( !dialog.isShowing()) {
							dialog.show();
						}
					}
					// Removing any queued message 0 first means repeated taps on the last page
					// still produce a single launch.
					handler.removeMessages(0);
					handler.sendEmptyMessageDelayed(0,300);
				}
			}
		});

	}

	private void initialize() {
		initButtons();
		initProgressDialog();
	}
	
	/**
	 * Reacts the same way as a tap on the last page, using the index last recorded by the gallery
	 * callbacks.
	 */
	public void slideLeft(){
		Log.d("index", "guide index2222 "+index);
		
		if (index >= list.size()-1) {
			if (dialog != null) {
				if( !dialog.isShowing()) {
					dialog.show();
				}
			}
			handler.removeMessages(0);
			handler.sendEmptyMessageDelayed(0,300);
		}	
	}
	
	/**
	 * The dialog is created here but only shown once the user leaves the last page.
	 */
	private void initProgressDialog(){
		  dialog = new ProgressDialog(context);
		  dialog.setMessage("开始体验...");
	      dialog.setIndeterminate(true);
	      dialog.setCancelable(true);
	}

	/**
	 * Returns the position of the element closest to targe. On a tie the first one wins, because
	 * the comparison is strict. A null or empty array returns 0. The starting gap of 100 is above
	 * any difference between these ratios.
	 */
	int min(float []arr, float targe){
		int index =0;
		if (arr != null && arr.length > 0){
			float mindel = 100.0f;
			for (int i=0;i<arr.length;i++){
				float x = arr[i];
				float nowdel = Math.abs(x-targe);
				if (nowdel<mindel){
					mindel = nowdel;
					index = i;			
						
				}
			}
		}
		
		
		return index;		
	}
	
	/**
	 * Builds an asset name from a two-digit page number and a resolution name chosen by prefix and
	 * density. For example, prefix 2 and page 1 at low density give "guide01_720.jpg", while high
	 * density gives "guide01_800.jpg".
	 */
	String getGuide( int prefix , int index){
		String s ="";
		if (Define.DENSITY<1.51){
			String preString = "640";
			if (prefix ==0)
				preString ="480";
			else if (prefix ==1)
				preString ="640";
			else if (prefix ==2)
				preString ="720";
			else if (prefix ==3)
				preString ="800";
			s = String.format("guide%02d_%s.jpg", index,preString);
		}
		else{
			String preString = "640";
			if (prefix ==0)
				preString ="640";
			else if (prefix ==1)
				preString ="720";
			else if (prefix ==2)
				preString ="800";
			else if (prefix ==3)
				preString ="1080";
			s = String.format("guide%02d_%s.jpg", index,preString);
		}
		return s;	
	}

	
    
}
