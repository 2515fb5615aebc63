/*
 * Shows a user-info screen whose back button closes the hosting Activity, and starts a background
 * load when it is built. initialize wires the button, calls initData and loadData, then runs
 * GetDataTask. The task's onPostExecute checks the result and dismisses dialog if it is showing.
 */
package com.selsario.digit.view;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.selsario.digit.DigitApp;
import com.selsario.digit.R;

import java.util.HashMap;

/**
 * 用户信息
 */
public class UserInfoView extends LinearLayout {
	public Context context;
	private ProgressDialog dialog;
	
	
	public UserInfoView(Context mContext,Intent intent) {
		super(mContext);
		this.context = mContext;
		LayoutInflater inflater = LayoutInflater.from(mContext);
		View v = inflater.inflate(R.layout.user_info, null);
		addView(v, new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
		
		initialize();
	}

	private void initButtons() {
		ImageView iv_back = (ImageView)findViewById(R.id.iv_back);
		iv_back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				((Activity)context).finish();//返回上一页
			}
		});
	}
	
	private void initialize() {
		//初始化控件
		initButtons();
		//初期化数据
		initData();
		//封送数据
		loadData();
		new GetDataTask().execute();
	}
	
	private void initData() {
	}

	public void loadData(){
	}
	
	private void initProgressDialog() {
		dialog = new ProgressDialog(context);
		dialog.setMessage("正在加载...");
		dialog.setIndeterminate(true);
		dialog.setCancelable(false);
	}
	
	private class GetDataTask extends AsyncTask<Object, Object, HashMap<String, Object>> {
			/**
			 * Returning null sends onPostExecute straight into the isConnectNet branch.
			 */
			protected HashMap<String, Object> doInBackground(Object... params) {
				return null;
			}
			
			protected void onPostExecute(HashMap<String, Object> result) {
				// A null result, or one without a "notices" key, triggers isConnectNet on the app
				// object.
				if(result == null || !result.containsKey("notices")){
					DigitApp.getInstance().isConnectNet();
				}
				// dialog stays null until initProgressDialog runs, hence the null check before
				// dismissing.
				if(dialog!=null &&dialog.isShowing()){
					dialog.dismiss();
				}
				super.onPostExecute(result);
			}
	}
}
