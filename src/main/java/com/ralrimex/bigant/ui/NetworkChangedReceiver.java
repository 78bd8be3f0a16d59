/*
 * Logs every received intent, and for Wi-Fi state changes also logs the new state value; it takes
 * no other action.
 */
package com.ralrimex.bigant.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.util.Log;

public class NetworkChangedReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		System.out.println(intent);
		if (WifiManager.WIFI_STATE_CHANGED_ACTION.equals(intent.getAction())) {
			Log.v("WIFI", "WIFI has changed");
			// -1 is logged when the intent carries no state extra.
			Log.v("WIFI", "WIFI State = "+intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, -1));
		}
	}

}
