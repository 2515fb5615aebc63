/*
 * Font size screen. Its three rows store a size of 24, 20 or 16 in DigitApp's persisted
 * appSettings and show a check mark on the chosen row only. Each row then broadcasts a
 * setting_change intent so other components can react. On creation, the check marks are set from
 * the in-memory font_size without reloading settings.
 */
package com.selsario.digit.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.selsario.digit.DigitApp;
import com.selsario.digit.R;

public class FontSettingView extends LinearLayout {
	public Context context;
	/**
	 * Tappable rows and their check-mark images are assigned in initButtons; initialize reads the
	 * images, so initButtons must run first.
	 */
	LinearLayout ll_big;
	LinearLayout ll_middle;
	LinearLayout ll_small;
	ImageView iv_big;
	ImageView iv_middle;
	ImageView iv_small;
	
	public FontSettingView(Context context) {
		super(context);
		this.context = context;
		LayoutInflater factory = LayoutInflater.from(context);
		View view = factory.inflate(R.layout.font_setting, null);
		addView(view, new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
		initialize();
	}
	
	private void initButtons() {
		// Back closes the hosting screen and requires the context to be an Activity.
		ImageView btn_back = (ImageView) findViewById(R.id.btn_back);
		btn_back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				((Activity) context).finish();
				
			}
		});
		
		ll_big = (LinearLayout) findViewById(R.id.ll_big);
		ll_middle = (LinearLayout) findViewById(R.id.ll_middle);
		ll_small = (LinearLayout) findViewById(R.id.ll_small);
		
		iv_big = (ImageView) findViewById(R.id.iv_check_big);
		iv_middle = (ImageView) findViewById(R.id.iv_check_middle);
		iv_small = (ImageView) findViewById(R.id.iv_check_small);
		
		ll_big.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Reloading first means the save writes the other persisted settings back
				// unchanged alongside the new size.
				DigitApp.getInstance().persistLoad();
				DigitApp.getInstance().appSettings.font_size = "24";
				DigitApp.getInstance().persistSave();
				iv_big.setVisibility(View.VISIBLE);
				iv_middle.setVisibility(View.GONE);
				iv_small.setVisibility(View.GONE);
				Intent intent = new Intent();
				// The broadcast is sent after saving, so receivers that read the settings see the
				// new size.
				intent.setAction("setting_change");
				context.sendBroadcast(intent);
			}
			
		});
		
		ll_middle.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				DigitApp.getInstance().persistLoad();
				// Middle size, using the same load, set, save and broadcast order as the large
				// row.
				DigitApp.getInstance().appSettings.font_size = "20";
				DigitApp.getInstance().persistSave();
				iv_big.setVisibility(View.GONE);
				iv_middle.setVisibility(View.VISIBLE);
				iv_small.setVisibility(View.GONE);
				Intent intent = new Intent();
				intent.setAction("setting_change");
				context.sendBroadcast(intent);
			}
			
		});
		
		ll_small.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				DigitApp.getInstance().persistLoad();
				// Small is stored as 16, but initialize treats any value other than 24 or 20 as
				// small.
				DigitApp.getInstance().appSettings.font_size = "16";
				DigitApp.getInstance().persistSave();
				iv_big.setVisibility(View.GONE);
				iv_middle.setVisibility(View.GONE);
				iv_small.setVisibility(View.VISIBLE);
				Intent intent = new Intent();
				intent.setAction("setting_change");
				context.sendBroadcast(intent);
			}
			
		});
	}
	
	private void initialize() {
		initButtons();
		// font_size must be non-null here. Example: "20" shows only the middle check, while "16"
		// or any unrecognised value falls to the last branch.
		if (DigitApp.getInstance().appSettings.font_size.equals("24")) {
			iv_big.setVisibility(View.VISIBLE);
			iv_middle.setVisibility(View.GONE);
			iv_small.setVisibility(View.GONE);
		} else if (DigitApp.getInstance().appSettings.font_size.equals("20")){
			iv_big.setVisibility(View.GONE);
			iv_middle.setVisibility(View.VISIBLE);
			iv_small.setVisibility(View.GONE);
		} else {
			iv_big.setVisibility(View.GONE);
			iv_middle.setVisibility(View.GONE);
			iv_small.setVisibility(View.VISIBLE);
		}
	}
}
