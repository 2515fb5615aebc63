/*
 * Shows a PersonInfoView inside a SlidingLayer that slides in after launch and finishes the
 * activity once it has slid closed. onCreate loads the layout, sets the layer's options and size,
 * attaches the view built from the intent, and posts an open message to be handled 300 ms later. A
 * back press posts a close message through the same handler. The layer's onClosed listener then
 * calls finish(), so the activity ends only after the layer has closed. A left slide gesture is
 * passed on to the view.
 */
package com.selsario.digit.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.RelativeLayout;

import com.selsario.digit.R;
import com.selsario.digit.view.PersonInfoView;
import com.slidinglayer.SlidingLayer;

/**
 * 个人信息
 */
public class PersonInfoSlideActivity extends ActivityController{
	
	private SlidingLayer mSlidingLayer;
	
	private String mStickContainerToRightLeftOrMiddle;
	private boolean mShowOffset;
	private boolean mShowShadow;
	
	RelativeLayout rl_container;
	
	private PersonInfoView view;
	
	private Intent intent;
	
	/**
	 * Message codes for the handler below. They must stay distinct.
	 */
	private int WHAT_OPEN = 0;
	private int WHAT_CLOSE = 1;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.slide_content);
		
		setIsgesture(true);
		
		// The order matters: initState reads the flags set by initPrefs and the mSlidingLayer
		// found by bindViews.
		initPrefs();
		bindViews();
		initState();
		
		setSlideCallback(new SlideCallback() {
			@Override
			public void slideRight() {
			}
			@Override
			public void slideLeft() {
				if(view!=null){
					view.slideLeft();
				}
			}
		});
		
		intent = getIntent();
		// On a first create the view is null, so the view is always built and added here.
		if(view == null || view.getParent() == null){
			if(intent!=null){
				view = new PersonInfoView(this, intent);
			}else{
				view = new PersonInfoView(this, null);
			}
			rl_container.addView(view, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.MATCH_PARENT));
		}
		
		
		// The handler opens the layer only if it is not already open.
		handler.sendEmptyMessageDelayed(WHAT_OPEN, 300L);
	}
	
	private void bindViews() {
		mSlidingLayer = (SlidingLayer) findViewById(R.id.slidingLayer1);
		mSlidingLayer.setOnInteractListener(new SlidingLayer.OnInteractListener() {
			@Override
			public void onOpen() {
			}

			@Override
			public void onOpened() {
				Log.d("mSlidingLayer", "onOpened()");
			}

			@Override
			public void onClose() {
			}

			@Override
			public void onClosed() {
				Log.d("mSlidingLayer", "onClosed()");
				// This is where the activity finishes, after any close, including the one the back
				// key posts.
				finish();
			}
		});
		
		rl_container = (RelativeLayout) findViewById(R.id.rl_container);
	}
	
	/**
	 * Adds the view to the container only when it has no parent, because adding a view that
	 * already has a parent throws IllegalStateException.
	 */
	public void hasLoad() {
		if(view == null || view.getParent() == null){
			rl_container.addView(view, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.MATCH_PARENT));
		}
	}

	private void initPrefs() {
		mStickContainerToRightLeftOrMiddle = "right";
		mShowShadow = false;
		mShowOffset = false;
	}

	private void initState() {
		RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams) mSlidingLayer.getLayoutParams();
		mSlidingLayer.setStickTo(-1);
		
		// -1 is MATCH_PARENT, so the layer spans the full width and is aligned to the right.
		rlp.width = -1;
		rlp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		mSlidingLayer.setLayoutParams(rlp);

		mSlidingLayer.setCloseOnTapEnabled(false);
		
		// With the values from initPrefs, both the shadow and the offset widths end up 0.
		if (mShowShadow) {
			mSlidingLayer.setShadowWidthRes(R.dimen.shadow_width);
			mSlidingLayer.setShadowDrawable(R.drawable.sidebar_shadow);
		} else {
			mSlidingLayer.setShadowWidth(0);
			mSlidingLayer.setShadowDrawable(null);
		}

		if (mShowOffset) {
			mSlidingLayer.setOffsetWidth(getResources().getDimensionPixelOffset(R.dimen.offset_width));
		} else {
			mSlidingLayer.setOffsetWidth(0);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		switch (keyCode) {
			// A back event that is not ACTION_DOWN has no break, so it falls through to the
			// default case and reaches super.
			case KeyEvent.KEYCODE_BACK: {
				if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
					
					// Returns at once. The close itself is posted, and finishing waits for
					// onClosed.
					closeLayer();
					result = true;
					break;
					
				}
			}
		default:
			result = super.onKeyDown(keyCode, event);
			break;
			
		}
		return result;
	}
	public boolean closeLayer(){
		boolean result = false;
		// When the layer is not open, nothing is posted and false is returned.
		if (mSlidingLayer.isOpened()) {
			
			result = true;
			
			handler.sendEmptyMessageDelayed(WHAT_CLOSE, 300L);
			
		}
		return result;
	}
	
	/**
	 * Created when the activity is constructed, on the thread that constructs it. It turns the
	 * delayed messages into layer open and close animations.
	 */
	private Handler handler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			
			if(msg.what == WHAT_OPEN){
				if (!mSlidingLayer.isOpened()) {
					mSlidingLayer.openLayer(true);
				}
			}else if(msg.what == WHAT_CLOSE){
				mSlidingLayer.closeLayer(true);
			}
			
		}
		
	};

	@Override
	protected void onStart() {
		super.onStart();
		Log.d("digit", "onStart()onStart()onStart()1111");
	}

	@Override
	protected void onStop() {
		Log.d("digit", "onStop()onStop()onStop()onStop()1111");
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		Log.d("digit", "onDestroy()onDestroy()onDestroy()");
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}
	
	
}
