/*
 * WrapperController calls createTabs and showPopup once in start; after that, each tab switch,
 * page turn or command redraws the screen through one of the create calls.
 */
package com.lannolor.wrapper;

/**
 * Calls a host implements to show the wrapper's menus. Each menu's commands come back through
 * WrapperController.menuAction.
 */
public interface WrapperMenuProvider {
	public void createMainMenu(String[] titles, ButtonControl[] posts, WCommand[] wcs);
	/**
	 * WrapperController passes forceView true and null icons only for the operators list; a pick
	 * comes back as menuAction with the selection array.
	 */
	public void createListMenu(String title, int[] iconsID, String[] labels, boolean forceView, WCommand[] wcs);
	public void createTextMenu(String title, ButtonControl bc, WCommand[] wcs);
	public void createLeaderboard(String title, int size, String[] ranks, String[] nicknames, String[] scores, WCommand[] wcs);
	/**
	 * The entered number must come back in menuAction's Hashtable under the key param.
	 */
	public void createRecommendMenu(String titleString, String numberFieldLabel, String smsText, WCommand[] wcs, String param);
	public void createUserForm(String title, String[] labels, String[] initialValues, int[] fieldTypes, WCommand[] wcs, String[] params);
	public void createProgressBar(String title, WCommand[] wcs);
	public void updateProgressBar(int progress);
	public void createTabs(TabControl[] tabs);
	public void showPopup(String title, String text, WCommand[] wcs);
}
