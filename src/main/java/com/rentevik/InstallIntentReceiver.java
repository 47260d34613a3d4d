package com.rentevik;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.google.android.apps.analytics.AnalyticsReceiver;
import com.tapjoy.TapjoyReferralTracker;

public class InstallIntentReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context cntxt, Intent intent) {
		AnalyticsReceiver analyticsReceiver = new AnalyticsReceiver();
		analyticsReceiver.onReceive(cntxt, intent);
		
		TapjoyReferralTracker tapjoyReceiver = new TapjoyReferralTracker();
		tapjoyReceiver.onReceive(cntxt, intent);
	}
}
