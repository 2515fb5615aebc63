/*
 * Hosts an ImageBrowserView inside a full-width SlidingLayer, opens the layer shortly after
 * creation and closes it on Back. onCreate configures the layer, adds a browser built from the
 * launching intent, then posts a delayed open message. Back posts a delayed close message, and the
 * layer's onClosed callback finishes the activity, so the activity ends only once the layer has
 * closed. Both messages are handled by a Handler created with the activity.
 */
package com.selsario.digit.component;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.RelativeLayout;

import com.selsario.digit.R;
import com.selsario.digit.activity.ActivityController;
import com.slidinglayer.SlidingLayer;

public class ImageBrowserSlideActivity extends ActivityController {

	public SlidingLayer mSlidingLayer;
	RelativeLayout rl_container;
	private String mStickContainerToRightLeftOrMiddle;
	private boolean mShowShadow;
	private boolean mShowOffset;
	ImageBrowserView view;
	Intent intent;
	/**
	 * Message codes for the handler below: WHAT_OPEN opens the layer and WHAT_CLOSE closes it.
	 */
	private int WHAT_OPEN = 0;
	private int WHAT_CLOSE = 1;
	
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
		if (msg.what == WHAT_OPEN) {
			// Opens the layer only if it is not already open; a second open message is ignored.
			if (!mSlidingLayer.isOpened()) {
				mSlidingLayer.openLayer(true);
			}
		} else if(msg.what == WHAT_CLOSE) {
			
			mSlidingLayer.closeLayer(true);
		}
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.slide_content);

		initPrefs();
		bindViews();
		initState();
		intent = getIntent();
		// A browser is created and added only when none is attached yet.
		if (view == null || view.getParent() == null) {
			// With an intent, the browser is built from it; otherwise the one-argument constructor
			// is used.
			if (intent != null ) {
				view = new ImageBrowserView(this,intent);
			}else {
				view = new ImageBrowserView(this);
			}
			rl_container.addView(view, new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
		}
		// The layer opens 300 ms after creation rather than at once.
		handler.sendEmptyMessageDelayed(WHAT_OPEN,300L);
	};

	@Override
	protected void onResume() {
		super.onResume();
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

			// Finishing here makes closing the layer the way this activity ends.
			@Override
			public void onClosed() {
				Log.d("mSlidingLayer", "onClosed()");
				finish();
			}
		});
		rl_container = (RelativeLayout) findViewById(R.id.rl_container);
	}
	private void initPrefs() {
		// These settings are fixed here; initState reads mShowShadow and mShowOffset to configure
		// the layer.
		mStickContainerToRightLeftOrMiddle ="right";
		mShowShadow = false;
		mShowOffset = false;
	
	}
	
	private void initState() {
		RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams) mSlidingLayer
				.getLayoutParams();
			mSlidingLayer.setStickTo(-1);
			// The layer spans the full width of its parent and is aligned to the parent's right
			// edge.
			rlp.width = RelativeLayout.LayoutParams.MATCH_PARENT ;
			rlp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		mSlidingLayer.setLayoutParams(rlp);
		// Tap-to-close is off, so closing goes through Back and closeLayer().
		mSlidingLayer.setCloseOnTapEnabled(false);
		if (mShowShadow) {
			mSlidingLayer.setShadowWidthRes(R.dimen.shadow_width);
			mSlidingLayer.setShadowDrawable(R.drawable.sidebar_shadow);
		} else {
			mSlidingLayer.setShadowWidth(0);
			mSlidingLayer.setShadowDrawable(null);
		}

		if (mShowOffset) {
			mSlidingLayer.setOffsetWidth(getResources()
					.getDimensionPixelOffset(R.dimen.offset_width));
		} else {
			mSlidingLayer.setOffsetWidth(0);
		}

	}
	/**
	 * Back with ACTION_DOWN starts the close and is consumed; Back with any other action falls
	 * through to the default case and reaches the superclass, as do all other keys.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			if (keyCode == KeyEvent.KEYCODE_BACK
					&& event.getAction() == KeyEvent.ACTION_DOWN) {
				closeLayer();
				result = true;
				break;
			}
		default :
			result =  super.onKeyDown(keyCode, event);
			break;
		}
		return result;
	
	}
	/**
	 * Returns true when a close was queued; if the layer is not open, nothing happens, yet
	 * onKeyDown still consumes the Back press.
	 */
	public boolean closeLayer() {
		boolean result = false;
		if (mSlidingLayer.isOpened()) {
			// The close message is sent 300 ms later, matching the delay used for opening.
			handler.sendEmptyMessageDelayed(WHAT_CLOSE, 300L);
			result = true;
		}
		return result;
	}
	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
