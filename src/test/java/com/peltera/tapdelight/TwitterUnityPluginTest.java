/*
 * Runs TwitterUnityPlugin's sign-in and post flow against a local TwitterApiServer that twitter4j
 * is pointed at through system properties. A post without a stored token starts
 * TwitterDialogActivity. The test reads the authorization page that its WebView loaded, fetches
 * that page itself to get the redirect, and hands the redirect to the WebView client as if the
 * page had started loading, then waits for the dialog to finish. The server's recorded statuses,
 * the token in the twitter_oauth preferences and the Unity log show the outcome.
 */
package com.peltera.tapdelight;

import static android.os.Looper.getMainLooper;
import static com.peltera.tapdelight.FacebookUnityPluginTest.logs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.twitter.api.TwitterApiServer;

@RunWith(RobolectricTestRunner.class)
public class TwitterUnityPluginTest {
	/** One server for the run: twitter4j reads the authorization url once, into a shared context. */
	private static TwitterApiServer server;
	private UnityPlayerExtended activity;

	@BeforeClass
	public static void startServer() throws Exception {
		server = new TwitterApiServer();
		String url = server.url();
		// These twitter4j configuration keys send every OAuth and REST call to the local server;
		// they must be set before twitter4j first reads them.
		System.setProperty("twitter4j.oauth.requestTokenURL", url + "oauth/request_token");
		System.setProperty("twitter4j.oauth.authorizationURL", url + "oauth/authorize");
		System.setProperty("twitter4j.oauth.accessTokenURL", url + "oauth/access_token");
		System.setProperty("twitter4j.restBaseURL", url + "1.1/");
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	@Before
	public void setUp() throws Exception {
		// The recorded statuses and the initialized flag are static, so both are reset before each
		// test.
		server.statuses().clear();
		TwitterUnityPlugin.twitterInitialized = false;
		activity = Robolectric.buildActivity(UnityPlayerExtended.class).setup().get();
		shadowOf(getMainLooper()).idle();
		// The log is cleared after the activity's launch, so tests see only the plugin's lines.
		ShadowLog.clear();
		TwitterUnityPlugin.initTwitter("key", "secret");
	}

	/** Posts; the dialog opens on the authorization page and is handed its redirect. */
	private void postThroughDialog(String message, boolean refuse) throws Exception {
		TwitterUnityPlugin.postTwitterMessage(message);
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(TwitterDialogActivity.class.getName(), intent.getComponent().getClassName());
		TwitterDialogActivity dialog = Robolectric.buildActivity(TwitterDialogActivity.class, intent)
				.setup().get();
		WebView web = (WebView) ((ViewGroup) ((ViewGroup) dialog.findViewById(android.R.id.content))
				.getChildAt(0)).getChildAt(0);
		String page = shadowOf(web).getLastLoadedUrl();
		assertTrue(page, page.startsWith(server.url() + "oauth/authorize?oauth_token="));
		// Redirects are turned off so that the Location header, the callback carrying the
		// verifier, is read instead of followed.
		HttpURLConnection c = (HttpURLConnection) new URL(page).openConnection();
		c.setInstanceFollowRedirects(false);
		String callback = c.getHeaderField("Location");
		if (refuse)
			callback = callback.replaceAll("verifier=\\w+", "verifier=wrong");
		// The shadow WebView loads nothing itself, so the callback is delivered by calling the
		// client's onPageStarted directly.
		shadowOf(web).getWebViewClient().onPageStarted(web, callback, null);
		// Sign-in finishes asynchronously and reports back through the main looper, so the loop
		// sleeps and idles up to 300 times.
		for (int i = 0; i < 300 && !dialog.isFinishing(); i++) {
			Thread.sleep(10);
			shadowOf(getMainLooper()).idle();
		}
		assertTrue(dialog.isFinishing());
	}

	private String storedToken() {
		// An empty string means that no token was stored.
		return activity.getSharedPreferences("twitter_oauth", 0).getString("token", "");
	}

	@Test
	public void postSignsInThenStoredTokenPostsAtOnce() throws Exception {
		postThroughDialog("Hello", false);
		assertEquals(List.of("Hello"), server.statuses());
		assertTrue(storedToken().length() > 0);
		// With the token stored, the second post goes straight to the server and no dialog starts.
		TwitterUnityPlugin.postTwitterMessage("Again");
		assertNull(shadowOf(activity).getNextStartedActivity());
		assertEquals(List.of("Hello", "Again"), server.statuses());
		assertEquals("PluginController TwitterOnPostSuccess OK\n".repeat(2), logs("Unity"));
	}

	@Test
	public void refusedVerifierTellsUnityFail() throws Exception {
		postThroughDialog("Hello", true);
		assertEquals(List.of(), server.statuses());
		assertEquals("", storedToken());
		assertEquals("PluginController TwitterOnPostFail unknown\n", logs("Unity"));
	}

	@Test
	public void postRefusedAfterSignInTellsUnityFailAndKeepsToken() throws Exception {
		postThroughDialog("Hello", false);
		// Clearing the preferences forces a second sign-in. The server records the repeated
		// "Hello" only once and Unity hears fail, yet a new token is saved.
		activity.getSharedPreferences("twitter_oauth", 0).edit().clear().commit();
		ShadowLog.clear();
		postThroughDialog("Hello", false);
		assertEquals(List.of("Hello"), server.statuses());
		assertTrue(storedToken().length() > 0);
		assertEquals("PluginController TwitterOnPostFail unknown\n", logs("Unity"));
	}

	@Test
	public void postBeforeInitOpensNothing() throws Exception {
		// The flag is cleared after setUp's init, so the post is ignored.
		TwitterUnityPlugin.twitterInitialized = false;
		TwitterUnityPlugin.postTwitterMessage("Hello");
		assertNull(shadowOf(activity).getNextStartedActivity());
	}
}
