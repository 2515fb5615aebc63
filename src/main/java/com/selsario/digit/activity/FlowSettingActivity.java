/*
 * Activity whose whole screen is a FlowSettingView built from its launching intent, with the
 * gesture flag from ActivityController turned on.
 */
package com.selsario.digit.activity;

import android.content.Intent;
import android.os.Bundle;

import com.selsario.digit.view.FlowSettingView;

public class FlowSettingActivity extends ActivityController{
	
	private Intent intent;
	private FlowSettingView view;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
	  super.onCreate(savedInstanceState);
	  intent = getIntent();
	  view = new FlowSettingView(this, intent);
	  setContentView(view);
	  setIsgesture(true);
	}
	
	
	@Override
	public void onDestroy(){
	  super.onDestroy();
	}
}
