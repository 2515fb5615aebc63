/*
 * Refreshes the app-wide network state on each received broadcast, then sends a "network_change"
 * intent so other components can react.
 */
package com.selsario.digit.broadcastreceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.selsario.digit.DigitApp;

public class NetworkReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		DigitApp.getInstance().updateNetworkState();
		context.sendBroadcast(new Intent("network_change"));
	}

}
