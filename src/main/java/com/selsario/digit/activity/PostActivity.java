/*
 * Shows the posting screen by setting a PostView as the content view.
 */
package com.selsario.digit.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.selsario.digit.view.PostView;

/**
 * 发贴界面
 */
public class PostActivity extends Activity{
	
	private PostView view;
	
	private Intent intent;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		intent = getIntent();
		// Every branch builds the same PostView from this activity alone. The extras are read but
		// not passed on, and the intent field is cleared.
		if(intent!=null){
			Bundle extras = intent.getExtras();
			intent=null;
			if (extras != null) {
				view = new PostView(this);
			}else{
				view = new PostView(this);
			}
		}else{
			view = new PostView(this);
		}
		setContentView(view);
	}

	

}
