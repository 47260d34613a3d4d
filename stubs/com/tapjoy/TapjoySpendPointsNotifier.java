/*
 * Stand-in for Tapjoy's spend notifier (Tapjoy's ad and rewards service is not part of this
 * project): TapjoyConnect.spendTapPoints answers through it.
 */
package com.tapjoy;

public interface TapjoySpendPointsNotifier {
	void getSpendPointsResponse(String currencyName, int pointTotal);

	void getSpendPointsResponseFailed(String error);
}
