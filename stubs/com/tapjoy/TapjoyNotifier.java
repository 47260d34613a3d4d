/*
 * Stand-in for Tapjoy's points notifier (Tapjoy's ad and rewards service is not part of this
 * project): TapjoyConnect.getTapPoints answers through it.
 */
package com.tapjoy;

public interface TapjoyNotifier {
	void getUpdatePoints(String currencyName, int pointTotal);

	void getUpdatePointsFailed(String error);
}
