/*
 * Shows the push-settings screen by setting a PushSettingView as the content view.
 */
package com.selsario.digit.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.selsario.digit.view.PushSettingView;

/**
 * 推送设置
 */
public class PushSettingActivity extends Activity{
	
	private PushSettingView view;
	
	private Intent intent;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		intent = getIntent();
		// Every branch builds the same PushSettingView from this activity alone. The extras are
		// read but not passed on, and the intent field is set back to null.
		if(intent!=null){
			Bundle extras = intent.getExtras();
			intent=null;
			if (extras != null) {
				view = new PushSettingView(this);
			}else{
				view = new PushSettingView(this);
			}
		}else{
			view = new PushSettingView(this);
		}
		setContentView(view);
	}

	

}
