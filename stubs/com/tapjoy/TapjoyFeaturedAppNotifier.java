/*
 * Stand-in for Tapjoy's featured app notifier (Tapjoy's ad service is not part of this project):
 * TapjoyConnect.getFeaturedApp answers through it.
 */
package com.tapjoy;

public interface TapjoyFeaturedAppNotifier {
	void getFeaturedAppResponse(TapjoyFeaturedAppObject featuredApObject);

	void getFeaturedAppResponseFailed(String error);
}
