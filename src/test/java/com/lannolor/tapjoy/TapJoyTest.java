/*
 * Runs the TapJoy wrapper on Robolectric with TapjoyConnect behind it, checking points, purchased
 * goods and ads, and that each result reaches Unity through the log. The second test opens Main
 * and checks that it registers itself as the static context and shows its main layout.
 */
package com.lannolor.tapjoy;

import static org.junit.Assert.*;

import android.app.Activity;

import com.lannolor.mof.R;
import com.tapjoy.TapjoyConnect;
import com.tapjoy.VGStoreItem;

import java.util.Arrays;

import com.peltera.tapdelight.LogLines;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TapJoyTest {
	@Test
	public void pointsGoodsAndAds() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		TapJoy tapjoy = new TapJoy();
		tapjoy.init(activity, "app", "secret");
		// The -1 values show which listener call never happened.
		final int[] seen = {-1, -1};
		tapjoy.addListener(new TapJoyListener() {
			public void notifyPointsChecked(int points) { seen[0] = points; }
			public void notifyPointsSpent(int points) { seen[1] = points; }
		});
		tapjoy.checkPoints();
		assertEquals(0, seen[0]);
		TapjoyConnect connect = TapjoyConnect.getTapjoyConnectInstance();
		// With 30 points, a 50-point spend fails without calling notifyPointsSpent, so seen[1]
		// stays -1. Spending 20 then leaves 10.
		connect.awardTapPoints(30, tapjoy);
		tapjoy.spendPoints(50);
		assertEquals(-1, seen[1]);
		tapjoy.spendPoints(20);
		tapjoy.checkPoints();
		assertArrayEquals(new int[] {10, 20}, seen);

		connect.getPurchasedItems().add(new VGStoreItem("7", "Sword", 2));
		connect.getPurchasedItems().add(new VGStoreItem("9", "Shield", 1));
		// getPurchasedItems flattens each item into name, id and count, in the order the items
		// were added.
		assertArrayEquals(new String[] {"Sword", "7", "2", "Shield", "9", "1"}, tapjoy.getPurchasedItems());
		// Two checks still send each purchase to Unity only once.
		tapjoy.checkVirtualGoods(activity);
		tapjoy.checkVirtualGoods(activity);
		String c = "PluginController/TapJoyController ";
		assertEquals(Arrays.asList(c + "receivePoints 0", c + "pointsSpent 20", c + "receivePoints 10",
				"WrapperController NotifyItemPurchase Sword", "WrapperController NotifyItemPurchase Shield"), LogLines.of("Unity"));

		// With a display count of 2, only two of the three showAds calls reach TapjoyConnect, and
		// the third logs a failure.
		tapjoy.setAdsDisplayCount(2);
		tapjoy.showAds();
		tapjoy.showAds();
		tapjoy.showAds();
		assertEquals(Arrays.asList("featured app app", "featured app app"), LogLines.of("TapjoyConnect"));
		assertTrue(LogLines.of("TapJoy").contains("showAds response failed. No Featured App to display: No featured app (display count 0)"));
	}

	@Test
	public void mainOpens() {
		Main main = Robolectric.buildActivity(Main.class).setup().get();
		assertSame(main, Main.getContext());
		assertNotNull(main.findViewById(R.id.main));
	}
}
