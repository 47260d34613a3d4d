package com.lannolor.wrapper;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.text.InputType;
import android.util.Xml;

import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Drives the wrapper: reads countries, texts, posts and the leaderboard from assets/wrapper.xml,
 * finds the operator from the SIM, opens each menu through the WrapperMenuProvider and answers
 * its commands in menuAction. SMS billing prices come from the chosen operator.
 */
public class WrapperController {
	// Tabs, as their ids. The home menu is no tab.
	public static final int HOME = -1;
	static final int PLAY = 0;
	static final int LEADERBOARD = 1;
	static final int NEWS = 2;
	static final int GAMES = 3;
	static final int SOCIAL = 4;
	static final int SETTINGS = 5;

	// Command ids. UnityPlayerExtended sends CMD_SELECT from lists, CMD_NEXT and CMD_PREVIOUS from
	// the arrows, CMD_URL from a post's "more" and CMD_RECOMMEND from the recommend menu.
	public static final int CMD_SELECT = 101;
	public static final int CMD_CANCEL = 103;
	public static final int CMD_NEXT = 104;
	public static final int CMD_PREVIOUS = 105;
	public static final int CMD_URL = 106;
	public static final int CMD_RECOMMEND = 107;
	public static final int CMD_SAVE_PROFILE = 108;
	public static final int CMD_YES = 109;
	public static final int CMD_NO = 110;

	// List icons as WrapperInterfaces maps them: facebook, twitter, recommend; profile, billing, help.
	private static final int[] SOCIAL_ICONS = { 10, 11, 3 };
	private static final int[] SETTINGS_ICONS = { 4, 8, 9 };
	private static final String[] PROFILE_PARAMS = { "mail", "password", "nick", "newsletter" };
	private static final int[] PROFILE_FIELDS = {
			InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS,
			InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD,
			InputType.TYPE_CLASS_TEXT, InputType.TYPE_NULL };
	private static final String NUMBER_PARAM = "number";
	private static final int ROWS_PER_PAGE = 10;
	private static final int SMS_SENT = 1;
	private static final int SMS_NOT_SENT = 2;
	private static final String GA_CATEGORY = "Wrapper";

	private static WrapperController instance;

	private Activity activity;
	private SharedPreferences prefs;
	private WrapperEventListener listener;
	private WrapperMenuProvider menuProvider;

	private Vector countries = new Vector();
	// Language id -> that language's texts by name.
	private Hashtable languages = new Hashtable();
	private Hashtable texts;
	// Posts are {title, text, url, base64 image}, newest first; rows are {rank, nick, score}.
	private Vector news = new Vector();
	private Vector games = new Vector();
	private Vector leaderboard = new Vector();
	private String facebookUrl;
	private String twitterUrl;

	private Country country;
	private Operator operator;
	private String[] operatorNames;
	private boolean operatorsShown;
	private int tab = HOME;
	private int page;
	// A list's selection array -> its copy at the last send, and the item found then.
	private Hashtable seenSelections = new Hashtable();
	private Hashtable lastItems = new Hashtable();

	/**
	 * Built on the first call, from the activity's assets/wrapper.xml, with the texts of the
	 * given language.
	 */
	public static synchronized WrapperController getWrapperController(int language, Activity activity)
			throws IOException, XmlPullParserException {
		if (instance == null) {
			instance = new WrapperController(language, activity);
		}
		return instance;
	}

	private WrapperController(int language, Activity activity) throws IOException, XmlPullParserException {
		this.activity = activity;
		prefs = activity.getSharedPreferences("wrapper", Context.MODE_PRIVATE);
		InputStream in = activity.getAssets().open("wrapper.xml");
		try {
			load(in);
		} finally {
			in.close();
		}
		setLanguage(language);
		findOperator();
	}

	private void load(InputStream in) throws XmlPullParserException, IOException {
		XmlPullParser p = Xml.newPullParser();
		p.setInput(in, "UTF-8");
		Country c = null;
		Operator o = null;
		Hashtable lang = null;
		Vector posts = null;
		for (int event = p.next(); event != XmlPullParser.END_DOCUMENT; event = p.next()) {
			if (event == XmlPullParser.END_TAG && p.getName().equals("lang")) {
				lang = null;
			}
			if (event != XmlPullParser.START_TAG) {
				continue;
			}
			String tag = p.getName();
			if (lang != null) {
				lang.put(tag, p.nextText().trim());
			} else if (tag.equals("c")) {
				c = new Country(attr(p, "n"), attr(p, "curr"), attr(p, "mc"));
				countries.addElement(c);
			} else if (tag.equals("da")) {
				c.doubleOptAnswer = p.nextText();
			} else if (tag.equals("do")) {
				c.doubleOptKeyword = p.nextText();
			} else if (tag.equals("o")) {
				o = new Operator(attr(p, "n"), attr(p, "id"), attr(p, "mn"));
				c.addOperator(o);
			} else if (tag.equals("sm")) {
				o.addSmsc(p.nextText());
			} else if (tag.equals("s") || tag.equals("l")) {
				o.addPaymentLevel(new PaymentLevel(attr(p, "id"), attr(p, "k"), attr(p, "sc"), attr(p, "pr"),
						attr(p, "bt"), tag.equals("s") ? 0 : 1));
			} else if (tag.equals("vg")) {
				c.addVirtualGood(new VirtualGood(attr(p, "id"), attr(p, "l"), attr(p, "q")));
			} else if (tag.equals("lang")) {
				lang = new Hashtable();
				languages.put(Integer.valueOf(attr(p, "id")), lang);
				if (texts == null) {
					texts = lang;
				}
			} else if (tag.equals("news")) {
				posts = news;
			} else if (tag.equals("games")) {
				posts = games;
			} else if (tag.equals("p")) {
				String title = attr(p, "t");
				String url = attr(p, "u");
				String image = attr(p, "img");
				posts.addElement(new String[] { title, p.nextText().trim(), url, image });
			} else if (tag.equals("r")) {
				leaderboard.addElement(new String[] { attr(p, "r"), attr(p, "n"), attr(p, "s") });
			} else if (tag.equals("facebook")) {
				facebookUrl = p.nextText().trim();
			} else if (tag.equals("twitter")) {
				twitterUrl = p.nextText().trim();
			}
		}
	}

	private static String attr(XmlPullParser p, String name) {
		return p.getAttributeValue(null, name);
	}

	/**
	 * The SIM's MCC picks the country. An operator picked earlier in the operators list comes
	 * first, else the one whose codes hold the SIM's MNC.
	 */
	private void findOperator() {
		TelephonyManager tm = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
		String sim = tm.getSimOperator();
		if (sim == null || sim.length() < 4) {
			return;
		}
		for (Enumeration e = countries.elements(); e.hasMoreElements();) {
			Country c = (Country) e.nextElement();
			if (c.mcc.equals(sim.substring(0, 3))) {
				country = c;
			}
		}
		if (country == null) {
			return;
		}
		operator = country.getOperatorByID(prefs.getString("operator", ""));
		for (Enumeration e = country.getOperators(); operator == null && e.hasMoreElements();) {
			Operator o = (Operator) e.nextElement();
			if (o.containsMnc(sim.substring(3))) {
				operator = o;
			}
		}
	}

	public void setWrapperEventListener(WrapperEventListener listener) {
		this.listener = listener;
	}

	public void setWrapperMenuProvider(WrapperMenuProvider menuProvider) {
		this.menuProvider = menuProvider;
	}

	/**
	 * Menus opened after this use the language's texts. An id the data file has no texts for
	 * keeps the current language.
	 */
	public void setLanguage(int id) {
		Hashtable lang = (Hashtable) languages.get(Integer.valueOf(id));
		if (lang != null) {
			texts = lang;
		}
	}

	private String text(String name) {
		return (String) texts.get(name);
	}

	private WCommand command(int id, String name) {
		return new WCommand(id, text(name));
	}

	private static WCommand[] commands(Vector v) {
		WCommand[] wcs = new WCommand[v.size()];
		v.copyInto(wcs);
		return wcs;
	}

	private void shown(String page) {
		listener.trackGAPageView("wrapper/" + page);
	}

	/**
	 * Tabs, the home menu and the start question; then, in a known country with no operator set,
	 * the operators list.
	 */
	public void start() {
		TabControl[] tabs = new TabControl[6];
		for (int i = 0; i < tabs.length; i++) {
			tabs[i] = new TabControl(i, text("tab" + i));
		}
		menuProvider.createTabs(tabs);
		switchTab(HOME);
		menuProvider.showPopup(text("questionTitle"), text("question"),
				new WCommand[] { command(CMD_YES, "yes"), command(CMD_NO, "no") });
		shown("question");
		if (country != null && operator == null) {
			showOperators();
		}
	}

	public void quit() {
		synchronized (WrapperController.class) {
			if (instance == this) {
				instance = null;
			}
		}
	}

	public void switchTab(int id) {
		tab = id;
		page = 0;
		showTab();
	}

	private void showTab() {
		switch (tab) {
		case PLAY:
			listener.requestContinue();
			break;
		case LEADERBOARD:
			showLeaderboard();
			break;
		case NEWS:
			showPost(news, "news");
			break;
		case GAMES:
			showPost(games, "games");
			break;
		case SOCIAL:
			showList("social", SOCIAL_ICONS);
			break;
		case SETTINGS:
			showList("settings", SETTINGS_ICONS);
			break;
		default:
			showHome();
		}
	}

	private ButtonControl button(String[] post) {
		return new ButtonControl(post[1], listener.downloadImages() ? post[3] : null, post[2]);
	}

	/**
	 * The newest news post, then the game posts.
	 */
	private void showHome() {
		Vector posts = new Vector();
		if (!news.isEmpty()) {
			posts.addElement(news.firstElement());
		}
		posts.addAll(games);
		String[] titles = new String[posts.size()];
		ButtonControl[] bcs = new ButtonControl[posts.size()];
		for (int i = 0; i < titles.length; i++) {
			String[] post = (String[]) posts.elementAt(i);
			titles[i] = post[0];
			bcs[i] = button(post);
		}
		menuProvider.createMainMenu(titles, bcs, new WCommand[0]);
		shown("home");
	}

	/**
	 * Next and previous are given only where that page exists.
	 */
	private Vector pageCommands(boolean hasNext) {
		Vector wcs = new Vector();
		if (hasNext) {
			wcs.addElement(command(CMD_NEXT, "next"));
		}
		if (page > 0) {
			wcs.addElement(command(CMD_PREVIOUS, "previous"));
		}
		return wcs;
	}

	private void showPost(Vector posts, String name) {
		String[] post = (String[]) posts.elementAt(page);
		Vector wcs = pageCommands(page + 1 < posts.size());
		if (post[2] != null) {
			wcs.addElement(command(CMD_URL, "more"));
		}
		menuProvider.createTextMenu(post[0], button(post), commands(wcs));
		shown(name + "/" + (page + 1));
	}

	private void showLeaderboard() {
		int from = page * ROWS_PER_PAGE;
		int size = Math.min(ROWS_PER_PAGE, leaderboard.size() - from);
		String[] ranks = new String[size];
		String[] nicknames = new String[size];
		String[] scores = new String[size];
		for (int i = 0; i < size; i++) {
			String[] row = (String[]) leaderboard.elementAt(from + i);
			ranks[i] = row[0];
			nicknames[i] = row[1];
			scores[i] = row[2];
		}
		menuProvider.createLeaderboard(text("leaderboard"), size, ranks, nicknames, scores,
				commands(pageCommands(from + size < leaderboard.size())));
		shown("leaderboard/" + (page + 1));
	}

	/**
	 * Labels are the texts name0, name1, ... one per icon.
	 */
	private void showList(String name, int[] icons) {
		String[] labels = new String[icons.length];
		for (int i = 0; i < labels.length; i++) {
			labels[i] = text(name + i);
		}
		menuProvider.createListMenu(text(name), icons, labels, false,
				new WCommand[] { command(CMD_SELECT, "select") });
		shown(name);
	}

	private void showOperators() {
		if (country == null) {
			return;
		}
		operatorNames = new String[country.operatorsSize()];
		country.getOperatorNames().copyInto(operatorNames);
		operatorsShown = true;
		menuProvider.createListMenu(text("operators"), null, operatorNames, true,
				new WCommand[] { command(CMD_SELECT, "select"), command(CMD_CANCEL, "cancel") });
		shown("operators");
	}

	private void showProfile() {
		String nick = getNick();
		menuProvider.createUserForm(text("profile"),
				new String[] { text("mail"), text("password"), text("nick"), text("newsletter") },
				new String[] { prefs.getString("mail", ""), prefs.getString("password", ""),
						nick != null ? nick : "", prefs.getString("newsletter", "false") },
				PROFILE_FIELDS, new WCommand[] { command(CMD_SAVE_PROFILE, "save") }, PROFILE_PARAMS);
		shown("profile");
	}

	private void showRecommend() {
		menuProvider.createRecommendMenu(text("recommend"), text("recommendNumber"), text("recommendSms"),
				new WCommand[] { command(CMD_RECOMMEND, "send") }, NUMBER_PARAM);
		shown("recommend");
	}

	private void showHelp() {
		menuProvider.createTextMenu(text("help"), new ButtonControl(text("helpText"), null, null), new WCommand[0]);
		shown("help");
	}

	/**
	 * CMD_NO, the start question's "no", leaves the home menu as it is. Closing the operators
	 * list, by CMD_CANCEL or a pick, shows the current screen again, so the list under it is
	 * posted afresh.
	 */
	public void menuAction(int id) {
		switch (id) {
		case CMD_CANCEL:
			operatorsShown = false;
			showTab();
			break;
		case CMD_NEXT:
			page++;
			showTab();
			break;
		case CMD_PREVIOUS:
			page--;
			showTab();
			break;
		case CMD_URL:
			listener.goToURL(((String[]) (tab == GAMES ? games : news).elementAt(page))[2]);
			break;
		case CMD_YES:
			showProfile();
			break;
		}
	}

	/**
	 * CMD_SELECT from a list: the operators list while it is open or over a screen that is no
	 * list (the play button shows it again over home), else the social or settings list.
	 */
	public void menuAction(int id, boolean[] selected) {
		int item = tappedItem(selected);
		if (operatorsShown || (tab != SOCIAL && tab != SETTINGS)) {
			operatorsShown = false;
			operator = country.getOperatorByName(operatorNames[item]);
			prefs.edit().putString("operator", operator.id).commit();
			showTab();
		} else if (tab == SOCIAL) {
			if (item == 0) {
				listener.goToURL(facebookUrl);
			} else if (item == 1) {
				listener.goToURL(twitterUrl);
			} else {
				showRecommend();
			}
		} else if (item == 0) {
			showProfile();
		} else if (item == 1) {
			showOperators();
		} else {
			showHelp();
		}
	}

	/**
	 * A list leaves a tapped entry true in later sends of the same array, so the item tapped now
	 * is the entry that turned true since the array's last send, else the item tapped last again.
	 */
	private int tappedItem(boolean[] selected) {
		boolean[] seen = (boolean[]) seenSelections.get(selected);
		Integer item = (Integer) lastItems.get(selected);
		for (int i = 0; i < selected.length; i++) {
			if (selected[i] && (seen == null || !seen[i])) {
				item = Integer.valueOf(i);
				break;
			}
		}
		seenSelections.put(selected, selected.clone());
		lastItems.put(selected, item);
		return item.intValue();
	}

	/**
	 * The recommend menu's number (an empty one sends nothing) and the profile form's values,
	 * under the params the menus were given.
	 */
	public void menuAction(int id, Hashtable values) {
		if (id == CMD_RECOMMEND) {
			String number = String.valueOf(values.get(NUMBER_PARAM)).trim();
			if (number.length() > 0) {
				menuProvider.createProgressBar(text("sending"), new WCommand[0]);
				SmsManager.getDefault().sendTextMessage(number, null, text("recommendSms"), null, null);
				listener.smsNotify(SMS_SENT);
				switchTab(HOME);
			}
		} else if (id == CMD_SAVE_PROFILE) {
			prefs.edit().putString("mail", String.valueOf(values.get(PROFILE_PARAMS[0])))
					.putString("password", String.valueOf(values.get(PROFILE_PARAMS[1])))
					.putString("newsletter", String.valueOf(values.get(PROFILE_PARAMS[3]))).commit();
			setNick(String.valueOf(values.get(PROFILE_PARAMS[2])));
			switchTab(HOME);
		}
	}

	/**
	 * The SIM's MCC, or null when no country of the data file matches it.
	 */
	public String getCountryCode() {
		return country != null ? country.mcc : null;
	}

	/**
	 * Null until an operator is set.
	 */
	public String getCurrency() {
		return operator != null ? country.currency : null;
	}

	public VirtualGood[] getVirtualGoods() {
		if (country == null) {
			return new VirtualGood[0];
		}
		VirtualGood[] goods = new VirtualGood[country.vgSize()];
		int i = 0;
		for (Enumeration e = country.getVirtualGoods(); e.hasMoreElements();) {
			goods[i++] = (VirtualGood) e.nextElement();
		}
		return goods;
	}

	private PaymentLevel goodLevel(String id) {
		if (operator == null) {
			return null;
		}
		VirtualGood vg = country.getVirtualGoodById(id);
		return vg != null ? operator.getPaymentLevelById(vg.paymentLevel) : null;
	}

	private PaymentLevel scoreLevel() {
		return operator != null ? operator.getScorePaymentLevel() : null;
	}

	/**
	 * Null without an operator or a level for the good.
	 */
	public String getTariffForVirtualGood(String id) {
		PaymentLevel pl = goodLevel(id);
		return pl != null ? pl.price : null;
	}

	public String getTariffForScore() {
		PaymentLevel pl = scoreLevel();
		return pl != null ? pl.price : null;
	}

	public void sendVirtualGoodSms(String id, String nick) {
		sendSms(goodLevel(id), id + " " + nick);
	}

	public void sendScoreSms(int score, int leaderboardId, String nick) {
		sendSms(scoreLevel(), score + " " + leaderboardId + " " + nick);
	}

	/**
	 * "keyword arguments" to the level's shortcode. Without a level nothing is sent.
	 */
	private void sendSms(PaymentLevel pl, String arguments) {
		if (pl == null) {
			listener.smsNotify(SMS_NOT_SENT);
			return;
		}
		SmsManager.getDefault().sendTextMessage(pl.shortcode, null, pl.keyword + " " + arguments, null, null);
		listener.smsNotify(SMS_SENT);
	}

	public void setNick(String nick) {
		prefs.edit().putString("nick", nick).commit();
	}

	/**
	 * Null until a nick is set.
	 */
	public String getNick() {
		return prefs.getString("nick", null);
	}

	public void logBoughtItem(int source, int itemID) {
		listener.trackGAEvent(GA_CATEGORY, "logBoughtItem", String.valueOf(source), itemID);
	}

	public void logChosenPayment(int source, int paymentID) {
		listener.trackGAEvent(GA_CATEGORY, "logChosenPayment", String.valueOf(source), paymentID);
	}

	public void logNotEnoughTokens() {
		listener.trackGAEvent(GA_CATEGORY, "logNotEnoughTokens", "", 0);
	}

	public void logStartedGame(int gameType, int level) {
		listener.trackGAEvent(GA_CATEGORY, "logStartedGame", String.valueOf(gameType), level);
	}
}
