/*
 * Stand-in for Tapjoy's install referrer receiver (Tapjoy's service is not part of this project):
 * where Tapjoy would report the referrer with the install, it writes it to the log, tag
 * "TapjoyReferralTracker", as "referrer <referrer>".
 */
package com.tapjoy;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class TapjoyReferralTracker extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		String referrer = intent.getStringExtra("referrer");
		if (referrer != null) {
			Log.i("TapjoyReferralTracker", "referrer " + referrer);
		}
	}
}
