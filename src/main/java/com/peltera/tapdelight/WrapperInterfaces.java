/*
 * Bridges a WrapperController to Unity, serving as both its menu provider and its event listener.
 * Each create* and show* callback packs its data into a Bundle keyed by a marker string with an
 * empty value, such as "main_menu", and posts it to UnityPlayerExtended.mHandler; the handler's
 * thread does the handling later, not the call itself. Most create* callbacks also save their
 * commands in the static wCommands and the menu kind in wMenuType, which findCommand and
 * commandAction read later. Methods called from Unity ask the controller for prices and the nick
 * and reply with UnityPlayer.UnitySendMessage to PluginController/WrapperPurchaseController.
 */
package com.peltera.tapdelight;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;

import com.rentevik.GATracker;
import com.lannolor.wrapper.ButtonControl;
import com.lannolor.wrapper.TabControl;
import com.lannolor.wrapper.Utils;
import com.lannolor.wrapper.VirtualGood;
import com.lannolor.wrapper.WCommand;
import com.lannolor.wrapper.WrapperController;
import com.lannolor.wrapper.WrapperEventListener;
import com.lannolor.wrapper.WrapperMenuProvider;
import com.unity3d.player.UnityPlayer;

import java.io.ByteArrayInputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class WrapperInterfaces implements WrapperMenuProvider, WrapperEventListener 
{
 
	/**
	 * Shared by all instances and set only by a constructor call that succeeds. Methods that
	 * dereference it need such a call to have happened first.
	 */
	public static WrapperController wc;
	/**
	 * Commands of the most recently created menu, replaced by each create* callback. createTabs
	 * and showPopup leave it unchanged.
	 */
	static WCommand[] wCommands;
	/**
	 * Ordering used by insertionSort: a negative result means v1 is moved after v2.
	 */
	private interface IComparable
	{
		int compare( VirtualGood v1, VirtualGood v2 );
	}
	public String[] lang;
	public static final String FACEBOOK_APP_ID = "FACEBOOK_APP_ID_PLACEHOLDER";
	public static final String FACEBOOK_APP_URL = "http://www.facebook.com/apps/application.php?id=" + FACEBOOK_APP_ID;
	/**
	 * Filled and sorted by getSortedVirtualGoods; getVirtualGoodPrices then reads its first
	 * entries.
	 */
	private VirtualGood[] currVirtualGoods;
	/**
	 * Counts startWrapper calls across all instances and is printed on each one.
	 */
	public static int wrapperStarts = 0;
	boolean[] menuSelectionTab;

	/**
	 * Menu kinds stored in wMenuType; commandAction acts only on W_MENU_TYPE_RECOMMEND.
	 */
	final int W_MENU_TYPE_MAIN = 0;
	final int W_MENU_TYPE_LIST_SINGLE_CHOICE = 1;
	final int W_MENU_TYPE_LIST_MULTIPLE_CHOICE = 2;
	final int W_MENU_TYPE_FORM = 3;
	final int W_MENU_TYPE_TEXT = 4;
	final int W_MENU_TYPE_LEADERBOARD = 5;
	final int W_MENU_TYPE_RECOMMEND = 6;
	final int W_MENU_PROGRESS = 7;
	final int W_MENU_TYPE_CAPTCHA = 8;

	int wMenuType;
	public static int questionHides = 0;
	/**
	 * Starts at 2 and is set to 0 by showLeaderboards() before the wrapper is started.
	 */
	public static int questionLeaderboardHides = 2;
	
	/**
	 * Only a construction that finds wc null creates the controller, with mode 1 and the Unity
	 * activity, and registers this instance as listener and menu provider. Later instances reuse
	 * wc without registering, so callbacks keep reaching the first one. An exception is printed
	 * and leaves wc null, and the next construction tries again.
	 */
	public WrapperInterfaces() 
	{
		try 
		{
			if(wc == null) 
			{
				wc = WrapperController.getWrapperController(1, UnityPlayerExtended.activity);
				wc.setWrapperEventListener(this);
				wc.setWrapperMenuProvider(this);
			}
		} 
		catch(Exception e) 
		{
			e.printStackTrace();
		}
	}
		
	/**
	 * Linear search of the current menu's command ids. Returns false when no menu has supplied
	 * commands or the array is empty.
	 */
	public static boolean findCommand(int wcommand)
	{
		if(wCommands != null && wCommands.length > 0)
		{
			for(int i=0; i<wCommands.length; i++)
			{
				if(wCommands[i].id == wcommand)
				{
					return true;
				}
			}
		}      
		return false;
	}
	
	/**
	 * Sorts in place by ascending quantity, despite the comparator's shape. Example with
	 * quantities [5,1,3]: compare(5,1) is -1, so 1 moves before 5; then 3 moves before 5 but stops
	 * at 1, because compare(1,3) is 1, giving [1,3,5]. Null or empty arrays are left as they are.
	 */
	public static void sortVirtualGoodsByQuantity( VirtualGood[] virtualGoods )
	{
		if( virtualGoods != null && virtualGoods.length > 0 )
		{
			insertionSort( virtualGoods, new IComparable() 
			{			
				@Override
				public int compare( VirtualGood v1, VirtualGood v2 ) 
				{
					// Never returns 0, and equal quantities give 1, so insertionSort keeps ties in
					// their original order.
					return v1.getQuantity() > v2.getQuantity() ? -1 : 1;
				}
			} );			
		}
	}

	/**
	 * Shifts each element left while the comparator reports the left neighbour negative against
	 * it. This takes quadratic time, and equal elements keep their order.
	 */
	private static void insertionSort( VirtualGood[] virtualGoods, IComparable comparator )
	{
		int i, j;
		VirtualGood cv;

		for( i = 1; i < virtualGoods.length; i++ )
		{
			j = i;
			cv = virtualGoods[ i ];
			// The j > 0 check stops at the array start, so index j - 1 is never negative.
			while( j > 0 && comparator.compare( virtualGoods[ j - 1 ], cv ) < 0 ) 
			{
				virtualGoods[ j ] = virtualGoods[ j - 1 ];
				--j;
			}      
			virtualGoods[ j ] = cv;
		}
	}
	
	public void startWrapper() 
	{
		// Needs wc, so a WrapperInterfaces must have been constructed first.
		wc.start();
		wrapperStarts++;
		System.out.println("wrapperStarts="+wrapperStarts);
	}

	public void showLeaderboards() 
	{
		// Cleared before start() so the wrapper state is already set when the controller begins.
		questionLeaderboardHides = 0;
		startWrapper();
	}
		
	/**
	 * Static so Unity can call it without an instance. The message is queued on mHandler, and the
	 * view change happens on the handler's thread, not during this call.
	 */
	public static void msgLeaderboards()
	{
		Log.d("msgLeaderboards", "BUTTON1");
		// Carries only the marker key LEADERBOARD_BUTTON with an empty value.
		Message msg = UnityPlayerExtended.mHandler.obtainMessage();
		Bundle b = new Bundle();
		b.putString(UnityPlayerExtended.LEADERBOARD_BUTTON, "");
		msg.setData(b);
		UnityPlayerExtended.mHandler.sendMessage(msg);
	}
	
	/**
	 * The id arrives as text. A non-numeric id, or any error from wc, is printed and leaves the
	 * language as it was.
	 */
	public void setLanguage(String id)
	{
		try 
		{
			wc.setLanguage(Integer.parseInt(id));
		} 
		catch (NumberFormatException e) 
		{
			e.printStackTrace();
		}
		catch (Exception e) 
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * Refreshes the goods from the controller on every call, so the list matches the controller's
	 * current catalogue.
	 */
	private void getSortedVirtualGoods()
	{
		currVirtualGoods = wc.getVirtualGoods();		
		sortVirtualGoodsByQuantity( currVirtualGoods );
	}
	
	/**
	 * Replies only when the controller exists and has a non-empty country code and a currency;
	 * otherwise it only logs. Each sent good is formatted "id;quantity;price;index". For example,
	 * id 7, quantity 50, tariff 2.00, currency EUR, index 0 gives "7;50;2.00 EUR;0".
	 */
	public void getVirtualGoodPrices()
	{
		if (wc == null)
		{
			Log.d("Unity Plugin", "getVirtualGoodPrices wc==null");
		} 
		else if ( wc.getCountryCode() == null) 
		{
			Log.d("Unity Plugin", "getCountryCode()==null");
		} 
		else if ( "".equals(wc.getCountryCode())) 
		{
			Log.d("Unity Plugin", "getCountryCode()==\"\"");
		} 
		else if ( wc.getCurrency() == null) 
		{
			Log.d("Unity Plugin", "wc.getCurrency() " + wc.getCurrency() );
		} 
		else
		{						
			getSortedVirtualGoods();
			int vgCount = currVirtualGoods.length;
			// At most three goods are sent, taken from the start of the sorted array, which holds
			// the smallest quantities.
			if( vgCount > 3 ) vgCount = 3;			
			for(int i = 0; i < vgCount; i++) 
			{
		      String price = wc.getTariffForVirtualGood(currVirtualGoods[i].getId()) + " " + wc.getCurrency();
		      UnityPlayer.UnitySendMessage("PluginController/WrapperPurchaseController", "AddVirtualGood",currVirtualGoods[i].getId()+";"+currVirtualGoods[i].getQuantity()+";"+price+";"+i);
			}
		}
	}
	
	/**
	 * Uses the same guards as getVirtualGoodPrices and sends one string, the score tariff and the
	 * currency separated by a space.
	 */
	public void getHighscoreSmsPrice()
	{
		if (wc == null)
		{
			Log.d("Unity Plugin", "getVirtualGoodPrices wc==null");
		}
		else if ( wc.getCountryCode() == null) 
		{
			Log.d("Unity Plugin", "getCountryCode()==null");
		} 
		else if ( "".equals(wc.getCountryCode())) 
		{
			Log.d("Unity Plugin", "getCountryCode()==\"\"");
		}
		else if ( wc.getCurrency() == null) 
		{
			Log.d("Unity Plugin", "wc.getCurrency() " + wc.getCurrency() );
		} 
		else
		{						
	      String price = wc.getTariffForScore() + " " + wc.getCurrency();
	      UnityPlayer.UnitySendMessage("PluginController/WrapperPurchaseController", "AddHighscorePrice",price);			
		}
	}
	
	public void sendVGsms(String virtualGoodId, String nickName)
	{
		wc.sendVirtualGoodSms(virtualGoodId, nickName);
	}
	
	public void sendScoreSms(int score, int leaderboardId, String nickName)
	{
		wc.sendScoreSms(score, leaderboardId, nickName);
	}
	
	public static void setNick(String nickname)
	{
		wc.setNick(nickname);
	}
	
	/**
	 * Sends "" when no nick is set, so Unity always gets a reply.
	 */
	public void getNick()
	{
		if(wc.getNick()!=null){
			UnityPlayer.UnitySendMessage("PluginController/WrapperPurchaseController", "receiveNick", wc.getNick());
		}
		else
		{
			UnityPlayer.UnitySendMessage("PluginController/WrapperPurchaseController", "receiveNick","");
		}
	}
	
	/**
	 * Synchronous form of getNick for Java callers, also mapping null to "".
	 */
	public static String getNickString()
	{
		return wc.getNick()==null?"":wc.getNick();
	}
	
	public void logBoughtItem(int source, int itemID)
	{
		wc.logBoughtItem(source, itemID);
	}
	
	public void logChosenPayment(int source, int paymentID)
	{
		wc.logChosenPayment(source, paymentID);
	}
	
	public void logNotEnoughTokens()
	{
		wc.logNotEnoughTokens();
	}
	
	public void logStartedGame(int gameType, int level)
	{
		wc.logStartedGame(gameType, level);
	}
	
	/**
	 * Commands and menu kind are saved before the menu is posted, so findCommand and commandAction
	 * already see this menu.
	 */
	@Override
	public void createMainMenu(String[] titles, ButtonControl[] posts, WCommand[] wcs) 
	{
		wCommands = wcs;
		wMenuType = W_MENU_TYPE_MAIN;
		showMainMenu(titles, posts, wcs);	
	}
	
	public static void stopWrapper() 
	{
		wc.quit();
	}

	@Override
	public void rewardForAuthorization() {
	}

	/**
	 * Decodes Base64 text into an image. Any failure, from bad Base64 or bad image data, is
	 * printed and the method returns null.
	 */
	public static Image getImageFromString(String s) 
	{
		Image img = null;
		try 
		{
			ByteArrayInputStream bis = new ByteArrayInputStream(Utils.decodeBase64(s));
			img = Image.createImage(bis);
			bis.close();
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
		return img;
	}

	/**
	 * Scales each pixel's red, green and blue by percentage/100 with integer division and forces
	 * full opacity, dropping the source alpha. Example, pixel 0x80C86432 at 50 percent: 200→100,
	 * 100→50, 50→25, giving 0xFF643219. The percentage needs to stay within 0..100; higher values
	 * can push a channel past 255 and spill into the next channel's bits.
	 */
	public static Image createGrayImage(Image img, int percentage) 
	{
		int[] imgTab = new int[img.getWidth() * img.getHeight()];
		// Reads the whole image row by row; a scanlength equal to the width packs the rows with no
		// gaps.
		img.getRGB(imgTab, 0, img.getWidth(), 0, 0, img.getWidth(), img.getHeight());
		for (int i = 0; i < imgTab.length; i++) 
		{
			int red, green, blue, color;
			red = (imgTab[i] & 0x00ff0000) >> 16;
			green = (imgTab[i] & 0x0000ff00) >> 8;
			blue = (imgTab[i] & 0x000000ff);
			red = red * percentage / 100 << 16;
			green = green * percentage / 100 << 8;
			blue = blue * percentage / 100;
			color = (0xff000000) + red + green + blue;
			imgTab[i] = color;
		}
		// processAlpha false matches the opaque alpha set on every pixel.
		return Image.createRGBImage(imgTab, img.getWidth(), img.getHeight(), false);
	}

	@Override
	public void requestQuit() {
	}

	@Override
	public void requestContinue() {
	}

	/**
	 * posts and wcs go in as serializable arrays; the handler tells menus apart by the "main_menu"
	 * key.
	 */
	public void showMainMenu(String[] titles, ButtonControl[] posts, WCommand[] wcs) 
	{		
		Message msg = UnityPlayerExtended.mHandler.obtainMessage();
		Bundle b = new Bundle();
		b.putString("main_menu", "");
		b.putStringArray("titles", titles);
		b.putSerializable("posts",posts);
		b.putSerializable("wcs",wcs);
		msg.setData(b);
		UnityPlayerExtended.mHandler.sendMessage(msg);
	}
	
	/**
	 * With forceView the list is sent as "operators_menu" without icons. Otherwise each icon id is
	 * mapped by name to a 35x35 drawable. Unknown ids leave null slots, and a lookup that throws
	 * is printed and also leaves its slot null.
	 */
	@Override
	public void createListMenu(String title, int[] iconsID, String[] labels, boolean forceView, WCommand[] wcs) 
	{
		wCommands = wcs;
		wMenuType = W_MENU_TYPE_LIST_SINGLE_CHOICE;
		if(forceView)
		{
			showListMenu(title, null, labels, forceView, wcs);
		}
		else
		{
			Bitmap[] bitmaps = null;

			if( iconsID != null )
				bitmaps = new Bitmap[ iconsID.length ];                     

			if( bitmaps != null )
			{
				for( int i = 0; i < bitmaps.length; i++ )
				{
					Log.d("Unity Plugin", "iconsID["+i+"]=");
					try
					{
						// Handles only ids 10, 11, 3, 4, 8 and 9; the order of the cases has no
						// effect.
						switch(iconsID[i])
						{
						case 10:
							Log.d("Unity Plugin", "W_FACEBOOKICON");
							int facebookIcon = UnityPlayerExtended.activity.getResources().getIdentifier("m_fbicon_35x35", "drawable", UnityPlayerExtended.activity.getPackageName());
							bitmaps[i] = BitmapFactory.decodeResource(UnityPlayerExtended.activity.getResources(), facebookIcon  );
							break;
						case 11:
							Log.d("Unity Plugin", "W_TWITTERICON");
							int twitterIcon = UnityPlayerExtended.activity.getResources().getIdentifier("m_twicon_35x35", "drawable", UnityPlayerExtended.activity.getPackageName());
							bitmaps[i] = BitmapFactory.decodeResource(UnityPlayerExtended.activity.getResources(), twitterIcon );
							break;
						case 3:
							Log.d("Unity Plugin", "W_RECOMMENDICON");
							int recommendIcon = UnityPlayerExtended.activity.getResources().getIdentifier("m_recommendicon_35x35", "drawable", UnityPlayerExtended.activity.getPackageName());
							bitmaps[i] = BitmapFactory.decodeResource(UnityPlayerExtended.activity.getResources(), recommendIcon );
							break;
						case 4:
							Log.d("Unity Plugin", "W_PROFILEICON");
							int profileIcon = UnityPlayerExtended.activity.getResources().getIdentifier("m_profileicon_35x35", "drawable", UnityPlayerExtended.activity.getPackageName());
							bitmaps[i] = BitmapFactory.decodeResource(UnityPlayerExtended.activity.getResources(), profileIcon );
							break;
						case 8:
							Log.d("Unity Plugin", "W_BILLINGICON");
							int billingIcon = UnityPlayerExtended.activity.getResources().getIdentifier("m_billingicon_35x35", "drawable", UnityPlayerExtended.activity.getPackageName());
							bitmaps[i] = BitmapFactory.decodeResource(UnityPlayerExtended.activity.getResources(), billingIcon );
							break;
						case 9:
							Log.d("Unity Plugin", "W_HELPICON");
							int helpIcon = UnityPlayerExtended.activity.getResources().getIdentifier("m_helpicon_35x35", "drawable", UnityPlayerExtended.activity.getPackageName());
							bitmaps[i] = BitmapFactory.decodeResource(UnityPlayerExtended.activity.getResources(), helpIcon );
							break;
						}
					}
					catch(Exception e)
					{
						e.printStackTrace();
					}
				}
			}                                                                   
			
			showListMenu(title, bitmaps, labels, forceView, wcs);
		}
	}

	@Override
	public void createTextMenu(String title, ButtonControl bc, WCommand[] wcs) 
	{	
		wCommands = wcs;
		wMenuType = W_MENU_TYPE_TEXT;
		// Prints each command id, so wcs must be non-null here.
		for(int i=0; i<wcs.length; i++)
		{
			System.out.println("wcs["+i+"]: "+wcs[i].id);
		}
		showTextMenu(title, bc, wcs);	
	}

	@Override
	public void createLeaderboard(String title, int size, String[] ranks, String[] nicknames, String[] scores, WCommand[] wcs) 
	{				
		 System.out.println("createLeaderboard");
		wCommands = wcs;
		wMenuType = W_MENU_TYPE_LEADERBOARD;
		showLeaderboards(title, size, ranks, nicknames, scores, wcs);
		
	}

	@Override
	public void createRecommendMenu(String titleString, String numberFieldLabel, String smsText, WCommand[] wcs, String param) 
	{		
		System.out.println("createRecommendMenu");
		wCommands = wcs;
		wMenuType = W_MENU_TYPE_RECOMMEND;
		showRecommendMenu(titleString, numberFieldLabel, smsText, wcs,param);
	}

	@Override
	public void createUserForm(String title, String[] labels, String[] initialValues, int[] fieldTypes, WCommand[] wcs, String[] params) 
	{
	    System.out.println("createUserForm"); 
	    wCommands = wcs;
	    wMenuType = W_MENU_TYPE_FORM;
		showProfileMenu(title, labels, initialValues, fieldTypes, wcs, params);
	}

	/**
	 * Acts only on command type 3 while the current menu is a recommend menu, when it hides the
	 * phone-number input. Every other combination is ignored.
	 */
	public void commandAction(int commandType) 
	{ 
		System.out.println("commandAction: "+commandType);
		switch (commandType) 
		{	
			case 3:
				switch (wMenuType) 
				{			
					case W_MENU_TYPE_RECOMMEND: 
						UnityPlayerExtended.changeView(UnityPlayerExtended.PHONE_INPUT, UnityPlayerExtended.HIDE_PHONE_INPUT); 
						break;
				}
			break;
		}
	}
	
	@Override
	public void createProgressBar(String title, WCommand[] wcs) 
	{
		System.out.println("createProgressBar");
		// The bar is posted before the commands are saved, and the commands are not put in this
		// message.
		showProgressBar(title);
		wCommands = wcs;
		wMenuType = W_MENU_PROGRESS;
	}

	@Override
	public void updateProgressBar(int progress) 
	{	
	}

	@Override
	public boolean goToURL(String url) 
	{ 
		System.out.println("goToUrl: "+url);
		// Returns platformRequest's result as it is.
		return UnityPlayerExtended.platformRequest(url);
	}
	
	public static void showProfileMenu(String title, String[] labels, String[] initialValues, int[] fieldTypes, WCommand[] wcommands, String[] params)
	{
		Message msg = UnityPlayerExtended.mHandler.obtainMessage();
		Bundle b = new Bundle();
		b.putString("profile_menu", "");
		b.putString("title", title);
		b.putStringArray("labels", labels);
		b.putStringArray("initialValues", initialValues);
		b.putStringArray("params", params);
		b.putIntArray("fieldTypes", fieldTypes);
		b.putSerializable("wcs", wcommands);
		
		msg.setData(b);
		UnityPlayerExtended.mHandler.sendMessage(msg);
	}
	
	public void showListMenu(String title, Bitmap[] bitmaps, String[] labels, boolean forceView, WCommand[] wcs)
	{		
		Message msg = UnityPlayerExtended.mHandler.obtainMessage();
		Bundle b = new Bundle();
		// The marker key chosen here tells the handler whether to show the operator list or a
		// normal list.
		if(forceView)
		{
			b.putString("operators_menu", "");
		}
		else
		{
			b.putString("list_menu", "");
		}
		b.putString("title", title);
		b.putStringArray("labels", labels);
		b.putSerializable("bitmaps", bitmaps);
		b.putSerializable("wcs", wcs);
		
		msg.setData(b);
		UnityPlayerExtended.mHandler.sendMessage(msg);
	}
	
	public void showTextMenu(String title, ButtonControl bc, WCommand[] wcs) 
	{
		Message msg = UnityPlayerExtended.mHandler.obtainMessage();
		Bundle b = new Bundle();
		b.putString("text_menu", "");
		b.putString("title", title);
		// The single ButtonControl is wrapped in a one-element array so it is stored in the same
		// serializable-array form as the other menus.
		b.putSerializable("bc", new ButtonControl[]{bc});
		b.putSerializable("wcs", wcs);
		
		msg.setData(b);
		UnityPlayerExtended.mHandler.sendMessage(msg);

	}
	
	public void showRecommendMenu(String title, String numberFieldLabel, String smsText, WCommand[] wcs, String param) 
	{
		Message msg = UnityPlayerExtended.mHandler.obtainMessage();
		Bundle b = new Bundle();
		b.putString("recommend_menu", "");
		b.putString("title", title);
		b.putString("numberFieldLabel", numberFieldLabel);
		b.putString("smsText", smsText);
		b.putString("param", param);
		b.putSerializable("wcs", wcs);
		
		msg.setData(b);
		UnityPlayerExtended.mHandler.sendMessage(msg);
	}

	@Override
	public void createTabs(TabControl[] tabs) {
		// The tabs travel through the static menuTabs field, not the Bundle, so they must be set
		// before the message is sent.
		UnityPlayerExtended.menuTabs = tabs;
		Message msg = UnityPlayerExtended.mHandler.obtainMessage();
		Bundle b = new Bundle();
		b.putString("create_tabs", "");
		msg.setData(b);
		UnityPlayerExtended.mHandler.sendMessage(msg);
	}

	/**
	 * Leaves wCommands and wMenuType unchanged, so commandAction still treats input as belonging
	 * to the previous menu.
	 */
	@Override
	public void showPopup(String title, String text, WCommand[] wcs) 
	{
		Message msg = UnityPlayerExtended.mHandler.obtainMessage();
		Bundle b = new Bundle();
		b.putString("show_popup", "");
		b.putString("title", title);
		b.putString("text", text);
		b.putSerializable("wcs", wcs);
		
		msg.setData(b);
		UnityPlayerExtended.mHandler.sendMessage(msg);
	}
	
	public static void showLeaderboards(String title, int size, String[] ranks, String[] nicknames, String[] scores, WCommand[] wcs) 
	{		
		Message msg = UnityPlayerExtended.mHandler.obtainMessage();
		Bundle b = new Bundle();
		b.putString("leaderboard_menu", "");
		b.putString("title", title);
		b.putInt("size", size);
		b.putStringArray("ranks", ranks);
		b.putStringArray("nicknames", nicknames);
		b.putStringArray("scores", scores);
		b.putSerializable("wcs", wcs);
		
		msg.setData(b);
		UnityPlayerExtended.mHandler.sendMessage(msg);
	}
	
	private void drawWrapperMenu(Graphics g) 
	{				
	}

	@Override
	public void smsNotify(int status) 
	{
		System.out.println("smsNotify");
		//1 - Sent succesfully

		if(status==1)
		{
			UnityPlayer.UnitySendMessage("PluginController/WrapperPurchaseController", "smsNotify", "OK");
		}
		else
		{
			UnityPlayer.UnitySendMessage("PluginController/WrapperPurchaseController", "smsNotify", "ERROR "+status);
		}
	}
		
	//find value in int[] and return true if included
	public boolean findValue(int[] tab, int v)
	{
		// A null or empty array gives false.
		if( tab != null && tab.length > 0 )
		{
			for( int i = 0; i < tab.length; i++ )
			{
				if( tab[ i ] == v ) 
					return true; 
			}
		}

		return false;
	}
	
	/**
	 * Static overload without commands, used by createProgressBar. It uses the same "progress_bar"
	 * key as the overload below, which also adds wcs.
	 */
	public static void showProgressBar(String title) 
	{
		Message msg = UnityPlayerExtended.mHandler.obtainMessage();
		Bundle b = new Bundle();
		b.putString("progress_bar", "");
		b.putString("title", title);
		
		msg.setData(b);
		UnityPlayerExtended.mHandler.sendMessage(msg);
	}

	public void showProgressBar(String title, WCommand[] wcs) 
	{
		Message msg = UnityPlayerExtended.mHandler.obtainMessage();
		Bundle b = new Bundle();
		b.putString("progress_bar", "");
		b.putString("title", title);
		b.putSerializable("wcs", wcs);
		
		msg.setData(b);
		UnityPlayerExtended.mHandler.sendMessage(msg);
	}

	@Override
	public int gamesPlayed() 
	{
		// Always reports zero games; resetGamesPlayed and incGamesPlayed do nothing, so no count
		// is kept.
		return 0;
	}

	@Override
	public void resetGamesPlayed() 
	{	
	}

	@Override
	public boolean acceptRewardForAuthorization() 
	{		
		// Always declines the authorization reward.
		return false;
	}

	public void incGamesPlayed() 
	{	
	}
	
	/**
	 * The three nick-input methods differ only in the second changeView argument.
	 */
	public void showNickInput()
	{
		UnityPlayerExtended.changeView(UnityPlayerExtended.NICK_INPUT, UnityPlayerExtended.SHOW_NICK_INPUT); 
	}
	
	public void hideNickInput()
	{
		UnityPlayerExtended.changeView(UnityPlayerExtended.NICK_INPUT, UnityPlayerExtended.HIDE_NICK_INPUT); 
	}
	
	public void hideNickInputSaveNick()
	{
		UnityPlayerExtended.changeView(UnityPlayerExtended.NICK_INPUT, UnityPlayerExtended.HIDE_NICK_INPUT_SAVE_NICK);
	}
	
	public WrapperController getWrapperController()
	{
		return wc;
	}

	@Override
	public boolean downloadImages() { 
		return true;
	}

	@Override
	public void trackGAEvent(String category, String action, String label,
			int value) {
		// Forwards unchanged to the tracker's singleton instance.
		GATracker.getInstance().trackEvent( category , action , label , value );
	}
	
	@Override
	public void trackGAPageView(String page) {
		GATracker.getInstance().trackPageView(page);
	}

}
