/*
 * Stand-in for Tapjoy's connection (Tapjoy's ad, rewards and store service is not part of this
 * project). The balance starts at 0 and only awardTapPoints raises it, which the project's code
 * never calls (a test does); a spend takes the points or fails when they are short. The purchased
 * goods are those in the list getPurchasedItems returns (none until a caller adds one);
 * checkForVirtualGoods hands each one not yet delivered to the listener. getFeaturedApp answers a
 * featured app while the count given to setFeaturedAppDisplayCount has shows left, each answer
 * using one, and fails once none are left or before any count is set. The screens Tapjoy would open (offers, store, full-screen ad) and the actions it would
 * report are written to the log, tag "TapjoyConnect".
 */
package com.tapjoy;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashSet;

public class TapjoyConnect {
	private static final String TAG = "TapjoyConnect";
	private static final String CURRENCY = "points";
	private static TapjoyConnect instance;

	private final String appID;
	private int balance = 0;
	private int featuredAppDisplayCount;
	private final ArrayList<VGStoreItem> purchasedItems = new ArrayList<VGStoreItem>();
	private final HashSet<VGStoreItem> delivered = new HashSet<VGStoreItem>();

	private TapjoyConnect(String appID) {
		this.appID = appID;
	}

	public static void requestTapjoyConnect(Context context, String appID, String secretKey) {
		instance = new TapjoyConnect(appID);
	}

	public static TapjoyConnect getTapjoyConnectInstance() {
		return instance;
	}

	public void showOffers() {
		Log.i(TAG, "offers " + appID);
	}

	public void showVirtualGoods(TJCVirtualGoods.TapjoyDownloadListener listener) {
		Log.i(TAG, "virtual goods " + appID);
	}

	public void getTapPoints(TapjoyNotifier notifier) {
		notifier.getUpdatePoints(CURRENCY, balance);
	}

	public void awardTapPoints(int amount, TapjoyAwardPointsNotifier notifier) {
		if (amount < 0) {
			notifier.getAwardPointsResponseFailed("Cannot award " + amount + " " + CURRENCY);
			return;
		}
		balance += amount;
		notifier.getAwardPointsResponse(CURRENCY, balance);
	}

	public void spendTapPoints(int amount, TapjoySpendPointsNotifier notifier) {
		if (amount < 0 || amount > balance) {
			notifier.getSpendPointsResponseFailed("Cannot spend " + amount + " of " + balance + " " + CURRENCY);
			return;
		}
		balance -= amount;
		notifier.getSpendPointsResponse(CURRENCY, balance);
	}

	public ArrayList<VGStoreItem> getPurchasedItems() {
		return purchasedItems;
	}

	public void checkForVirtualGoods(TJCVirtualGoods.TapjoyDownloadListener listener) {
		for (VGStoreItem item : new ArrayList<VGStoreItem>(purchasedItems)) {
			if (delivered.add(item)) {
				listener.onDownLoad(item);
			}
		}
	}

	public void setFeaturedAppDisplayCount(int count) {
		featuredAppDisplayCount = count;
	}

	public void getFeaturedApp(TapjoyFeaturedAppNotifier notifier) {
		if (featuredAppDisplayCount <= 0) {
			notifier.getFeaturedAppResponseFailed("No featured app (display count " + featuredAppDisplayCount + ")");
			return;
		}
		featuredAppDisplayCount--;
		notifier.getFeaturedAppResponse(new TapjoyFeaturedAppObject());
	}

	public void showFeaturedAppFullScreenAd() {
		Log.i(TAG, "featured app " + appID);
	}

	public void actionComplete(String actionID) {
		Log.i(TAG, "action complete " + actionID);
	}
}
