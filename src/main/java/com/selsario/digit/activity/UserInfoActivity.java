/*
 * Shows a UserInfoView as the whole screen, passing it the launching Intent so the view can read
 * its extras.
 */
package com.selsario.digit.activity;

import android.content.Intent;
import android.os.Bundle;

import com.selsario.digit.view.UserInfoView;

public class UserInfoActivity extends ActivityController {
	private UserInfoView view;
	private Intent intent;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		intent = getIntent();
		view = new UserInfoView(this, intent);
		setContentView(view);	
	}
}
