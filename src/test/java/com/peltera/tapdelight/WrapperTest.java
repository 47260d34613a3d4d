/*
 * Exercises the wrapper overlay that WrapperInterfaces drives over UnityPlayerExtended. It covers
 * the tabs, news and game pages, leaderboards, the settings and social menus, the operator choice
 * made from the SIM, SMS purchases, profile and nick storage, language switching and tracking.
 * Each test launches the activity, sets the SIM operator on the shadow TelephonyManager and builds
 * a new WrapperInterfaces, after quitting any controller left in the static wc. Screens are read
 * back as text through shown, and what is sent to Unity or the tracker is read from the log. The
 * wrapper posts its view changes to the main looper, so tests idle it after each call or click.
 */
package com.peltera.tapdelight;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.drawable.BitmapDrawable;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.*;

import com.lannolor.wrapper.WrapperController;
import com.rentevik.GATracker;

import java.util.Arrays;
import java.util.stream.Collectors;

import javax.microedition.lcdui.Image;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import com.lannolor.agave.MidpTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSmsManager;

@RunWith(MidpTestRunner.class)
public class WrapperTest {
	/**
	 * Prefix of every line the wrapper logs under the Unity tag.
	 */
	static final String P = "PluginController/WrapperPurchaseController ";
	ActivityController<UnityPlayerExtended> ac;
	UnityPlayerExtended a;
	WrapperInterfaces wi;

	@Before
	public void setUp() {
		// These counters and the command table live in static fields and would otherwise carry
		// over from earlier tests, so they are put back to their starting values.
		WrapperInterfaces.wrapperStarts = WrapperInterfaces.questionHides = 0;
		WrapperInterfaces.questionLeaderboardHides = 2;
		WrapperInterfaces.wCommands = null;
	}

	void launch(String sim) {
		ac = Robolectric.buildActivity(UnityPlayerExtended.class).setup();
		a = ac.get();
		newWrapper(sim);
	}

	void newWrapper(String sim) {
		// The SIM operator is set before the new WrapperInterfaces is built, so the new wrapper
		// picks its operator, currency and shortcodes from it.
		shadowOf(a.getSystemService(TelephonyManager.class)).setSimOperator(sim);
		// Quitting and clearing the old controller lets the next wrapper start for the new SIM.
		if (WrapperInterfaces.wc != null) WrapperInterfaces.wc.quit();
		WrapperInterfaces.wc = null;
		wi = new WrapperInterfaces();
		// Clearing the log means assertions see only lines written after the wrapper is built.
		ShadowLog.clear();
	}

	void start() {
		wi.startWrapper();
		idle();
	}

	static void idle() {
		shadowOf(getMainLooper()).idle();
	}

	static void click(View v) {
		// performClick runs the listener, and idling then lets the view changes it posted take
		// effect.
		v.performClick();
		idle();
	}

	static String logs(String tag) {
		return ShadowLog.getLogsForTag(tag).stream().map(i -> i.msg + "\n").collect(Collectors.joining());
	}

	static ShadowSmsManager sms() {
		return shadowOf(SmsManager.getDefault());
	}

	/** The texts on screen in the content view, list rows included. */
	String shown() {
		StringBuilder b = new StringBuilder();
		dump(a.findViewById(R.id.content_view), b);
		return b.toString();
	}

	static void dump(View v, StringBuilder b) {
		// Each text is followed by a bar, so "A|B|" means two texts in layout order.
		if (v instanceof TextView) b.append(((TextView) v).getText()).append('|');
		// List rows are made from the adapter rather than taken from laid-out children, so every
		// row is dumped whether or not it is on screen.
		if (v instanceof ListView) {
			ListView lv = (ListView) v;
			for (int i = 0; i < lv.getAdapter().getCount(); i++) dump(lv.getAdapter().getView(i, null, lv), b);
		} else if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) dump(((ViewGroup) v).getChildAt(i), b);
		}
	}

	View row(int i) {
		ListView lv = a.findViewById(R.id.list_menu_content);
		// The row is freshly made by the adapter each time it is called.
		return lv.getAdapter().getView(i, null, lv);
	}

	@Test
	public void launchBuildsHiddenOverlay() {
		// With an empty SIM and no startWrapper call, the overlay exists but stays hidden and
		// nothing is sent to Unity.
		launch("");
		assertEquals(View.INVISIBLE, UnityPlayerExtended.mainMenuLayout.getVisibility());
		assertEquals(View.INVISIBLE, UnityPlayerExtended.phoneNumberField.getVisibility());
		assertNull(a.findViewById(R.id.content_view));
		assertEquals("", logs("Unity"));
	}

	@Test
	public void startShowsTabsHomeAndOverlay() {
		launch("26003");
		start();
		assertEquals("Rankings", UnityPlayerExtended.menuButton1.getText().toString());
		assertEquals("Settings", UnityPlayerExtended.menuButton5.getText().toString());
		assertEquals(View.VISIBLE, UnityPlayerExtended.mainMenuLayout.getVisibility());
		assertTrue(shown(), shown().matches("Season two is here\\|Twenty.*\\|Puzzle Harbour\\|.*\\|Sky Courier\\|.*"));
		// Showing the overlay tells Unity SetWrapperShown true, and nothing else is logged.
		assertEquals(P + "SetWrapperShown true\n", logs("Unity"));
	}

	@Test
	public void tabButtonsHomeAndPlay() {
		launch("26003");
		start();
		click(UnityPlayerExtended.menuButton1);
		assertTrue(shown().startsWith("Top players|1|Ann|98200|"));
		click(UnityPlayerExtended.menuButton2);
		assertTrue(shown().startsWith("Season two is here|"));
		click(UnityPlayerExtended.menuButton3);
		assertTrue(shown().startsWith("Puzzle Harbour|"));
		click(UnityPlayerExtended.menuButton4);
		assertEquals("Social|Facebook|Twitter|Recommend to a friend|", shown());
		// Rows with an icon carry it as the left compound drawable.
		assertNotNull(((Button) row(2)).getCompoundDrawables()[0]);
		click(UnityPlayerExtended.menuButton5);
		assertEquals("Settings|Profile|Billing|Help|", shown());
		assertNotNull(((Button) row(1)).getCompoundDrawables()[0]);
		// With null for the other arguments, the menu shows just its title and its one row.
		wi.createListMenu("Plain", null, new String[] { "One" }, false, null);
		idle();
		assertEquals("Plain|One|", shown());
		click(UnityPlayerExtended.navButtonHome);
		assertTrue(shown().startsWith("Season two is here|"));
		assertEquals(View.VISIBLE, UnityPlayerExtended.playButton.getVisibility());
		click(UnityPlayerExtended.playButton);
		// Play hides the overlay with GONE, not INVISIBLE, and tells Unity SetWrapperShown false.
		assertEquals(View.GONE, UnityPlayerExtended.mainMenuLayout.getVisibility());
		assertTrue(logs("Unity").endsWith(P + "SetWrapperShown false\n"));
	}

	@Test
	public void newsAndGamesPageAndOpenUrls() {
		launch("26003");
		start();
		click(UnityPlayerExtended.menuButton2);
		// News starts on its first page, so only Next is visible. Two Nexts reach the last page,
		// where Next and the more link are hidden.
		assertEquals(View.VISIBLE, UnityPlayerExtended.navButtonNext.getVisibility());
		assertEquals(View.INVISIBLE, UnityPlayerExtended.navButtonPrev.getVisibility());
		click(UnityPlayerExtended.navButtonNext);
		click(UnityPlayerExtended.navButtonNext);
		assertTrue(shown().startsWith("Welcome|Thanks"));
		assertEquals(View.INVISIBLE, UnityPlayerExtended.navButtonNext.getVisibility());
		assertEquals(View.INVISIBLE, a.findViewById(R.id.content_box_more).getVisibility());
		click(UnityPlayerExtended.navButtonPrev);
		assertTrue(shown().startsWith("Double coins weekend|"));
		assertEquals(View.VISIBLE, UnityPlayerExtended.navButtonPrev.getVisibility());
		// The more link opens the item's URL through a started VIEW intent, and the games tab
		// behaves the same way.
		click(a.findViewById(R.id.content_box_more));
		assertEquals("http://www.example.com/news/double-coins", shadowOf(a).getNextStartedActivity().getDataString());
		click(UnityPlayerExtended.menuButton3);
		click(a.findViewById(R.id.content_box_more));
		assertEquals("http://www.example.com/games/puzzle-harbour", shadowOf(a).getNextStartedActivity().getDataString());
	}

	@Test
	public void leaderboardPagesAndShowLeaderboardsFromGame() {
		launch("26003");
		// showLeaderboards opens the leaderboard without the question dialog. The first page ends
		// at rank 10, and Next shows ranks 11 and 12, the last.
		wi.showLeaderboards();
		idle();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		String s = shown();
		assertTrue(s, s.startsWith("Top players|1|Ann|98200|") && s.endsWith("|10|Jan|52470|"));
		assertEquals(View.INVISIBLE, UnityPlayerExtended.navButtonPrev.getVisibility());
		click(UnityPlayerExtended.navButtonNext);
		assertEquals("Top players|11|Kasia|49300|12|Leon|41150|", shown());
		assertEquals(View.INVISIBLE, UnityPlayerExtended.navButtonNext.getVisibility());
		assertEquals(View.VISIBLE, UnityPlayerExtended.navButtonPrev.getVisibility());
		// Here the first start already shows the question dialog, after the earlier
		// showLeaderboards call, and a later showLeaderboards still opens with no dialog.
		start();
		assertTrue(shown().startsWith("Season two is here|"));
		assertNotNull(ShadowAlertDialog.getLatestAlertDialog());
		ShadowAlertDialog.reset();
		wi.showLeaderboards();
		idle();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		assertTrue(shown().startsWith("Top players|1|Ann|98200|"));
	}

	@Test
	public void startQuestionUnseenFirstThenShownAndYesOpensProfile() {
		launch("26003");
		start();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		// The question appears on the second start, not the first, and Yes opens the profile form.
		start();
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Create a profile to see your nick in the rankings?", shadowOf(d).getMessage());
		click(d.getButton(DialogInterface.BUTTON_POSITIVE));
		assertTrue(shown().startsWith("Your profile|E-mail|"));
	}

	@Test
	public void operatorFromSimElsePickedFromListOrCancelled() {
		launch("26003");
		start();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		// SIM 26003 resolves to an operator with currency PLN, so no operator dialog opens. 26099
		// resolves to none, so the currency stays null and the wrapper asks.
		assertEquals("PLN", WrapperInterfaces.wc.getCurrency());
		newWrapper("26099");
		start();
		assertNull(WrapperInterfaces.wc.getCurrency());
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Choose your operator", shadowOf(d).getTitle());
		// Cancelling hides the dialog, but Play shows it again while no operator is chosen.
		click(d.getButton(DialogInterface.BUTTON_NEGATIVE));
		assertFalse(d.isShowing());
		click(UnityPlayerExtended.playButton);
		assertTrue(d.isShowing());
		assertNull(WrapperInterfaces.wc.getCurrency());
		// The item is found by its text, since its position in the list is not fixed here, and
		// picking Amber Tel sets the score tariff to 1.23.
		shadowOf(d).clickOnItem(Arrays.asList(shadowOf(d).getItems()).indexOf("Amber Tel"));
		assertEquals("1.23", WrapperInterfaces.wc.getTariffForScore());
		click(UnityPlayerExtended.menuButton5);
		// Settings row 1 is Billing, whose dialog is cancelled here, and row 2, Help, still opens
		// afterwards.
		click(row(1));
		click(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE));
		click(row(2));
		assertTrue(shown().startsWith("Help|Tap Play"));
		click(UnityPlayerExtended.menuButton5);
		click(row(1));
		// Choosing item 0 in the billing dialog picks an operator, and Help still opens.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		idle();
		click(row(2));
		assertTrue(shown().startsWith("Help|Tap Play"));
		newWrapper("26099");
		// The choice outlasts the wrapper, so a new wrapper for the same unknown SIM already has
		// PLN.
		assertEquals("PLN", WrapperInterfaces.wc.getCurrency());
	}

	@Test
	public void pricesSentOnlyWithCountryAndCurrency() {
		launch("");
		wi.getVirtualGoodPrices();
		wi.getHighscoreSmsPrice();
		newWrapper("26099");
		wi.getVirtualGoodPrices();
		wi.getHighscoreSmsPrice();
		// Prices reach Unity only with a known operator, so the empty and unknown SIMs log
		// nothing.
		assertEquals("", logs("Unity"));
		newWrapper("26003");
		wi.getVirtualGoodPrices();
		wi.getHighscoreSmsPrice();
		// Each good is sent as id;amount;price and currency;index, followed by the score price.
		assertEquals(P + "AddVirtualGood coins100;100;2.46 PLN;0\n" + P + "AddVirtualGood coins500;500;6.15 PLN;1\n"
				+ P + "AddVirtualGood coins1200;1200;11.07 PLN;2\n" + P + "AddHighscorePrice 1.23 PLN\n", logs("Unity"));
	}

	@Test
	public void goodAndScoreSmsToTheLevelsShortcode() {
		launch("26003");
		wi.sendVGsms("coins500", "Ann");
		// Goods and scores go to two different shortcodes. The texts are COINS with the id and
		// nick, and TOP with the two numbers and the nick.
		assertEquals("75010", sms().getLastSentTextMessageParams().getDestinationAddress());
		assertEquals("COINS coins500 Ann", sms().getLastSentTextMessageParams().getText());
		wi.sendScoreSms(4200, 3, "Ann");
		assertEquals("71010", sms().getLastSentTextMessageParams().getDestinationAddress());
		assertEquals("TOP 4200 3 Ann", sms().getLastSentTextMessageParams().getText());
		sms().clearLastSentTextMessageParams();
		// Neither the unknown good nor the score SMS without a known operator is sent. The log,
		// cleared by newWrapper, holds only the score's smsNotify ERROR 2.
		wi.sendVGsms("nothing", "Ann");
		newWrapper("26099");
		wi.sendScoreSms(4200, 3, "Ann");
		assertNull(sms().getLastSentTextMessageParams());
		assertEquals(P + "smsNotify ERROR 2\n", logs("Unity"));
	}

	@Test
	public void recommendSendsSmsToTypedNumber() {
		launch("26003");
		start();
		click(UnityPlayerExtended.menuButton4);
		click(row(2));
		assertTrue(shown().contains("Friend's phone number"));
		Button send = a.findViewById(R.id.recommend_send);
		click(send);
		// Send with an empty number sends nothing. Once a number is typed, the fixed recommend
		// text goes to it, Unity gets smsNotify OK and the home page returns.
		assertNull(sms().getLastSentTextMessageParams());
		((EditText) a.findViewById(R.id.recommend_sms_number)).setText("600100200");
		click(send);
		assertEquals("600100200", sms().getLastSentTextMessageParams().getDestinationAddress());
		assertEquals("I am playing a great game on my phone. Try it too!", sms().getLastSentTextMessageParams().getText());
		assertTrue(logs("Unity").endsWith(P + "smsNotify OK\n"));
		assertTrue(shown().startsWith("Season two is here|"));
	}

	@Test
	public void profileSavedAndRefilled() {
		launch("26003");
		start();
		click(UnityPlayerExtended.menuButton5);
		click(row(0));
		((EditText) a.findViewById(R.id.profile_input_mail)).setText("ann@example.com");
		((EditText) a.findViewById(R.id.profile_input_nick)).setText("Ann");
		click(a.findViewById(R.id.profile_send));
		// Without a password the form is not saved, so no nick is set.
		assertNull(WrapperInterfaces.wc.getNick());
		((EditText) a.findViewById(R.id.profile_input_pass)).setText("secret");
		((CheckBox) a.findViewById(R.id.profile_checkbox_newsletter)).setChecked(true);
		click(a.findViewById(R.id.profile_send));
		assertEquals("Ann", WrapperInterfaces.wc.getNick());
		click(UnityPlayerExtended.menuButton5);
		click(row(0));
		// Reopening the profile refills the saved fields and the newsletter checkbox.
		assertTrue(shown().startsWith("Your profile|E-mail|ann@example.com|Password|secret|Nick|Ann|Send me the newsletter|"));
		assertTrue(((CheckBox) a.findViewById(R.id.profile_checkbox_newsletter)).isChecked());
	}

	@Test
	public void nickFieldShowHideSaveAndGetNick() {
		launch("");
		// getNick before any save sends an empty nick. hideNickInputSaveNick stores the field's
		// text, while hideNickInput only hides the field.
		wi.getNick();
		wi.showNickInput();
		idle();
		EditText f = UnityPlayerExtended.nickEditText;
		assertEquals(View.VISIBLE, f.getVisibility());
		f.setText("Zed");
		wi.hideNickInputSaveNick();
		idle();
		assertEquals(View.INVISIBLE, f.getVisibility());
		wi.showNickInput();
		idle();
		assertEquals("Zed", f.getText().toString());
		wi.hideNickInput();
		idle();
		assertEquals(View.INVISIBLE, f.getVisibility());
		wi.getNick();
		assertEquals(P + "receiveNick \n" + P + "receiveNick Zed\n" + P + "receiveNick Zed\n", logs("Unity"));
	}

	@Test
	public void setLanguageSwitchesNextMenusAndBadIdKeepsIt() {
		launch("26003");
		start();
		// Language 2 switches the menus opened afterwards to Polish, and ids 7 and x leave it
		// unchanged.
		wi.setLanguage("2");
		click(UnityPlayerExtended.menuButton1);
		assertTrue(shown().startsWith("Najlepsi gracze|"));
		wi.setLanguage("7");
		wi.setLanguage("x");
		click(UnityPlayerExtended.menuButton4);
		assertTrue(shown().startsWith("Społeczność|"));
	}

	@Test
	public void logsAndMenusReachTracker() throws InterruptedException {
		launch("26003");
		start();
		wi.logBoughtItem(1, 42);
		wi.logChosenPayment(2, 3);
		wi.logNotEnoughTokens();
		wi.logStartedGame(4, 5);
		// Tracking is dispatched on another thread, so the log is polled up to 100 times, 50 ms
		// apart, for the last event.
		GATracker.getInstance().dispatch();
		String last = "event Wrapper logStartedGame 4 5";
		for (int i = 0; i < 100 && !logs("GoogleAnalyticsTracker").contains(last); i++) Thread.sleep(50);
		// Page views for home and question come before the four events, in call order.
		// logNotEnoughTokens has nothing between its name and the 0.
		assertTrue(logs("GoogleAnalyticsTracker").contains("pageview wrapper/home\npageview wrapper/question\n"
				+ "event Wrapper logBoughtItem 1 42\nevent Wrapper logChosenPayment 2 3\n"
				+ "event Wrapper logNotEnoughTokens  0\n" + last + "\n"));
	}

	@Test
	public void postImagesDecodedAndGrayImage() {
		launch("26003");
		start();
		ImageView iv = a.findViewById(R.id.content_box_image);
		assertEquals(View.VISIBLE, iv.getVisibility());
		// The post image is decoded into a bitmap 16 pixels wide.
		assertEquals(16, ((BitmapDrawable) iv.getDrawable()).getBitmap().getWidth());
		// At 50, each channel of 0x80C0FF is halved: 0x80 to 0x40, 0xC0 to 0x60 and 0xFF to 0x7F.
		// processAlpha false keeps the pixel opaque.
		Image gray = WrapperInterfaces.createGrayImage(Image.createRGBImage(new int[] { 0x80C0FF }, 1, 1, false), 50);
		int[] px = new int[1];
		gray.getRGB(px, 0, 1, 0, 0, 1, 1);
		assertEquals(0xFF40607F, px[0]);
	}

	@Test
	public void commandThreeHidesPhoneFieldOnRecommendMenuOnly() {
		launch("26003");
		start();
		UnityPlayerExtended.changeView(UnityPlayerExtended.PHONE_INPUT, UnityPlayerExtended.SHOW_PHONE_INPUT);
		idle();
		EditText f = UnityPlayerExtended.phoneNumberField;
		f.setText("123");
		// Outside the recommend menu, commandAction(3) leaves the phone field alone. On that menu
		// it hides and empties the field.
		wi.commandAction(3);
		idle();
		assertEquals(View.VISIBLE, f.getVisibility());
		click(UnityPlayerExtended.menuButton4);
		click(row(2));
		wi.commandAction(3);
		idle();
		assertEquals(View.INVISIBLE, f.getVisibility());
		assertEquals("", f.getText().toString());
	}

	@Test
	public void onDestroyStopsWrapper() throws Exception {
		launch("26003");
		start();
		// While running, getWrapperController returns the shared wc. After destroy it returns a
		// different one, so destroying the activity ended the old controller.
		assertSame(WrapperInterfaces.wc, WrapperController.getWrapperController(1, a));
		ac.pause().stop().destroy();
		assertNotSame(WrapperInterfaces.wc, WrapperController.getWrapperController(1, a));
	}
}
