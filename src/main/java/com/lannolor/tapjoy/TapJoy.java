/*
 * Adapts the Tapjoy SDK for the app: init requests the connection, and the other calls reach the
 * SDK through TapjoyConnect.getTapjoyConnectInstance(). The class is its own callback for point
 * checks, spends, awards, virtual-good downloads and featured apps. Balance and spend results go
 * first to each registered TapJoyListener and then to UnityPlayerExtended, while a downloaded
 * virtual good is reported to Unity by name. The points field carries the requested spend amount
 * from spendPoints to the spend response.
 */
package com.lannolor.tapjoy;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.tapjoy.TJCVirtualGoods;
import com.tapjoy.TapjoyAwardPointsNotifier;
import com.tapjoy.TapjoyConnect;
import com.tapjoy.TapjoyFeaturedAppNotifier;
import com.tapjoy.TapjoyFeaturedAppObject;
import com.tapjoy.TapjoyNotifier;
import com.tapjoy.TapjoySpendPointsNotifier;
import com.tapjoy.VGStoreItem;
import com.peltera.tapdelight.UnityPlayerExtended;
import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Vector;

public class TapJoy implements TapjoyNotifier, TapjoySpendPointsNotifier,
		TapjoyAwardPointsNotifier, TJCVirtualGoods.TapjoyDownloadListener, TapjoyFeaturedAppNotifier {
	/**
	 * Amount from the latest spendPoints call; it is reset to 0 after the spent notification.
	 */
	private int points = 0;
	private Vector listeners = new Vector();
	/**
	 * Lets the anonymous Runnable in checkVirtualGoods pass this object as the SDK listener.
	 */
	private TapJoy tapjoy = this;

	public void addListener(TapJoyListener listener) {
		listeners.addElement(listener);
	}

	public void init(Context activity, String tapjoyID, String appID) {
		TapjoyConnect.requestTapjoyConnect(activity, tapjoyID, appID);
	}

	public void show() {
		TapjoyConnect.getTapjoyConnectInstance().showOffers();
	}

	public void showVirtualGoods() {
		Log.d("TapJoy", "showVirtualGoods, listener=" + tapjoy);

		TapjoyConnect.getTapjoyConnectInstance().showVirtualGoods(tapjoy);
	}

	public void checkPoints() {
		TapjoyConnect.getTapjoyConnectInstance().getTapPoints(this);
	}

	public void checkVirtualGoods(Activity activity) {
		Log.d("TapJoy", "checkVirtualGoods, listener=" + tapjoy);

		// Posts the check to the activity's UI thread instead of running it on the caller's
		// thread.
		activity.runOnUiThread(new Runnable() {
			public void run() {
				TapjoyConnect.getTapjoyConnectInstance().checkForVirtualGoods(
						tapjoy);
			}
		});
	}

	public void spendPoints(int pointsToSpend) {
		// Stored because the spend response reports this amount, not the SDK's new total; a second
		// call before the response replaces it.
		points = pointsToSpend;
		TapjoyConnect.getTapjoyConnectInstance()
				.spendTapPoints(points, this);

	}

	public String[] getPurchasedItems() {

		ArrayList<VGStoreItem> list = TapjoyConnect.getTapjoyConnectInstance()
				.getPurchasedItems();
		// Flattens each item into three slots, so two items give six entries: name, id and owned
		// count for the first, then the same for the second. An empty list gives an empty array.
		String[] items = new String[list.size() * 3];
		int count = 0;
		Log.d("TapJoy", "items = " + items.length);

		// loop through every item in the list to get the data from the VG
		// item's object
		for (VGStoreItem item : list) {
			// log the item's data
			Log.d("TapJoy", "item name: " + item.getName());
			Log.d("TapJoy", "item id:   " + item.getVgStoreItemID());
			Log.d("TapJoy", "num owned: " + item.getNumberOwned());
			items[count] = item.getName();
			items[count + 1] = item.getVgStoreItemID();
			items[count + 2] = String.valueOf(item.getNumberOwned());
			count += 3;

		}
		return items;

	}

	public void setAdsDisplayCount(int count) {
		Log.d("TapJoy", "setAdsDisplayCount: " + count);
		// Set display count for featured app offer
		TapjoyConnect.getTapjoyConnectInstance().setFeaturedAppDisplayCount(
				count);
	}
	
	public void showAds() {
		Log.d("TapJoy", "showAds");

		// The result arrives in getFeaturedAppResponse, which shows the full-screen ad, or in
		// getFeaturedAppResponseFailed, which only logs.
		TapjoyConnect.getTapjoyConnectInstance().getFeaturedApp(this);
		
	}
	
	public void getFeaturedAppResponse(TapjoyFeaturedAppObject featuredApObject) {
		Log.d("TapJoy", "showAds response ok. Showing app list");

		TapjoyConnect.getTapjoyConnectInstance().showFeaturedAppFullScreenAd();
	}

	public void getFeaturedAppResponseFailed(String error) {
		Log.d("TapJoy", "showAds response failed. No Featured App to display: "
				+ error);
	}

	public void actionComplete(String action) {
		Log.d("TapJoy", "actionComplete: "+action);

		TapjoyConnect.getTapjoyConnectInstance().actionComplete(action);
	}

	public void onDownLoad(VGStoreItem vgStoreItem) {
		String itemName = vgStoreItem.getName();
		Log.d("TapJoy", "!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!! onDownLoad: "
				+ itemName);

		// Sends the item name to the Unity object WrapperController through its NotifyItemPurchase
		// method.
		UnityPlayer
				.UnitySendMessage("WrapperController", "NotifyItemPurchase", itemName);
	}

	public void getUpdatePoints(String currencyName, int pointTotal) {
		System.out.println("getUpdatePoints: CN=" + currencyName + ", Points="
				+ pointTotal);
		// Forwards the total balance reported by the SDK.
		notifyPointsChecked(pointTotal);
	}

	public void getUpdatePointsFailed(String error) {
		System.out.println("getUpdatePointsFailed error:" + error);
	}

	public void getSpendPointsResponse(String currencyName, int pointTotal) {
		System.out.println("getSpendPointsResponse: CN=" + currencyName
				+ ", Points=" + pointTotal + ", Spent Points=" + points);
		// Passes the amount requested in spendPoints, not pointTotal.
		notifyPointsSpent(points);
	}

	public void getSpendPointsResponseFailed(String error) {
		System.out.println("getSpendPointsResponseFailed error:" + error);
	}

	public void getAwardPointsResponse(String currencyName, int pointTotal) {
		System.out.println("getAwardPointsResponse " + currencyName + " "
				+ pointTotal);
	}

	public void getAwardPointsResponseFailed(String error) {
		System.out.println("getAwardPointsResponseFailed error:" + error);
	}

	// callbacks

	private void notifyPointsChecked(int points) {
		// Listeners are called in the order they were added, and a listener added twice is called
		// twice, before the Unity side is told.
		Enumeration e = listeners.elements();
		TapJoyListener listener = null;
		while (e.hasMoreElements()) {
			listener = (TapJoyListener) e.nextElement();

			listener.notifyPointsChecked(points);

		}
		UnityPlayerExtended.notifyPointsCheckedTapJoy(points);
	}

	private void notifyPointsSpent(int points) {
		Enumeration e = listeners.elements();
		TapJoyListener listener = null;
		while (e.hasMoreElements()) {
			listener = (TapJoyListener) e.nextElement();

			listener.notifyPointsSpent(points);

		}
		UnityPlayerExtended.notifyPointsSpentTapJoy(points);
		this.points = 0; // Reset after notifying Spent points
	}
}
