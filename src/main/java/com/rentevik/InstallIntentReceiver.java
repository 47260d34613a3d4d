/*
 * Hands each broadcast it receives first to AnalyticsReceiver and then to TapjoyReferralTracker,
 * creating a new instance of each and passing both the same context and intent.
 */
package com.rentevik;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.google.android.apps.analytics.AnalyticsReceiver;
import com.tapjoy.TapjoyReferralTracker;

public class InstallIntentReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		AnalyticsReceiver analyticsReceiver = new AnalyticsReceiver();
		analyticsReceiver.onReceive(context, intent);
		
		TapjoyReferralTracker tapjoyReceiver = new TapjoyReferralTracker();
		tapjoyReceiver.onReceive(context, intent);
	}
}
