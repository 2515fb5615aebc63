package com.selsario.digit.component;

import android.util.Log;
import android.view.View;

import java.util.Calendar;

/**
 * Forwards clicks to onNoDoubleClick but drops repeat clicks on the same view that come within one
 * second.
 */
public abstract class NoDoubleClickListener implements View.OnClickListener {

	// 两次点击按钮之间的点击间隔不能少于1000毫秒
	private static final int MIN_CLICK_DELAY_TIME = 1000;
	private long lastClickTime = 0;
	private View lastView;
	@Override
	public void onClick(View v) {
		long currentTime = Calendar.getInstance().getTimeInMillis();
		// A click on another view always passes and restarts the timer. On the same view, rejected
		// clicks leave the timer alone: after clicks at 0 and 900 ms, a click at 1500 passes, but
		// one at exactly 1000 would not.
		if(lastView!=v){
			lastView = v;
			lastClickTime = currentTime;
			onNoDoubleClick(v);
		}else if (currentTime - lastClickTime > MIN_CLICK_DELAY_TIME) {
			lastClickTime = currentTime;
			Log.e("clicktime","clickdelay:"+(currentTime - lastClickTime));
			onNoDoubleClick(v);
		}
	}

	public void onNoDoubleClick(View v) {
	}

}
