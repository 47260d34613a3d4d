/*
 * Bridges a Unity game and a native Android menu overlay drawn over the Unity view. Callers use
 * static entry points such as changeView, or post bundles to mHandler. The handler then runs on
 * the thread that created it, builds or swaps pages inside one FrameLayout, shows dialogs, and
 * forwards user choices to the shared WrapperController through menuAction and switchTab. Results
 * go back to Unity as UnitySendMessage calls on PluginController objects. onCreate must run first,
 * because it sets the static activity, builds the overlay and creates mHandler, and changeView,
 * platformRequest and the Twitter helpers depend on those. Twitter posting keeps an OAuth token
 * pair in SharedPreferences, and Facebook posting authorizes through the handler before
 * publishing.
 */
package com.peltera.tapdelight;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.text.InputType;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.facebook.android.DialogError;
import com.facebook.android.Facebook;
import com.facebook.android.FacebookError;
import com.peltera.playhaven.Playhaven;
import com.lannolor.wrapper.ButtonControl;
import com.lannolor.wrapper.TabControl;
import com.lannolor.wrapper.WCommand;
import com.lannolor.wrapper.WrapperController;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.TwitterFactory;
import twitter4j.auth.AccessToken;
import twitter4j.auth.RequestToken;

/**
 * Activity that adds the overlay to the Unity player. Most of its state is static, so each new
 * instance overwrites activity, mHandler, inflater and the view fields that an earlier instance
 * stored.
 */
public class UnityPlayerExtended extends UnityPlayerActivity {
	/**
	 * Values for the int stored under PHONE_INPUT or NICK_INPUT in a changeView bundle. The
	 * handler acts on 0 and 1 for the phone field and on 2, 3 and 4 for the nick field, and
	 * ignores any other value.
	 */
	public static final int HIDE_PHONE_INPUT = 0;
	public static final int SHOW_PHONE_INPUT = 1;
	public static final int HIDE_NICK_INPUT = 2;
	public static final int SHOW_NICK_INPUT = 3;
	public static final int HIDE_NICK_INPUT_SAVE_NICK = 4;
	/**
	 * Bundle keys that the handler tests with containsKey. PHONE_INPUT and NICK_INPUT carry one of
	 * the ints above, while PLAYHAVEN_REQUEST and LEADERBOARD_BUTTON only need to be present, and
	 * their values are not read.
	 */
	public static final String PHONE_INPUT = "nextView";
	public static final String NICK_INPUT = "nickView";
	public static final String PLAYHAVEN_REQUEST = "playhaven_request";
	public static final String LEADERBOARD_BUTTON = "leaderboardButton";

	/**
	 * Set by OAuthLogin when no access token is stored yet, just before the authorization page is
	 * opened.
	 */
	public static RequestToken requestToken;

	/**
	 * Reflects only the last mainLayoutSetVisibility call. The hide_menu and page messages set
	 * mainMenuLayout's visibility directly and leave this flag and Unity's copy unchanged.
	 */
	public static boolean mainLayoutVisible = false;
	public static EditText phoneNumberField;
	public static EditText nickEditText;
	public static ProgressDialog progressDialog;
	/**
	 * Screen size in pixels, read from the default display in onCreate. The nick field's width and
	 * padding are fractions of these values.
	 */
	private static int width;
	private static int height;
	/**
	 * Created in onCreate. changeView posts to it, so changeView depends on onCreate having run.
	 */
	public static Handler mHandler;
	static View mainGlView;
	/**
	 * Root of the overlay, built in initPhoneInput. It is attached to the window only once, on the
	 * first create_tabs message, through addContentView.
	 */
	private static FrameLayout mainLayout;
	/**
	 * Guards that single addContentView. As an instance field it starts at false again for every
	 * new activity instance, while mainLayout itself is static.
	 */
	boolean mainLayoutAdded = false;

	public static LinearLayout phoneNumberLayout;
	public static LinearLayout nickLayout;

	public static LayoutInflater inflater;
	/**
	 * Inflated main_layout holding the play button, the navigation and menu buttons, and the
	 * content_view area that each page message clears and refills.
	 */
	public static FrameLayout mainMenuLayout;
	public static Button menuButton1, menuButton2, menuButton3, menuButton4,
			menuButton5;
	public static ImageButton navButtonHome, navButtonNext, navButtonPrev;
	public static LinearLayout playButton;
	/**
	 * Tabs whose entries 0 to 5 are read here: 0 by the play button, 1 to 5 by the menu buttons
	 * and create_tabs labels, and 2 and 3 by the main menu's more buttons. This class never
	 * assigns it, so it has to be set before create_tabs or any such click.
	 */
	public static TabControl[] menuTabs;

	/**
	 * Selection flags shared by list_menu and operators_menu. Each of those messages replaces the
	 * array, and their click handlers index it by row or item position.
	 */
	public static boolean[] selectedTab;

	/**
	 * Latest operators dialog. The play button shows it again while the controller reports no
	 * currency.
	 */
	private AlertDialog alertOperators;

	public static Activity activity;

	/**
	 * Passes visibility straight to the menu layout and tells Unity "true" only for VISIBLE. Any
	 * other value, INVISIBLE or GONE, counts as hidden and sends "false".
	 */
	private void mainLayoutSetVisibility(int visibility) {
		mainMenuLayout.setVisibility(visibility);
		if (visibility == View.VISIBLE) {
			mainLayoutVisible = true;
			UnityPlayer.UnitySendMessage(
					"PluginController/WrapperPurchaseController",
					"SetWrapperShown", "true");
			Log.d("Unity Plugin", "mainLayoutVisible true");
		} else {
			mainLayoutVisible = false;
			UnityPlayer.UnitySendMessage(
					"PluginController/WrapperPurchaseController",
					"SetWrapperShown", "false");
			Log.d("Unity Plugin", "mainLayoutVisible false");
		}
	}

	/**
	 * Sends the point count to Unity as a decimal string, so 250 arrives as "250".
	 */
	public static void notifyPointsCheckedTapJoy(int points) {
		UnityPlayer.UnitySendMessage("PluginController/TapJoyController",
				"receivePoints", points + "");
	}

	public static void notifyPointsSpentTapJoy(int points) {
		UnityPlayer.UnitySendMessage("PluginController/TapJoyController",
				"pointsSpent", points + "");
	}

	/**
	 * Post results go to the PluginController object. The failure variants pass the given message
	 * through, while the success variants always send the fixed text OK.
	 */
	public static void FacebookOnPostFail(String message) {
		UnityPlayer.UnitySendMessage("PluginController", "FacebookOnPostFail",
				message);
	}

	public static void FacebookOnPostSuccess() {
		UnityPlayer.UnitySendMessage("PluginController",
				"FacebookOnPostSuccess", "OK");
	}

	public static void TwitterOnPostFail(String message) {
		UnityPlayer.UnitySendMessage("PluginController", "TwitterOnPostFail",
				message);
	}

	public static void TwitterOnPostSuccess() {
		UnityPlayer.UnitySendMessage("PluginController",
				"TwitterOnPostSuccess", "OK");
	}

	/**
	 * Only changes visibility. Any text or hint already in the field stays as it was.
	 */
	public void showPhoneInput() {
		phoneNumberField.setVisibility(View.VISIBLE);
	}

	/**
	 * Hiding also clears the typed number.
	 */
	public void hidePhoneInput() {
		phoneNumberField.setVisibility(View.INVISIBLE);
		phoneNumberField.setText("");
	}

	/**
	 * Packs one int under the key extra into a fresh bundle and posts it to mHandler, so the view
	 * change runs on the handler's thread rather than the caller's. For example,
	 * changeView(NICK_INPUT, SHOW_NICK_INPUT) makes the handler call showNickInput. Every such
	 * message also hides a showing progress dialog, because the handler does that for every
	 * message.
	 */
	public static void changeView(String extra, int option) {
		Message msg = mHandler.obtainMessage();
		Bundle b = new Bundle();
		b.putInt(extra, option);
		msg.setData(b);
		mHandler.sendMessage(msg);
	}

	/**
	 * Starts an ACTION_VIEW intent for url from the stored activity. It returns true whenever
	 * startActivity does not throw, so the result does not show which app, if any, handled the
	 * link.
	 */
	public static boolean platformRequest(String url) {
		Intent i = new Intent(Intent.ACTION_VIEW);
		Uri u = Uri.parse(url);
		i.setData(u);
		activity.startActivity(i);
		return true;
	}

	/**
	 * Builds the overlay tree once per create. It stacks an empty logon layout, the phone field
	 * layout, the inflated menu (hidden) and the nick layout in mainLayout in that order, so later
	 * children draw on top of earlier ones. It also requests landscape orientation. Nothing is
	 * attached to the window here; the create_tabs message does that.
	 */
	private void initPhoneInput() {
		activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		LinearLayout logonLayout = new LinearLayout(this);

		mainLayout = new FrameLayout(activity);

		phoneNumberField = new EditText(this);
		phoneNumberLayout = new LinearLayout(this);

		phoneNumberField.setText("");
		// The width and top padding are raw pixels, not scaled by screen density.
		phoneNumberField.setWidth(320);
		phoneNumberField.setInputType(InputType.TYPE_CLASS_PHONE);
		phoneNumberField.setVisibility(EditText.INVISIBLE);

		phoneNumberLayout.setPadding(0, 86, 0, 0);
		phoneNumberLayout.addView(phoneNumberField);

		// Hides the field and clears the text, matching the INVISIBLE set above.
		hidePhoneInput();
		Log.d("Unity Plugin", "getRootView");

		mainLayout.addView(logonLayout);
		mainLayout.addView(phoneNumberLayout);

		// The inflater is kept statically because the handler inflates every page, list row and
		// content box with it.
		inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mainMenuLayout = (FrameLayout) inflater.inflate(R.layout.main_layout,
				null);
		playButton = (LinearLayout) mainMenuLayout
				.findViewById(R.id.play_button);
		navButtonHome = (ImageButton) mainMenuLayout
				.findViewById(R.id.navigation_home);
		navButtonNext = (ImageButton) mainMenuLayout
				.findViewById(R.id.navigation_right);
		navButtonPrev = (ImageButton) mainMenuLayout
				.findViewById(R.id.navigation_left);
		mainMenuLayout.setVisibility(View.INVISIBLE);

		// A single dialog reused by every progress_bar message. The handler hides it at the start
		// of any later message.
		progressDialog = new ProgressDialog(activity);

		mainLayout.addView(mainMenuLayout);

		nickLayout = initNickInput();
		mainLayout.addView(nickLayout);
	}

	/**
	 * Builds a text field limited to 20 characters by a LengthFilter. It is three fifths of width
	 * wide with a fifth of width as padding on each side, so for width 800 it is 480 px wide with
	 * 160 px side padding. The top padding comes from getNickEditTextVMargin.
	 */
	private LinearLayout initNickInput() {
		LinearLayout nickLayoutResult = new LinearLayout(this);

		nickEditText = new EditText(this);
		nickEditText.setText("");
		int leftPadding = width / 5;
		InputFilter[] filterArray = new InputFilter[1];
		filterArray[0] = new InputFilter.LengthFilter(20);

		nickEditText.setFilters(filterArray);
		nickEditText.setWidth(width * 3 / 5);
		nickEditText.setInputType(InputType.TYPE_CLASS_TEXT);
		nickEditText.setVisibility(EditText.INVISIBLE);

		nickLayoutResult.setPadding(leftPadding, getNickEditTextVMargin(),
				leftPadding, 0);
		nickLayoutResult.addView(nickEditText);

		return nickLayoutResult;
	}

	/**
	 * Four tenths of the screen height, computed with integer arithmetic. For height 480, 480 * 4
	 * / 10 gives 192.
	 */
	public static int getNickEditTextVMargin() {
		return height * 4 / 10;
	}

	/**
	 * Recomputes the layout every time the field is shown: four tenths of width for the field and
	 * three tenths as padding on each side. For width 800 the field is 320 px wide and starts 240
	 * px from the left. It then loads the nick currently stored in WrapperInterfaces.
	 */
	public void showNickInput() {
		nickEditText.setWidth(width * 4 / 10);
		int leftPadding = width * 3 / 10;
		nickLayout.setPadding(leftPadding, height * 4 / 10, leftPadding, 0);
		nickEditText.setText(WrapperInterfaces.getNickString());
		nickEditText.setVisibility(EditText.VISIBLE);
	}

	/**
	 * Only hides the field. The typed text stays and is not saved.
	 */
	public void hideNickInput() {
		nickEditText.setVisibility(EditText.INVISIBLE);

	}

	/**
	 * Saves the text and reports it to Unity only when it is non-empty. An empty field is just
	 * hidden and the stored nick stays unchanged. Unity receives the same string that was passed
	 * to setNick.
	 */
	public void hideNickInputSaveNick() {
		if (nickEditText.getText().toString() != null
				&& !nickEditText.getText().toString().isEmpty()) {
			WrapperInterfaces.setNick(nickEditText.getText().toString());
			UnityPlayer.UnitySendMessage(
					"PluginController/WrapperPurchaseController",
					"receiveNick", nickEditText.getText().toString());
		}
		nickEditText.setVisibility(EditText.INVISIBLE);
	}

	/**
	 * Clears content_view, puts a fresh scroll_view into it and returns the inner scroll_content
	 * layout for the caller to fill, so each page replaces the previous one. content_view is
	 * looked up through the activity window, so this works only after create_tabs has attached the
	 * overlay.
	 */
	private LinearLayout wrapWithScrollView() {

		LinearLayout contentView = (LinearLayout) findViewById(R.id.content_view);
		contentView.removeAllViews();
		ScrollView sv = (ScrollView) inflater.inflate(R.layout.scroll_view,
				null);
		final LinearLayout contentBoxes = (LinearLayout) sv
				.findViewById(R.id.scroll_content);
		contentView.addView(sv);

		return contentBoxes;

	}

	/**
	 * Every menu action and tab switch in this class goes through this one controller held in
	 * WrapperInterfaces.
	 */
	public WrapperController getWrapperController() {
		return WrapperInterfaces.wc;
	}

	public void startVideoTimeout(long miliseconds) {
		startVideoTime(miliseconds);
	}

	public static void startVideoTime(long miliseconds) {

	}

	/**
	 * Order matters. activity is set before initPhoneInput, which uses it for the orientation
	 * request and to build views. mHandler is created last, so changeView cannot post until
	 * onCreate has returned.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = this;

		Log.d("Unity Plugin", "On create");
		initPhoneInput();
		Log.d("Unity Plugin", "initPhoneInput");

		// showNickInput recomputes the nick field's size from these values each time the field is
		// shown.
		Display display = getWindowManager().getDefaultDisplay();
		width = display.getWidth();
		height = display.getHeight();

		Log.d("Unity Plugin", "width " + width + " height " + height);

		// Nosso "ouvinte" de mensagens enviadas pelo Handler
		mHandler = new Handler() {
			// publish_stream, the spinner hide, NICK_INPUT, PHONE_INPUT and LEADERBOARD_BUTTON are
			// each checked on their own. All later keys form one else-if chain, so only the first
			// match among them runs. A message carrying two of those keys is handled by the earlier one only.
			public void handleMessage(Message msg) {
				Log.d("Unity Plugin", "handleMessage");
				// The marker key is removed so that what is left of the bundle goes to
				// publishStream as the post. FORCE_DIALOG_AUTH asks for publish_stream through the
				// dialog on every post. Failures and cancel are logged and reported to Unity as
				// FacebookOnPostFail.
				if (msg.getData().containsKey("publish_stream")) {
					// The marker key is removed from the same Bundle object that the listener
					// below later publishes.
					Log.d("Unity Plugin", "publish_stream");
					Bundle b = msg.getData();
					b.remove("publish_stream");
					Log.d("PUBLISH_STREAM ", "PUBLISH STREAM");
					Log.d("BUNDLE STRING: ", b.toString());
					FacebookUnityPlugin.facebookInstance.authorize(UnityPlayerExtended.this,
							new String[] { "publish_stream" }, Facebook.FORCE_DIALOG_AUTH,
							new Facebook.DialogListener() {

								@Override
								public void onComplete(Bundle bundle) {
									Log.d("AUTH COMPLETE: ", bundle.keySet().toString());
									FacebookUnityPlugin.publishStream(
											b,
											UnityPlayerExtended.this);
								}

								@Override
								public void onFacebookError(FacebookError fe) {
									Log.d("ERROR TYPE",
											"error: " + fe.getErrorType());
									Log.d("AUTH FB ERROR: ",
											"error: " + fe.toString());
									FacebookOnPostFail(fe.toString());
								}

								@Override
								public void onError(DialogError de) {
									Log.d("ERROR TYPE",
											"error: " + de.getMessage());
									Log.d("AUTH ERROR: ",
											"error: " + de.toString());
									FacebookOnPostFail(de.toString());
								}

								@Override
								public void onCancel() {
									Log.d("AUTH CANCEL", "AUTH CANCEL");
									FacebookOnPostFail("cancel");
								}
							});
				}

				// Runs for every message, including progress_bar, which shows the dialog again
				// further down the chain. So a spinner stays up only until the next message
				// arrives.
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.hide();
				}

				// Each of the three values calls its own helper. Any other int under this key does
				// nothing.
				if (msg.getData().containsKey(NICK_INPUT)) {
					int nickView = msg.getData().getInt(NICK_INPUT);

					if (nickView == HIDE_NICK_INPUT) {
						hideNickInput();
					} else if (nickView == HIDE_NICK_INPUT_SAVE_NICK) {
						hideNickInputSaveNick();

					} else if (nickView == SHOW_NICK_INPUT) {
						showNickInput();
					}
				}

				if (msg.getData().containsKey(PHONE_INPUT)) {
					int phoneView = msg.getData().getInt(PHONE_INPUT);
					if (phoneView == HIDE_PHONE_INPUT) {
						hidePhoneInput();
					} else if (phoneView == SHOW_PHONE_INPUT) {
						showPhoneInput();
					}
				}

				// Has the same effect as tapping menu button 1: it resets all five backgrounds,
				// marks button 1 active and switches to menuTabs[1]. It needs assignButtonHandlers
				// to have run first, because that method assigns menuButton1.
				if (msg.getData().containsKey(LEADERBOARD_BUTTON)) {
					Log.d("Show Leaderboards", "BUTTON1");
					resetButtons();
					menuButton1
							.setBackgroundResource(R.drawable.menubutton_states_active);
					getWrapperController().switchTab(menuTabs[1].getID());
				}

				if (msg.getData().containsKey(PLAYHAVEN_REQUEST)) {
					Log.d("playhaven_request", "playhaven_request");
					Playhaven.getInstance().request();
				} else if (msg.getData().containsKey("hide_menu")) {
					// Sets visibility directly, so mainLayoutVisible is not updated and Unity
					// receives no SetWrapperShown message.
					mainMenuLayout.setVisibility(View.INVISIBLE);
				} else if (msg.getData().containsKey("create_tabs")) {
					// The overlay is attached only once per activity instance. Later create_tabs
					// messages only show it again, relabel the buttons and reassign the handlers.
					if (!mainLayoutAdded) {
						System.out.println("addContentView(main_layout)");
						addContentView(mainLayout, new ViewGroup.LayoutParams(
								ViewGroup.LayoutParams.FILL_PARENT,
								ViewGroup.LayoutParams.FILL_PARENT));
						mainLayoutAdded = true;
					} else {
						System.out.println("main_layout already added");
					}
					// This is the only page path that goes through mainLayoutSetVisibility, so
					// Unity is told the wrapper is shown here.
					mainLayoutSetVisibility(View.VISIBLE);
					System.out.println("main_layout set visible");
					// Add the menu buttons with text from tabs
					Button button;
					// Labels come from menuTabs[1] to menuTabs[5]; menuTabs[0] belongs to the play
					// button and gets no label. The null checks only print a line and the code
					// after them still runs.
					button = (Button) mainMenuLayout
							.findViewById(R.id.main_menu_button_1);
					if (button == null) {
						System.out.println("button==null");
					}
					if (menuTabs == null) {
						System.out.println("menuTabs==null");
					}
					if (menuTabs[1] == null) {
						System.out.println("menuTabs[1]==null");
					}
					if (mainMenuLayout == null) {
						System.out.println("mainMenuLayout==null");
					}
					button.setText(menuTabs[1].getLabel());
					button = (Button) mainMenuLayout
							.findViewById(R.id.main_menu_button_2);
					button.setText(menuTabs[2].getLabel());
					button = (Button) mainMenuLayout
							.findViewById(R.id.main_menu_button_3);
					button.setText(menuTabs[3].getLabel());
					button = (Button) mainMenuLayout
							.findViewById(R.id.main_menu_button_4);
					button.setText(menuTabs[4].getLabel());
					button = (Button) mainMenuLayout
							.findViewById(R.id.main_menu_button_5);
					button.setText(menuTabs[5].getLabel());
					// Handlers are assigned after addContentView because assignButtonHandlers
					// finds the menu buttons through the activity's findViewById, which sees them
					// only once the overlay is attached.
					assignButtonHandlers();
				} else if (msg.getData().containsKey("main_menu")) {
					// The main menu shows one content box per title, with text and image from the
					// ButtonControl at the same index, so posts needs at least as many entries as
					// titles.
					resetButtons();
					// Adding post boxes
					String[] titles = msg.getData().getStringArray("titles");
					final ButtonControl[] bcs = (ButtonControl[]) msg.getData()
							.getSerializable("posts");
					LinearLayout contentBoxes = wrapWithScrollView();

					if (titles != null) {
						for (int i = 0; i < titles.length; i++) {
							LinearLayout content = (LinearLayout) inflater
									.inflate(R.layout.main_content_box, null);
							TextView tv = (TextView) content
									.findViewById(R.id.content_box_title);
							tv.setText(titles[i]);
							TextView tv1 = (TextView) content
									.findViewById(R.id.content_box_text);
							tv1.setText(bcs[i].getText());
							ImageView iv = (ImageView) content
									.findViewById(R.id.content_box_image);
							// Images arrive as base64 strings and are decoded by
							// WrapperInterfaces.getImageFromString. Without one, the image view's
							// margins are zeroed and the view is made INVISIBLE, which still keeps
							// its measured size in the layout.
							if (bcs[i].getImgBase64() != null) {
								iv.setImageBitmap(WrapperInterfaces
										.getImageFromString(
												bcs[i].getImgBase64()).getBitmap());
								iv.setVisibility(View.VISIBLE);
							} else {
								LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) iv
										.getLayoutParams();
								lp.setMargins(0, 0, 0, 0);
								iv.setVisibility(View.INVISIBLE);
							}
							// "more" button opens tab 2 for the first box, tab 3 for the rest
							ImageButton ib = (ImageButton) content
									.findViewById(R.id.content_box_more);
							if (i == 0) {
								ib.setOnClickListener(new View.OnClickListener() {
									public void onClick(View view) {
										getWrapperController().switchTab(
												menuTabs[2].getID());
									}
								});
							} else {
								ib.setOnClickListener(new View.OnClickListener() {
									public void onClick(View view) {
										getWrapperController().switchTab(
												menuTabs[3].getID());
									}
								});
							}
							contentBoxes.addView(content);
						}
					}
					// Only the main menu gives the play button full size and hides all three
					// navigation buttons. The other pages collapse it to zero height and show
					// home.
					playButton.setLayoutParams(new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.FILL_PARENT,
							LinearLayout.LayoutParams.FILL_PARENT));
					playButton.setVisibility(View.VISIBLE);
					navButtonHome.setVisibility(View.INVISIBLE);
					navButtonNext.setVisibility(View.INVISIBLE);
					navButtonPrev.setVisibility(View.INVISIBLE);
					mainMenuLayout.setVisibility(View.VISIBLE);
				} else if (msg.getData().containsKey("list_menu")) {
					System.out.println("message (list_menu)");
					String title = msg.getData().getString("title");
					String[] labels = msg.getData().getStringArray("labels");
					Log.d("Unity Plugin", "class size: " + msg.getData().size());
					Log.d("Unity Plugin", "class toString: "
							+ msg.getData().toString());
					Bitmap[] bitmaps = (Bitmap[]) msg.getData()
							.getSerializable("bitmaps");
					Log.d("Unity Plugin",
							"class name: "
									+ (bitmaps != null ? bitmaps.getClass().getName() : null));
					// A new all-false array for each list. A tap sets its own index true and sends
					// the whole array with CMD_SELECT. Entries are not cleared inside one list,
					// so earlier taps stay true in later sends.
					selectedTab = new boolean[labels.length];
					// bitmaps may be missing, which gives buttons without icons. When it is
					// present it needs an entry for every label.
					List<ListMenuButton> lb = new ArrayList<ListMenuButton>();
					for (int i = 0; i < labels.length; i++) {
						lb.add(new ListMenuButton((labels != null ? labels[i]
								: null), (bitmaps != null ? bitmaps[i] : null)));
					}
					LinearLayout listLayout = (LinearLayout) inflater.inflate(
							R.layout.menu_list, null);
					TextView tv = (TextView) listLayout
							.findViewById(R.id.list_menu_title);
					tv.setText(title);
					ListView lv = (ListView) listLayout
							.findViewById(R.id.list_menu_content);
					lv.setAdapter(new ArrayAdapter<ListMenuButton>(activity,
							R.layout.menu_list_button, lb) {
						@Override
						public View getView(final int position,
								View convertView, android.view.ViewGroup parent) {
							// A new button is inflated for every row and convertView is ignored,
							// so no row view is reused while scrolling.
							Button button = (Button) inflater.inflate(
									R.layout.menu_list_button, null);
							ListMenuButton lmb = getItem(position);
							button.setText(lmb.label);
							if (lmb.image != null) {
								// The icon sits left of the label. The negative drawable padding
								// of -50 pulls the text back over the icon's right edge.
								button.setCompoundDrawablesWithIntrinsicBounds(
										new BitmapDrawable(lmb.image), null,
										null, null);
								button.setPadding(10, 10, 0, 10);
								button.setCompoundDrawablePadding(-50);
							}
							button.setOnClickListener(new View.OnClickListener() {
								public void onClick(View view) {
									System.out.println("BUTTON #" + position);
									selectedTab[position] = true;
									getWrapperController().menuAction(
											WrapperController.CMD_SELECT, selectedTab);
								}
							});
							return button;
						};
					});
					// The list goes into content_view without the scroll wrapper, since a ListView
					// scrolls its own rows.
					LinearLayout contentBoxes = (LinearLayout) findViewById(R.id.content_view);
					contentBoxes.removeAllViews();
					contentBoxes.addView(listLayout);
					playButton.setLayoutParams(new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.FILL_PARENT, 0));
					playButton.setVisibility(View.INVISIBLE);
					navButtonHome.setVisibility(View.VISIBLE);
					navButtonNext.setVisibility(View.INVISIBLE);
					navButtonPrev.setVisibility(View.INVISIBLE);
					mainMenuLayout.setVisibility(View.VISIBLE);
				} else if (msg.getData().containsKey("progress_bar")) {
					System.out.println("message (progress_bar)");
					String title = msg.getData().getString("title");
					progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
					progressDialog.setMessage(title);
					progressDialog.setCancelable(false);
					progressDialog.show();
				} else if (msg.getData().containsKey("leaderboard_menu")) {
					// With this counter at 2, later show_popup messages skip their second
					// auto-answer branch and no longer call msgLeaderboards from the first one.
					WrapperInterfaces.questionLeaderboardHides = 2;
					System.out.println("leaderboard_menu");
					String title = msg.getData().getString("title");
					int size = msg.getData().getInt("size");
					String[] ranks = msg.getData().getStringArray("ranks");
					String[] scores = msg.getData().getStringArray("scores");
					String[] nicknames = msg.getData().getStringArray(
							"nicknames");
					List<LeaderboardRow> lb = new ArrayList<LeaderboardRow>();
					// Rows are counted from ranks.length, so scores and nicknames need at least as
					// many entries as ranks.
					for (int i = 0; i < ranks.length; i++) {
						lb.add(new LeaderboardRow(ranks[i], scores[i],
								nicknames[i]));
					}
					LinearLayout listLayout = (LinearLayout) inflater.inflate(
							R.layout.menu_list, null);
					TextView titleView = (TextView) listLayout
							.findViewById(R.id.list_menu_title);
					titleView.setText(title);

					ListView lv = (ListView) listLayout
							.findViewById(R.id.list_menu_content);
					lv.setAdapter(new ArrayAdapter<LeaderboardRow>(activity,
							R.layout.menu_leaderboard_row, lb) {
						@Override
						public View getView(final int position,
								View convertView, android.view.ViewGroup parent) {
							// Each row shows rank, nickname and score exactly as received, with no
							// formatting.
							LinearLayout row = (LinearLayout) inflater.inflate(
									R.layout.menu_leaderboard_row, null);
							LeaderboardRow lr = getItem(position);
							TextView tv = (TextView) row
									.findViewById(R.id.leaderboard_position);
							tv.setText(lr.rank);
							tv = (TextView) row.findViewById(R.id.leaderboard_name);
							tv.setText(lr.nickname);
							tv = (TextView) row.findViewById(R.id.leaderboard_score);
							tv.setText(lr.score);
							return row;
						}

						;
					});
					LinearLayout contentBoxes = (LinearLayout) findViewById(R.id.content_view);
					contentBoxes.removeAllViews();
					contentBoxes.addView(listLayout);
					playButton.setLayoutParams(new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.FILL_PARENT, 0));
					playButton.setVisibility(View.INVISIBLE);
					navButtonHome.setVisibility(View.VISIBLE);
					// Next and previous are shown only when CMD_NEXT and CMD_PREVIOUS exist. Those
					// are the ids the two nav buttons send.
					if (WrapperInterfaces
							.findCommand(WrapperController.CMD_NEXT)) {
						navButtonNext.setVisibility(View.VISIBLE);
					} else {
						navButtonNext.setVisibility(View.INVISIBLE);
					}
					if (WrapperInterfaces
							.findCommand(WrapperController.CMD_PREVIOUS)) {
						navButtonPrev.setVisibility(View.VISIBLE);
					} else {
						navButtonPrev.setVisibility(View.INVISIBLE);
					}
					mainMenuLayout.setVisibility(View.VISIBLE);
				} else if (msg.getData().containsKey("profile_menu")) {
					System.out.println("message (profile_menu)");
					String title = msg.getData().getString("title");
					String[] labels = msg.getData().getStringArray("labels");
					String[] initialValues = msg.getData().getStringArray(
							"initialValues");
					final String[] params = msg.getData().getStringArray(
							"params");
					final WCommand[] wcs = (WCommand[]) msg.getData()
							.getSerializable("wcs");
					LinearLayout recommendLayout = (LinearLayout) inflater
							.inflate(R.layout.menu_profile, null);
					TextView titleView = (TextView) recommendLayout
							.findViewById(R.id.profile_title);
					titleView.setText(title);
					TextView text = (TextView) recommendLayout
							.findViewById(R.id.profile_input_mail_title);
					text.setText(labels[0]);
					TextView text1 = (TextView) recommendLayout
							.findViewById(R.id.profile_input_pass_title);
					text1.setText(labels[1]);
					TextView text2 = (TextView) recommendLayout
							.findViewById(R.id.profile_input_nick_title);
					text2.setText(labels[2]);
					final EditText mailInput = (EditText) recommendLayout
							.findViewById(R.id.profile_input_mail);
					final EditText passInput = (EditText) recommendLayout
							.findViewById(R.id.profile_input_pass);
					final EditText nickInput = (EditText) recommendLayout
							.findViewById(R.id.profile_input_nick);
					final CheckBox checkbox = (CheckBox) recommendLayout
							.findViewById(R.id.profile_checkbox_newsletter);
					// Fixed slots: labels[0..3], initialValues[0..3] (the last "true" or
					// "false" for the box), params[0..3] and wcs[0]. Fewer entries throw
					// ArrayIndexOutOfBoundsException.
					mailInput.setText(initialValues[0]);
					passInput.setText(initialValues[1]);
					nickInput.setText(initialValues[2]);
					checkbox.setText(labels[3]);
					checkbox.setChecked(String.valueOf(true).equals(
							initialValues[3]));
					Button button = (Button) recommendLayout
							.findViewById(R.id.profile_send);
					button.setText(wcs[0].name);
					button.setOnClickListener(new View.OnClickListener() {
						// Sends only when all three text fields are non-empty; the newsletter box
						// may be left unchecked. The three field values are put into the table as
						// the fields' Editable objects, not Strings, while the checkbox state goes
						// in as the string "true" or "false".
						public void onClick(View view) {
							System.out.println("BUTTON Register");
							if (mailInput != null && mailInput.getText() != null
									&& mailInput.getText().length() > 0
									&& passInput != null
									&& passInput.getText() != null
									&& passInput.getText().length() > 0
									&& nickInput != null
									&& nickInput.getText() != null
									&& nickInput.getText().length() > 0) {
								Hashtable<String, Object> h = new Hashtable<String, Object>();
								h.put(params[0], mailInput.getText());
								h.put(params[1], passInput.getText());
								h.put(params[2], nickInput.getText());
								h.put(params[3],
										String.valueOf(checkbox.isChecked()));
								getWrapperController().menuAction(wcs[0].id,
										h);
							}
						}
					});
					LinearLayout contentBoxes = wrapWithScrollView();
					contentBoxes.addView(recommendLayout);
					playButton.setLayoutParams(new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.FILL_PARENT, 0));
					playButton.setVisibility(View.INVISIBLE);
					navButtonHome.setVisibility(View.VISIBLE);
					navButtonNext.setVisibility(View.INVISIBLE);
					navButtonPrev.setVisibility(View.INVISIBLE);
					mainMenuLayout.setVisibility(View.VISIBLE);
				} else if (msg.getData().containsKey("recommend_menu")) {
					System.out.println("message (recommend_menu)");
					String title = msg.getData().getString("title");
					String numberFieldLabel = msg.getData().getString(
							"numberFieldLabel");
					String smsText = msg.getData().getString("smsText");
					final WCommand[] wcs = (WCommand[]) msg.getData()
							.getSerializable("wcs");
					final String param = msg.getData().getString("param");
					// Unlike the profile page, this page sends the number even when the field is
					// empty.
					LinearLayout recommendLayout = (LinearLayout) inflater
							.inflate(R.layout.menu_recommend, null);
					TextView titleView = (TextView) recommendLayout
							.findViewById(R.id.recommend_title);
					titleView.setText(title);
					TextView text = (TextView) recommendLayout
							.findViewById(R.id.recommend_text);
					text.setText(smsText);
					TextView text1 = (TextView) recommendLayout
							.findViewById(R.id.recommend_input_title);
					text1.setText(numberFieldLabel);
					final EditText editText = (EditText) recommendLayout
							.findViewById(R.id.recommend_sms_number);
					Button button = (Button) recommendLayout
							.findViewById(R.id.recommend_send);
					button.setText(wcs[0].name);
					button.setOnClickListener(new View.OnClickListener() {
						public void onClick(View view) {
							// The entered number goes under the key param. The command sent is
							// always CMD_RECOMMEND, not wcs[0].id.
							Hashtable<String, Object> h = new Hashtable<String, Object>();
							h.put(param, editText.getText());
							getWrapperController().menuAction(WrapperController.CMD_RECOMMEND,
									h);
						}
					});
					LinearLayout contentBoxes = wrapWithScrollView();
					contentBoxes.addView(recommendLayout);
					playButton.setLayoutParams(new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.FILL_PARENT, 0));
					playButton.setVisibility(View.INVISIBLE);
					navButtonNext.setVisibility(View.INVISIBLE);
					navButtonPrev.setVisibility(View.INVISIBLE);
					navButtonHome.setVisibility(View.VISIBLE);
					mainMenuLayout.setVisibility(View.VISIBLE);
				} else if (msg.getData().containsKey("text_menu")) {
					System.out.println("message (text_menu)");
					String title = msg.getData().getString("title");
					final ButtonControl[] bc = (ButtonControl[]) msg.getData()
							.getSerializable("bc");
					// Only bc[0] is used. With a null title the scroll area stays empty and bc is
					// not read at all.
					LinearLayout contentBoxes = wrapWithScrollView();
					if (title != null) {
						LinearLayout content = (LinearLayout) inflater.inflate(
								R.layout.main_content_box, null);
						TextView tv = (TextView) content
								.findViewById(R.id.content_box_title);
						tv.setText(title);
						TextView tv1 = (TextView) content
								.findViewById(R.id.content_box_text);
						tv1.setText(bc[0].getText());
						ImageView iv = (ImageView) content
								.findViewById(R.id.content_box_image);
						if (bc[0].getImgBase64() != null) {
							iv.setImageBitmap(WrapperInterfaces
									.getImageFromString(bc[0].getImgBase64())
									.getBitmap());
							iv.setVisibility(View.VISIBLE);
						} else {
							iv.setVisibility(View.INVISIBLE);
						}
						// Add URL behaviour to "more" button
						ImageButton ib = (ImageButton) content
								.findViewById(R.id.content_box_more);
						// "more" is shown only for a non-blank URL. It sends CMD_URL and does
						// not open the URL itself.
						if (bc[0].getUrl() != null
								&& bc[0].getUrl().trim().length() > 0) {
							ib.setVisibility(View.VISIBLE);
							ib.setOnClickListener(new View.OnClickListener() {
								public void onClick(View view) {
									getWrapperController().menuAction(
											WrapperController.CMD_URL);
								}
							});
						} else {
							ib.setVisibility(View.INVISIBLE);
						}
						contentBoxes.addView(content);
					}
					// Unlike the list and recommend pages, this page shows next and previous when
					// their commands exist, using the same checks as the leaderboard page.
					playButton.setLayoutParams(new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.FILL_PARENT, 0));
					playButton.setVisibility(View.INVISIBLE);
					navButtonHome.setVisibility(View.VISIBLE);
					navButtonHome.setVisibility(View.VISIBLE);
					if (WrapperInterfaces
							.findCommand(WrapperController.CMD_NEXT)) {
						navButtonNext.setVisibility(View.VISIBLE);
					} else {
						navButtonNext.setVisibility(View.INVISIBLE);
					}
					if (WrapperInterfaces
							.findCommand(WrapperController.CMD_PREVIOUS)) {
						navButtonPrev.setVisibility(View.VISIBLE);
					} else {
						navButtonPrev.setVisibility(View.INVISIBLE);
					}
					mainMenuLayout.setVisibility(View.VISIBLE);
				} else if (msg.getData().containsKey("show_popup")) {
					System.out.println("message (show_popup)");
					String text = msg.getData().getString("text");
					final WCommand[] wcs = (WCommand[]) msg.getData()
							.getSerializable("wcs");
					// Up to two popups are answered without showing them while wrapperStarts is at
					// most 1. Then up to two more are answered while questionLeaderboardHides is
					// below 2. Each picks wcs[1] when there are two commands, else wcs[0]. For
					// example, on a first start the first two popups are skipped. After that the
					// dialog is shown, unless the leaderboard counter is still below 2. While that
					// counter is below 2 (showLeaderboards), the first-start branch also opens the
					// leaderboard.
					if ((WrapperInterfaces.wrapperStarts <= 1 && WrapperInterfaces.questionHides < 2)) {
						System.out.println("hide question on first start");

						if (wcs.length > 1) {
							getWrapperController().menuAction(wcs[1].id);
							WrapperInterfaces.questionHides++;
						} else {
							getWrapperController().menuAction(wcs[0].id);
							WrapperInterfaces.questionHides++;
						}
						if (WrapperInterfaces.questionLeaderboardHides < 2) {
							WrapperInterfaces.msgLeaderboards();
						}

					} else if (WrapperInterfaces.questionLeaderboardHides < 2) {
						System.out
								.println("hide question on first start Leaderboard");
						Log.d("hide question", "BUTTON1");
						if (wcs.length > 1) {
							getWrapperController().menuAction(wcs[1].id);
							WrapperInterfaces.questionLeaderboardHides++;
							WrapperInterfaces.msgLeaderboards();

						} else {
							getWrapperController().menuAction(wcs[0].id);
							WrapperInterfaces.questionLeaderboardHides++;
						}
					} else {
						// Back cannot dismiss this dialog. The positive button sends wcs[0].id and
						// closes through the dialog's default button handling. The optional
						// negative button sends wcs[1].id and cancels.
						AlertDialog.Builder builder = new AlertDialog.Builder(
								activity);
						builder.setMessage(text)
								.setCancelable(false)
								.setPositiveButton(wcs[0].name,
										new DialogInterface.OnClickListener() {
											public void onClick(
													DialogInterface dialog,
													int id) {
												System.out.println("ON_CLICK: "
														+ id);
												getWrapperController()
														.menuAction(
																wcs[0].id);
											}
										});
						if (wcs.length > 1) {
							builder.setNegativeButton(wcs[1].name,
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog, int id) {
											System.out
													.println("ON_CLICK: " + id);
											getWrapperController()
													.menuAction(wcs[1].id);
											dialog.cancel();
										}
									});
						}
						AlertDialog alert = builder.create();
						alert.show();
					}
				} else if (msg.getData().containsKey("sms_popup")) {
					System.out.println("message (sms_popup)");
					String text = msg.getData().getString("text");
					String buttonLabel = msg.getData().getString("buttonlabel");
					AlertDialog.Builder builder = new AlertDialog.Builder(
							activity);
					builder.setMessage(text)
							.setCancelable(false)
							.setNegativeButton(buttonLabel,
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog, int id) {
											System.out.println("ON_CLICK: " + id);
											dialog.cancel();
										}
									});
					AlertDialog alert = builder.create();
					alert.show();
				} else if (msg.getData().containsKey("operators_menu")) {
					System.out.println("message (operators_menu)");
					String title = msg.getData().getString("title");
					String[] labels = msg.getData().getStringArray("labels");
					// One flag per operator label. Picking an item sends CMD_SELECT with that
					// flag set true.
					selectedTab = new boolean[labels.length];
					final WCommand[] wcs = (WCommand[]) msg.getData()
							.getSerializable("wcs");
					AlertDialog.Builder builder = new AlertDialog.Builder(
							activity);
					builder.setTitle(title)
							.setItems(labels,
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog, int item) {
											selectedTab[item] = true;
											getWrapperController().menuAction(
													WrapperController.CMD_SELECT, selectedTab);
										}
									}).setCancelable(false);
					// The cancel button is added only when CMD_CANCEL exists. It takes its label
					// from wcs[1], so wcs then needs two entries.
					if (WrapperInterfaces
							.findCommand(WrapperController.CMD_CANCEL)) {
						builder.setNegativeButton(wcs[1].name,
								new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialog, int id) {
										System.out.println("ON_CLICK: " + id);
										getWrapperController().menuAction(
												WrapperController.CMD_CANCEL);
										dialog.cancel();
									}
								});
					}
					// alertOperators always points to the newest operators dialog, because each
					// operators_menu message builds a new one.
					AlertDialog alert = builder.create();
					alert.show();
					alertOperators = alert;
				} else if (msg.getData().containsKey("numberFieldLabel")) {
					phoneNumberField.setHint(msg.getData().getString(
							"numberFieldLabel"));
				}
			}
		};
	}

	/**
	 * Stops the wrapper whenever this activity is destroyed, after the Unity player's own teardown
	 * in super.onDestroy.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		WrapperInterfaces.stopWrapper();
	}

	/**
	 * Passes every activity result to the Facebook SDK so that the authorize flow started in the
	 * handler can finish. Results for other request codes reach it as well.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		FacebookUnityPlugin.facebookInstance.authorizeCallback(requestCode, resultCode, data);

	}

	/**
	 * Stores both halves of the token pair under twitter_oauth and writes them with a synchronous
	 * commit, so loadAccessToken finds them on the next post.
	 */
	public static void storeAccessToken(AccessToken accessToken) {
		// store in SharedPreferences
		SharedPreferences settings = activity.getSharedPreferences("twitter_oauth",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString("token", accessToken.getToken());
		editor.putString("tokenSecret", accessToken.getTokenSecret());

		editor.commit();
	}

	/**
	 * Returns null only when both stored strings are empty, as before the first storeAccessToken.
	 * If either one holds a value, a token is built from the pair.
	 */
	private static AccessToken loadAccessToken() {
		// load from SharedPreferences
		SharedPreferences settings = activity.getSharedPreferences("twitter_oauth",
				Context.MODE_PRIVATE);
		String token = settings.getString("token", "");
		String tokenSecret = settings.getString("tokenSecret", "");

		if (token.equals("") && tokenSecret.equals("")) {
			return null;
		} else {
			return new AccessToken(token, tokenSecret);
		}
	}

	/**
	 * With a stored token it posts messageToPost at once and reports success to Unity. Without one
	 * it gets a request token and opens TwitterDialogActivity on the authorization URL. A
	 * TwitterException is printed and reported to Unity as TwitterOnPostFail "unknown". Nothing
	 * happens before TwitterUnityPlugin is initialized.
	 */
	public static void OAuthLogin() throws TwitterException {
		if (!TwitterUnityPlugin.twitterInitialized) {
			Log.d("twitter", "not initialized");
			return;
		} else {

			Twitter twitter = new TwitterFactory(
					TwitterUnityPlugin.configuration).getInstance();

			try {
				// A stored pair is used as it is. If Twitter rejects it, the catch reports
				// "unknown" to Unity and the stored pair stays in place for the next attempt.
				if (loadAccessToken() != null) {
					twitter.setOAuthAccessToken(loadAccessToken());
					twitter.updateStatus(TwitterUnityPlugin.messageToPost);
					TwitterOnPostSuccess();
				} else {

					// Create a request token using the callback url
					requestToken = twitter.getOAuthRequestToken(CALLBACK_URL);

					String url = requestToken.getAuthorizationURL();
					// TwitterDialogActivity receives the authorization URL in the extra named
					// requestToken.
					Intent in = new Intent(activity, TwitterDialogActivity.class);
					in.putExtra("requestToken", url);
					activity.startActivity(in);
				}

			} catch (TwitterException e) {
				e.printStackTrace();
				TwitterOnPostFail("unknown");
			}

		}
	}

	/**
	 * Callback passed to getOAuthRequestToken, where OAuth 1.0a sends the user after
	 * authorization.
	 */
	public static final String CALLBACK_URL = "twitterplugin://www.studio.example";

	/**
	 * Home sends switchTab(HOME). Previous sends CMD_PREVIOUS and next sends CMD_NEXT, the same ids
	 * findCommand checks before showing them. Menu buttons 1 to 5 open menuTabs[1] to menuTabs[5].
	 */
	public void assignButtonHandlers() {
		navButtonHome.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				Log.d("HOME_BUTTON", "HOME_BUTTON");
				getWrapperController().switchTab(WrapperController.HOME);
			}
		});
		navButtonPrev.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				Log.d("PREV_BUTTON", "PREV_BUTTON");
				getWrapperController().menuAction(WrapperController.CMD_PREVIOUS);
			}
		});
		navButtonNext.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				Log.d("NEXT_BUTTON", "NEXT_BUTTON");
				getWrapperController().menuAction(WrapperController.CMD_NEXT);
			}
		});
		// The play button starts the game only after an operator has been chosen, which it detects
		// by a non-null currency. It then opens menuTabs[0] and hides the overlay with GONE, which
		// also tells Unity the wrapper is hidden. Without a currency it only reopens the last
		// operators dialog, if there is one.
		playButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				Log.d("PLAY_BUTTON", "PLAY_BUTTON");
				if (getWrapperController().getCurrency() == null) {
					Log.d("PLAY_BUTTON", "Operator not chosen");
					if (alertOperators != null) {
						alertOperators.show();
					}
				} else {
					getWrapperController().switchTab(menuTabs[0].getID());
					mainLayoutSetVisibility(View.GONE);
				}
			}
		});
		// The menu buttons are found through the window, so the overlay must already be attached.
		// Each click resets all five backgrounds before marking its own button active, so only one
		// button looks selected at a time.
		menuButton1 = (Button) findViewById(R.id.main_menu_button_1);
		if (menuButton1 == null) {
			System.out.println("menuButton1 == null");
		}
		menuButton1.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Log.d("BUTTON1", "BUTTON1");
				resetButtons();
				menuButton1
						.setBackgroundResource(R.drawable.menubutton_states_active);
				getWrapperController().switchTab(menuTabs[1].getID());
			}
		});
		menuButton2 = (Button) findViewById(R.id.main_menu_button_2);
		menuButton2.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Log.d("BUTTON2", "BUTTON2");
				resetButtons();
				menuButton2
						.setBackgroundResource(R.drawable.menubutton_states_active);
				getWrapperController().switchTab(menuTabs[2].getID());
			}
		});
		menuButton3 = (Button) findViewById(R.id.main_menu_button_3);
		menuButton3.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Log.d("BUTTON3", "BUTTON3");
				resetButtons();
				menuButton3
						.setBackgroundResource(R.drawable.menubutton_states_active);
				getWrapperController().switchTab(menuTabs[3].getID());
			}
		});
		menuButton4 = (Button) findViewById(R.id.main_menu_button_4);
		menuButton4.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Log.d("BUTTON4", "BUTTON4");
				resetButtons();
				menuButton4
						.setBackgroundResource(R.drawable.menubutton_states_active);
				getWrapperController().switchTab(menuTabs[4].getID());
			}
		});
		menuButton5 = (Button) findViewById(R.id.main_menu_button_5);
		menuButton5.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Log.d("BUTTON5", "BUTTON5");
				resetButtons();
				menuButton5
						.setBackgroundResource(R.drawable.menubutton_states_active);
				getWrapperController().switchTab(menuTabs[5].getID());
			}
		});
	}

	/**
	 * Needs all five menu buttons, which only assignButtonHandlers assigns. Until it runs these
	 * static fields are null.
	 */
	private void resetButtons() {
		menuButton1.setBackgroundResource(R.drawable.menubutton_states_normal);
		menuButton2.setBackgroundResource(R.drawable.menubutton_states_normal);
		menuButton3.setBackgroundResource(R.drawable.menubutton_states_normal);
		menuButton4.setBackgroundResource(R.drawable.menubutton_states_normal);
		menuButton5.setBackgroundResource(R.drawable.menubutton_states_normal);
	}
}
