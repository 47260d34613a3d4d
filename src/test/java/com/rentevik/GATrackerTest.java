package com.rentevik;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class GATrackerTest {
	static List<String> log(String tag) {
		List<String> l = new ArrayList<String>();
		for (ShadowLog.LogItem i : ShadowLog.getLogsForTag(tag)) l.add(i.msg);
		return l;
	}

	@Test
	public void instanceCallsReachTrackerInOrder() throws InterruptedException {
		GATracker ga = GATracker.getInstance();
		ga.instanceStartNewSession("UA-1");
		ga.instanceTrackPageView("/menu");
		ga.instanceTrackEvent("menu", "open", "shop", 2);
		ga.instanceDispatch();
		ga.instanceStopSession();
		List<String> hits = log("GoogleAnalyticsTracker");
		for (int i = 0; i < 100 && !hits.contains("event menu open shop 2"); i++) {
			Thread.sleep(50);
			hits = log("GoogleAnalyticsTracker");
		}
		assertEquals(Arrays.asList("pageview /menu", "event menu open shop 2"), hits.subList(hits.size() - 2, hits.size()));
	}

	@Test
	public void installReferrerReachesAnalyticsAndTapjoy() {
		RuntimeEnvironment.getApplication().sendBroadcast(
				new Intent("com.android.vending.INSTALL_REFERRER").putExtra("referrer", "utm_source=shop"));
		shadowOf(getMainLooper()).idle();
		assertTrue(log("GoogleAnalyticsTracker").contains("referrer utm_source=shop"));
		assertEquals(Arrays.asList("referrer utm_source=shop"), log("TapjoyReferralTracker"));
	}
}
