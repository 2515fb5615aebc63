/*
 * Shows a ShareSettingView built from the launching Intent, initialises ShareSDK after the view is
 * set, and turns on the gesture flag inherited from ActivityController.
 */
package com.selsario.digit.activity;

import android.content.Intent;
import android.os.Bundle;

import cn.sharesdk.framework.ShareSDK;

import com.selsario.digit.view.ShareSettingView;

public class ShareSettingActivity extends ActivityController {
	private ShareSettingView view;
	private Intent intent;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		intent = getIntent();
		view = new ShareSettingView(this, intent);
		setContentView(view);	
		ShareSDK.initSDK(this);
		setIsgesture(true);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
}
