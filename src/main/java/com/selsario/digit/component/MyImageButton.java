/*
 * A composite button with an icon and a text label, inflated from my_image_button, that switches
 * between a highlighted and a normal icon and text color. Touch down and move, gaining focus and
 * setSelected(true) apply the highlighted values from setSelector. Touch up or cancel, losing
 * focus and setSelected(false) restore the normal ones. setDisable stops the touch and focus
 * handling from switching looks, but setSelected still switches them.
 */
package com.selsario.digit.component;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selsario.digit.R;

public class MyImageButton extends LinearLayout {
	ImageView iv_icon;
	TextView tv_text;
	LinearLayout ll_container;
	/**
	 * -1 marks an unset value; setHightLight and setNormal do nothing until setSelector supplies
	 * both the icon and the text value for that state.
	 */
	int iconHigh = -1;
	int iconNormal = -1;
	int textHigh = -1;
	int textNormal = -1;
	boolean enable = true;
	MyImageButtonCallback callback;
	Context context;
	public MyImageButton(Context context){
		super(context);
		this.context = context;
		View view = LayoutInflater.from(context).inflate(R.layout.my_image_button, null);
		addView(view, new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
		initialize();
	}
	public MyImageButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		View view = LayoutInflater.from(context).inflate(R.layout.my_image_button, null);
		addView(view, new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
		initialize();
	}
	public void setIconWH(int width, int height){
		// The icon's existing params are cast to LinearLayout.LayoutParams, so its parent in the
		// layout must be a LinearLayout.
		LinearLayout.LayoutParams lParams = (LinearLayout.LayoutParams)iv_icon.getLayoutParams();
		lParams.width = width;
		lParams.height = height;
		iv_icon.setLayoutParams(lParams);
	}
	public void setTextSize(int size){
		tv_text.setTextSize(size);
	}
	public void setMyButtonWH(int width, int height){
		LinearLayout.LayoutParams lParams = (LinearLayout.LayoutParams) ll_container.getLayoutParams();
		// A container with no params yet gets new ones, so the size is applied either way.
		if (lParams == null) {
			lParams = new LinearLayout.LayoutParams(width, height);
		}
		lParams.width = width;
		lParams.height = height;
		ll_container.setLayoutParams(lParams);
	}
	private void initialize(){
		iv_icon = (ImageView)findViewById(R.id.iv_icon);
		tv_text = (TextView)findViewById(R.id.tv_text);
		ll_container = (LinearLayout)findViewById(R.id.ll_container);
	}
	public void setMyImageButtonCallback(MyImageButtonCallback myImageButtonCallback){
		callback = myImageButtonCallback;
	}
	/**
	 * The icons are drawable resource ids, but the text values go to setTextColor and so must be
	 * packed ARGB color ints. As a color, -1 is opaque white, so white as a text color counts as
	 * unset.
	 */
	public void setSelector(int iconHigh,int iconNormal,int textHigh,int textNormal){
		this.iconHigh = iconHigh;
		this.iconNormal = iconNormal;
		this.textHigh = textHigh;
		this.textNormal = textNormal;
	}
	public void setHightLight(){
		if (iconHigh == -1 || textHigh == -1) {
			return;
		}
		iv_icon.setImageResource(iconHigh);
		tv_text.setTextColor(textHigh);
	}
	public void setDisable(){
		enable = false;
	}
	public void setEnable(){
		enable = true;
	}
	public void setNormal(){
		if (iconNormal == -1 || textNormal == -1) {
			return;
		}
		iv_icon.setImageResource(iconNormal);
		tv_text.setTextColor(textNormal);
	}
	public void setIcon(int res){
		iv_icon.setImageResource(res);
	}
	public void setText(String text){
		tv_text.setText(text);
	}
	public void setIconLayout(LinearLayout.LayoutParams lParams){
		iv_icon.setLayoutParams(lParams);
	}
	@Override
	protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
		if (gainFocus) {
			if(enable){
				setHightLight();
			}
		}else {
			if(enable){
				setNormal();
			}
		}
		super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
	}
	
	@Override
	public void setSelected(boolean selected) {
		super.setSelected(selected);
		if (selected) {
			setHightLight();
		}else {
			setNormal();
		}
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getAction();
		
		// Down and move highlight, up and cancel restore normal, so a touch taken away by the
		// parent still clears the highlight.
		switch (action) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_MOVE:
			if(enable){
				setHightLight();
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if(enable){
				setNormal();
			}
			break;
		}
		// The parent's touch handling still runs and its result is returned, so click handling
		// goes on as usual.
		return super.onTouchEvent(event);
	}
	public interface MyImageButtonCallback{
		public void onHight();
		public void onNormal();
	}
}
