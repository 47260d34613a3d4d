package com.peltera.tapdelight;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

import com.lannolor.agave.MidpTestRunner;

/**
 * The game's side of a start, as Unity plays it: the activity opens, the first scene creates the
 * plugin and starts the wrapper. Prints what the overlay shows and what reached Unity.
 * Run with: mvn -q test -Dtest=TapDelightStart
 */
@RunWith(MidpTestRunner.class)
public class TapDelightStart {

	@Test
	public void start() {
		UnityPlayerExtended activity = Robolectric.buildActivity(UnityPlayerExtended.class).setup().get();
		new WrapperInterfaces().startWrapper();
		shadowOf(Looper.getMainLooper()).idle();

		int[] tabs = { R.id.main_menu_button_1, R.id.main_menu_button_2, R.id.main_menu_button_3,
				R.id.main_menu_button_4, R.id.main_menu_button_5 };
		for (int id : tabs) {
			System.out.println("tab: " + ((Button) activity.findViewById(id)).getText());
		}
		ViewGroup boxes = (ViewGroup) activity.findViewById(R.id.scroll_content);
		for (int i = 0; i < boxes.getChildCount(); i++) {
			ViewGroup box = (ViewGroup) boxes.getChildAt(i);
			System.out.println("box: " + ((TextView) box.findViewById(R.id.content_box_title)).getText()
					+ " - " + ((TextView) box.findViewById(R.id.content_box_text)).getText());
		}
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity")) {
			System.out.println("Unity: " + item.msg);
		}
	}
}
