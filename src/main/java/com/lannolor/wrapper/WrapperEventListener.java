/*
 * Callbacks the wrapper makes to its host for quitting or continuing, authorization rewards,
 * opening URLs, SMS notices, image downloads, a games-played counter, and analytics events and
 * page views.
 */
package com.lannolor.wrapper;

public interface WrapperEventListener {
		public void requestQuit();
		public void requestContinue();
		public void rewardForAuthorization();
		public boolean acceptRewardForAuthorization();
		public boolean goToURL(String url);
		public void smsNotify(int avenueID);
		public boolean downloadImages();
		public void resetGamesPlayed();
		public int gamesPlayed();
		public void trackGAEvent(String category, String action, String label, int value); 
		public void trackGAPageView(String pageView); 
}
