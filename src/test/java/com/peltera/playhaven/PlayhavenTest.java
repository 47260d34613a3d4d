package com.peltera.playhaven;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Build;

import com.peltera.tapdelight.UnityPlayerExtended;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class PlayhavenTest {
	static List<String> log(String tag) {
		List<String> l = new ArrayList<String>();
		for (ShadowLog.LogItem i : ShadowLog.getLogsForTag(tag)) l.add(i.msg);
		return l;
	}

	@Test
	public void requestSendsContentRequestWithKeys() {
		Robolectric.buildActivity(UnityPlayerExtended.class).setup();
		Playhaven playhaven = new Playhaven();
		playhaven.init("tok", "sec");
		playhaven.request("level_end");
		shadowOf(getMainLooper()).idle();
		assertEquals(Arrays.asList("content level_end token tok device " + Build.MANUFACTURER + " " + Build.MODEL
				+ " overlay true"), log("PHPublisherContentRequest"));
		List<String> ph = log("[Plugin] Playhaven");
		assertTrue(ph.contains("willGetContent: Starting content request..."));
		assertTrue(ph.contains("didFail:  Failed with error: No content server for placement level_end"));
	}
}
