/*
 * Background service that, once created, writes the current time into lastExecuteTime on a timer
 * thread. The first run comes 5 seconds after onCreate, and later runs follow every 5 minutes.
 * onBind returns null, so binding clients get no interface.
 */
package com.selsario.digit.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import java.util.Timer;
import java.util.TimerTask;

public class DigetService extends Service {

	private Timer timer;
	private long lastExecuteTime;
	
	public DigetService() {
		timer = new Timer();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	@Override
	public void onCreate() {
		timer.schedule(new TimerTask() {
	           @Override
	           public void run() {
	        	   
	               long now = System.currentTimeMillis();
	               lastExecuteTime = now;
	           }
	       }, 5000, 5 * 60 * 1000);
	}
}
