/*
 * Checks that VideoPlay reads the phone's manufacturer and model from Build, as set through
 * ShadowBuild, and that a null model comes back as an empty string.
 */
package com.peltera.tapdelight;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;

@RunWith(RobolectricTestRunner.class)
public class VideoPlayTest {
	@Test
	public void manufacturerAndModel() {
		ShadowBuild.setManufacturer("Acme");
		ShadowBuild.setModel("X1");
		VideoPlay video = new VideoPlay();
		assertEquals("Acme", video.getPhoneManufacturer());
		assertEquals("X1", video.getPhoneModel());
		ShadowBuild.setModel(null);
		assertEquals("", video.getPhoneModel());
	}
}
