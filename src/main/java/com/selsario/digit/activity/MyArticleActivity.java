/*
 * Activity whose content is a MyArticleView built with this activity.
 */
package com.selsario.digit.activity;

import android.os.Bundle;

import com.selsario.digit.view.MyArticleView;

public class MyArticleActivity extends ActivityController {
	
	private MyArticleView myArticleView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		myArticleView = new MyArticleView(this);
		setContentView(myArticleView);
	}
}
