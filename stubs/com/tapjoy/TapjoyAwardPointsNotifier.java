/*
 * Stand-in for Tapjoy's award notifier (Tapjoy's ad and rewards service is not part of this
 * project): TapjoyConnect.awardTapPoints answers through it.
 */
package com.tapjoy;

public interface TapjoyAwardPointsNotifier {
	void getAwardPointsResponse(String currencyName, int pointTotal);

	void getAwardPointsResponseFailed(String error);
}
