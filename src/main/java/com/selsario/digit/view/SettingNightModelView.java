/*
 * Shows the night-mode settings screen: a switch that turns automatic theme switching on or off,
 * and two rows that open 24-hour time pickers for the start and end of the night window. On
 * construction the layout is inflated, and then initButtons reads the theme mode from DigitApp to
 * set the switch, show or hide the time rows and fill in the two time labels. The begin and end
 * fields mirror what the labels show, so each picker can pass the other end's current time when it
 * writes both ends through setTime.
 */
package com.selsario.digit.view;

import android.app.TimePickerDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.TimePicker;

import com.selsario.digit.DigitApp;
import com.selsario.digit.R;

/**
 * 设置夜间模式页面
 */

public class SettingNightModelView  extends LinearLayout{

	/**
	 * The layout is inflated into this view before initialize runs, because the findViewById calls
	 * in initButtons need the child views to exist.
	 */
	public SettingNightModelView(Context context) {
		super(context);
		this.context=context;
		LayoutInflater factory = LayoutInflater.from(context); 
		final View DialogView = factory.inflate(R.layout.setting_nightmodel, null); 
		LayoutParams lParams = new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
		addView(DialogView, lParams);
		initialize();
	}
	LinearLayout ll_time;
	LinearLayout ll_begin;
	LinearLayout ll_end;
	TextView tv_begin;
	TextView tv_end;
	/**
	 * These are defaults for the night window (22:00 to 07:00); initButtons replaces them with the
	 * stored start and end through setBeginTime and setEndTime.
	 */
	int begin_hour=22;
	int begin_minute=0;
	int end_hour=7;
	int end_minute=0;
	Switch switch_nightmodel;
    private void initialize() {
    	initButtons();
	}

	private void initButtons() {
		ll_time=(LinearLayout)findViewById(R.id.ll_time);
		ll_begin=(LinearLayout)findViewById(R.id.ll_begin);
		ll_end=(LinearLayout)findViewById(R.id.ll_end);
		tv_begin=(TextView)findViewById(R.id.tv_begin);
		tv_end=(TextView)findViewById(R.id.tv_end);
		switch_nightmodel=(Switch)findViewById(R.id.switch_nightmodel);
		DigitApp.getInstance().persistLoad();
		// The switch state is set before its listener is attached, so this initial sync does not
		// call openAutoTheme, closeAutoTheme or persistSave.
		if(DigitApp.getInstance().getThemeMode().isAutoTheme()){
			switch_nightmodel.setChecked(true);
			ll_time.setVisibility(View.VISIBLE);
		}
		else{
			switch_nightmodel.setChecked(false);
			ll_time.setVisibility(View.GONE);
		}
		switch_nightmodel.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// persistLoad runs before the change and persistSave after it; the time rows are
				// visible only while auto theme is on.
				DigitApp.getInstance().persistLoad();
				if(isChecked){
					DigitApp.getInstance().getThemeMode().openAutoTheme();
					ll_time.setVisibility(View.VISIBLE);
				}
				else{
					DigitApp.getInstance().getThemeMode().closeAutoTheme();
					ll_time.setVisibility(View.GONE);
				}
				DigitApp.getInstance().persistSave();
			}
		});
		setBeginTime(DigitApp.getInstance().getThemeMode().getStartHour(),DigitApp.getInstance().getThemeMode().getStartMinute());
		setEndTime(DigitApp.getInstance().getThemeMode().getEndHour(),DigitApp.getInstance().getThemeMode().getEndMinute());
		ll_begin.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
            	new TimePickerDialog(context,
                        new TimePickerDialog.OnTimeSetListener() {
                            @Override
                            public void onTimeSet(TimePicker view, int hourOfDay,
                                                  int minute) {
                            	// The new start is saved together with the end currently held in
                            	// end_hour and end_minute, and then the label and begin fields are
                            	// updated to match.
                            	DigitApp.getInstance().getThemeMode().setTime(hourOfDay,minute,end_hour, end_minute);
                            	setBeginTime(hourOfDay,minute);
                              }
                        }, begin_hour, begin_minute, true).show();
                
            }
        });
        ll_end.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				new TimePickerDialog(context,
						new TimePickerDialog.OnTimeSetListener() {
							@Override
							public void onTimeSet(TimePicker view,
									int hourOfDay, int minute) {
								DigitApp.getInstance().getThemeMode().setTime(begin_hour,begin_minute,hourOfDay,minute);
								setEndTime(hourOfDay,minute);
							}
						}, end_hour, end_minute, true).show();

			}
		});
    }
    /**
     * Stores the start time and shows it with both parts zero-padded to two digits around a spaced
     * colon, e.g. hour 7, minute 5 gives "07 : 05" and 22, 30 gives "22 : 30".
     */
    public void setBeginTime(int hour, int minute) {
    	begin_hour=hour;
    	begin_minute=minute;
    	String t_hour =String.valueOf(hour);
    	String t_minute=String.valueOf(minute);
    	if(hour<10){
    		t_hour="0"+String.valueOf(hour);
    	}
    	if(minute<10){
    		t_minute="0"+String.valueOf(minute);
    	}
		tv_begin.setText(t_hour + " : " + t_minute);
	}
    /**
     * Formats the end label the same way as setBeginTime; the end_hour and end_minute set here are
     * what the start picker passes to setTime.
     */
    public void setEndTime(int hour, int minute) {
    	end_hour=hour;
    	end_minute=minute;
    	String t_hour =String.valueOf(hour);
    	String t_minute=String.valueOf(minute);
    	if(hour<10){
    		t_hour="0"+String.valueOf(hour);
    	}
    	if(minute<10){
    		t_minute="0"+String.valueOf(minute);
    	}
		tv_end.setText(t_hour + " : " + t_minute);
	}
    public Context context;


}
