/*
 * Stand-in for Google Analytics' tracker (the analytics service is not part of this project). It
 * keeps the session's hits until dispatch() writes each one to the log, tag
 * "GoogleAnalyticsTracker", one line each ("event <category> <action> <label> <value>" or
 * "pageview <page>"), and empties its queue. setReferrer writes "referrer <referrer>" there at once.
 */
package com.google.android.apps.analytics;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;

public class GoogleAnalyticsTracker {
	private static final String TAG = "GoogleAnalyticsTracker";
	private static GoogleAnalyticsTracker instance;

	private final ArrayList<String> hits = new ArrayList<String>();
	private String accountId;

	public static synchronized GoogleAnalyticsTracker getInstance() {
		if (instance == null) {
			instance = new GoogleAnalyticsTracker();
		}
		return instance;
	}

	public synchronized void startNewSession(String accountId, Context context) {
		this.accountId = accountId;
	}

	public synchronized void stopSession() {
		accountId = null;
	}

	public synchronized void trackPageView(String page) {
		hits.add("pageview " + page);
	}

	public synchronized void trackEvent(String category, String action, String label, int value) {
		hits.add("event " + category + " " + action + " " + label + " " + value);
	}

	public synchronized void setReferrer(String referrer) {
		Log.i(TAG, "referrer " + referrer);
	}

	public synchronized void dispatch() {
		for (String hit : hits) {
			Log.i(TAG, hit);
		}
		hits.clear();
	}
}
