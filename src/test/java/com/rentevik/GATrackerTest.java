package com.rentevik;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import java.util.Arrays;
import java.util.List;

import com.peltera.tapdelight.LogLines;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GATrackerTest {
	@Test
	public void instanceCallsReachTrackerInOrder() throws InterruptedException {
		GATracker ga = GATracker.getInstance();
		ga.instanceStartNewSession("UA-1");
		ga.instanceTrackPageView("/menu");
		ga.instanceTrackEvent("menu", "open", "shop", 2);
		ga.instanceDispatch();
		ga.instanceStopSession();
		List<String> hits = LogLines.of("GoogleAnalyticsTracker");
		// Polls up to 100 times at 50 ms, about 5 seconds, until the event line appears, so the
		// check does not depend on when the hits are logged.
		for (int i = 0; i < 100 && !hits.contains("event menu open shop 2"); i++) {
			Thread.sleep(50);
			hits = LogLines.of("GoogleAnalyticsTracker");
		}
		// Only the last two lines are compared, since earlier lines may already be in the log.
		assertEquals(Arrays.asList("pageview /menu", "event menu open shop 2"), hits.subList(hits.size() - 2, hits.size()));
	}

	@Test
	public void installReferrerReachesAnalyticsAndTapjoy() {
		RuntimeEnvironment.getApplication().sendBroadcast(
				new Intent("com.android.vending.INSTALL_REFERRER").putExtra("referrer", "utm_source=shop"));
		// Idling the main looper delivers the broadcast to its receivers before the logs are read.
		shadowOf(getMainLooper()).idle();
		assertTrue(LogLines.of("GoogleAnalyticsTracker").contains("referrer utm_source=shop"));
		assertEquals(Arrays.asList("referrer utm_source=shop"), LogLines.of("TapjoyReferralTracker"));
	}
}
