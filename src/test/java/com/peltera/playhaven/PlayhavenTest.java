/*
 * Opens the Unity activity, initialises Playhaven with a token and secret, and requests the
 * main_menu placement. After the main looper runs, the log must hold one content request carrying
 * the token, the device's Build manufacturer and model and the overlay flag. The plugin must also
 * report the start and display of the content.
 */
package com.peltera.playhaven;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Build;

import com.peltera.tapdelight.UnityPlayerExtended;

import java.util.Arrays;
import java.util.List;

import com.peltera.tapdelight.LogLines;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PlayhavenTest {
	@Test
	public void requestSendsContentRequestWithKeys() {
		Robolectric.buildActivity(UnityPlayerExtended.class).setup();
		Playhaven playhaven = new Playhaven();
		playhaven.init("tok", "sec");
		playhaven.request("main_menu");
		// The request finishes on the main looper, so the looper is idled before the logs are
		// read.
		shadowOf(getMainLooper()).idle();
		assertEquals(Arrays.asList("content main_menu token tok device " + Build.MANUFACTURER + " " + Build.MODEL
				+ " overlay true"), LogLines.of("PHPublisherContentRequest"));
		List<String> ph = LogLines.of("[Plugin] Playhaven");
		assertTrue(ph.contains("willGetContent: Starting content request..."));
		assertTrue(ph.contains("didDisplayContent: Displayed Content: content for main_menu"));
	}
}
