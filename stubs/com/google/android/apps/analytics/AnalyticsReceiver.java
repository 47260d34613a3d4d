/*
 * Stand-in for Google Analytics' install referrer receiver (the analytics service is not part of
 * this project): hands an INSTALL_REFERRER's referrer to the tracker.
 */
package com.google.android.apps.analytics;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class AnalyticsReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		String referrer = intent.getStringExtra("referrer");
		if ("com.android.vending.INSTALL_REFERRER".equals(intent.getAction()) && referrer != null) {
			GoogleAnalyticsTracker.getInstance().setReferrer(referrer);
		}
	}
}
