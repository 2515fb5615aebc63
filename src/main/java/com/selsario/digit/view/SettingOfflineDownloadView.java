/*
 * Shows the offline download settings: a switch for automatic offline download, a row to choose
 * how many articles to download (20, 30 or 40), and a row that opens DownloadArticleListActivity.
 * initButtons reads the settings through DigitApp to set the switch and the count label, and
 * starts GetDataTask to show how many articles are already downloaded. Each setting change is
 * bracketed by persistLoad before and persistSave after.
 */
package com.selsario.digit.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.selsario.digit.DigitApp;
import com.selsario.digit.R;
import com.selsario.digit.activity.DownloadArticleListActivity;
import com.selsario.digit.logic.LogicControl;
import com.selsario.digit.modle.Article;
import com.selsario.digit.util.OfflineDownloadUtil;

import java.util.ArrayList;

/**
 * 设置离线下载页面
 */

public class SettingOfflineDownloadView  extends LinearLayout{

	public SettingOfflineDownloadView(Context context) {
		super(context);
		this.context=context;
		LayoutInflater factory = LayoutInflater.from(context); 
		final View DialogView = factory.inflate(R.layout.setting_offline_download, null); 
		LayoutParams lParams = new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
		addView(DialogView, lParams);
		initialize();
	}
	LinearLayout ll_num;
	LinearLayout ll_goto_list;
	TextView tv_num;
	TextView tv_count;
	Switch switch_offline_open;
	/**
	 * This is the chosen download count; it is loaded from offline_download_num and then updated
	 * by the chooser dialog.
	 */
	int num=20;
	int count=0;
    private void initialize() {
    	initButtons();
	}

	private void initButtons() {
		ll_num=(LinearLayout)findViewById(R.id.ll_num);
		ll_goto_list=(LinearLayout)findViewById(R.id.ll_goto_list);
		tv_num=(TextView)findViewById(R.id.tv_num);
		tv_count=(TextView)findViewById(R.id.tv_count);
		switch_offline_open=(Switch)findViewById(R.id.switch_offline_open);
		DigitApp.getInstance().persistLoad();
		if(DigitApp.getInstance().getAppSettings().auto_offline_download){
			switch_offline_open.setChecked(true);
		}
		else{
			switch_offline_open.setChecked(false);
		}
		num=DigitApp.getInstance().getAppSettings().offline_download_num;
		tv_num.setText(num+" 篇");
		// The stored-article count is fetched on the shared thread pool so the UI thread is not
		// blocked, and GetDataTask fills tv_count when it finishes.
		new GetDataTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		// The listener is attached after setChecked, so restoring the saved state does not start
		// or cancel any download.
		switch_offline_open.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				DigitApp.getInstance().persistLoad();
				if(isChecked){
					DigitApp.getInstance().getAppSettings().auto_offline_download=true;
				}
				else{
					DigitApp.getInstance().getAppSettings().auto_offline_download=false;
				}
				DigitApp.getInstance().persistSave();
				if(isChecked){//一旦开启自动下载就尝试唤起下载
					OfflineDownloadUtil.checkAndstartAutoDownload();
				}
				else{
					//非手动设置才进行取消下载
					if(!OfflineDownloadUtil.isManual()){
					    DigitApp.getInstance().canceldownload();
					}
				}
				
			}
		});
		ll_num.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				
				AlertDialog.Builder builder = new AlertDialog.Builder(context);
				builder.setTitle("选择数量");
				final String[] quality={"20 篇","30 篇","40 篇"};
				// Preselects the row for the current num; any value other than 30 or 40, including
				// 20, selects the first row.
				int which=0;
				if(num==30){
					which=1;
				}
				else if(num==40){
					which=2;
				}

				// 设置一个单选的列表选择项
				builder.setSingleChoiceItems(quality, which, new DialogInterface.OnClickListener()
						{
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						DigitApp.getInstance().persistLoad();
						// Maps the chosen row back to a count: row 1 gives 30, row 2 gives 40, and
						// any other row gives 20. The dialog closes right after a choice, so no
						// confirm button is needed.
						if(which==1){
							num=30;
						}
						else if(which==2){
							num=40;
						}
						else{
							num=20;
						}
						DigitApp.getInstance().getAppSettings().offline_download_num=num;
						DigitApp.getInstance().persistSave();
						tv_num.setText(num+" 篇");
						dialog.dismiss();
					}
						});

				builder.setNegativeButton("取消", new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						dialog.dismiss();
					}
				});
				builder.show();
			}
		});
		ll_goto_list.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent=new Intent(context,DownloadArticleListActivity.class);
				context.startActivity(intent);
			}
		});
    }
    public Context context;
    /**
     * Counts the downloaded articles off the UI thread and shows the result on it; the String
     * params are not read.
     */
    class GetDataTask extends AsyncTask<String, Integer, ArrayList<Article>> {

		@Override
		protected ArrayList<Article> doInBackground(String... params) {
			return LogicControl.getArticlesDownload();
		}

		@Override
		protected void onPostExecute(ArrayList<Article> result) {
			// A null list is shown as zero; otherwise a list of 12 articles, for example, gives
			// "已有 12 篇".
			if(result==null){
				tv_count.setText("已有 0 篇");
			}
			else{
				tv_count.setText("已有 "+result.size()+" 篇");
			}
			super.onPostExecute(result);
		}
		
	}
}
