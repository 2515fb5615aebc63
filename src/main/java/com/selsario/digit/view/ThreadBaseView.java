/*
 * Base LinearLayout offering lifecycle, activity-result, key, draft and send hooks. Each hook is
 * empty or returns a fixed default, so a subclass overrides only what it needs.
 */
package com.selsario.digit.view;

import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.LinearLayout;

import java.util.HashMap;

public class ThreadBaseView  extends LinearLayout{

	public void initialize() {
		
	}

	public void initView() {
	}

	public void initData() {
		
	}

	public void setMyCallBack(WriteThreadBaseView.MyCallBack myCallBack) {
		
	}
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		
	}

	public void onStart() {
		
	}
	public void onStop()
	{
		
	}


	/**
	 * The defaults are null for the send parameters, title and cover, true for shouldSaveAsDraft,
	 * and false from saveAsDraft.
	 */
	public HashMap<String, String> prepareSendThread() {
		return null;
	}

	public void onDestroy() {
		
	}

	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		return super.onKeyDown(keyCode, event);
	}

	public String getTitle() {
		return null;
	}

	public String getCover() {
		return null;
	}
	public boolean shouldSaveAsDraft(String selfTag,int position) {
		return true;
	}
	public boolean saveAsDraft(String selfTag,int position) {
		return false;
	}

	public ThreadBaseView(Context context) {
		super(context);
	}
	/**
	 * The Intent is not read here; only the context is passed to the superclass.
	 */
	public ThreadBaseView(Context context, Intent intent) {
		super(context);
	}


}
