/*
 * Activity whose whole screen is a FeedbackView built from the launching intent.
 */
package com.selsario.digit.activity;

import android.content.Intent;
import android.os.Bundle;

import com.selsario.digit.view.FeedbackView;

public class FeedbackActivity extends ActivityController {
	private FeedbackView             view;
	private Intent                   intent;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
	  super.onCreate(savedInstanceState);
	  intent = getIntent();
	  view = new FeedbackView(this, intent);
	  setContentView(view);
	  // Turns on the gesture flag inherited from ActivityController.
	  setIsgesture(true);
	}
	
	@Override
	public void onDestroy() {
	  super.onDestroy();
	}
}
