/*
 * Shows a FontSettingView as the whole screen; it extends plain Activity rather than
 * ActivityController, and the view is built from the activity alone, without the intent.
 */
package com.selsario.digit.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.selsario.digit.view.FontSettingView;

public class FontSettingActivity extends Activity{
	
	private Intent intent;
	private FontSettingView view;
	@Override
	public void onCreate(Bundle savedInstanceState) {
	  super.onCreate(savedInstanceState);
	  intent = getIntent();
	  if (intent != null) {
		  Bundle bundle = intent.getExtras();
		  intent = null;
		  if (bundle != null) {
			view = new FontSettingView(this);
		  } else {
			view = new FontSettingView(this);
		  }
	  } else {
		  view = new FontSettingView(this);
	  }
	  setContentView(view);
	}
}
