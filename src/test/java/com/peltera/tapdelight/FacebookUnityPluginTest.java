/*
 * Checks FacebookUnityPlugin's feed post: it needs initFacebook first, runs on the main looper,
 * copies the message fields into the feed bundle and tells Unity whether the post worked. Setup
 * clears the static facebookInstance, opens the Unity activity, runs its queued work and clears
 * the log, so each test reads only its own lines.
 */
package com.peltera.tapdelight;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.stream.Collectors;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import android.os.Bundle;

@RunWith(RobolectricTestRunner.class)
public class FacebookUnityPluginTest {

	static String logs(String tag) {
		// Joins a tag's messages, each followed by a newline, so an empty log gives an empty
		// string.
		return ShadowLog.getLogsForTag(tag).stream().map(i -> i.msg + "\n").collect(Collectors.joining());
	}

	@Before
	public void setUp() {
		FacebookUnityPlugin.facebookInstance = null;
		Robolectric.buildActivity(UnityPlayerExtended.class).setup();
		shadowOf(getMainLooper()).idle();
		ShadowLog.clear();
	}

	@Test
	public void postAuthorizesOpensFeedWithFieldsAndTellsUnity() {
		FacebookUnityPlugin.initFacebook("42");
		FacebookUnityPlugin.postMessage("Name", "http://example.com/g", "Cap", "Desc", "pic.png", null);
		// Nothing is logged until the looper runs, so the post is queued rather than done inline.
		assertEquals("", logs("Facebook"));
		shadowOf(getMainLooper()).idle();
		String feed = logs("Facebook");
		// The feed opens without asking for the publish_stream permission and carries all five
		// fields.
		assertTrue(feed, feed.startsWith("feed ") && !feed.contains("publish_stream"));
		for (String field : new String[] { "link=http://example.com/g", "name=Name", "caption=Cap",
				"description=Desc", "picture=pic.png" })
			assertTrue(feed, feed.contains(field));
		assertEquals("PluginController FacebookOnPostSuccess OK\n", logs("Unity"));
	}

	@Test
	public void postWithoutLinkKeepsOnlyPicture() {
		FacebookUnityPlugin.initFacebook("42");
		// With an empty link only the picture goes into the bundle, and a non-null sixth argument
		// takes the place of the fifth as the picture.
		FacebookUnityPlugin.postMessage("Name", "", "Cap", "Desc", "pic.png", null);
		FacebookUnityPlugin.postMessage("Name", "", "Cap", "Desc", "pic.png", "http://example.com/p.png");
		shadowOf(getMainLooper()).idle();
		assertEquals("feed Bundle[{picture=pic.png}]\nfeed Bundle[{picture=http://example.com/p.png}]\n", logs("Facebook"));
	}

	@Test
	public void postBeforeInitSendsNothing() {
		FacebookUnityPlugin.postMessage("Name", "http://example.com/g", "", "", "", "");
		// Before init, nothing is even queued on the main looper.
		assertTrue(shadowOf(getMainLooper()).isIdle());
		assertEquals("", logs("Facebook") + logs("Unity"));
	}

	@Test
	public void feedRefusedTellsUnityFail() {
		FacebookUnityPlugin.initFacebook("42");
		// publishStream with an empty bundle is refused, and Unity gets FacebookOnPostFail.
		FacebookUnityPlugin.publishStream(new Bundle(), UnityPlayerExtended.activity);
		assertTrue(logs("Unity").startsWith("PluginController FacebookOnPostFail "));
	}
}
