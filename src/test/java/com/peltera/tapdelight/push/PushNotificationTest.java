/*
 * Checks that PushNotification schedules one alarm per notification hour and day offset, and that
 * firing it posts the given notification. The test sets the hour before each addNotification and
 * compares alarm times with at() to the minute. Firing the alarm and idling the main looper lets
 * the notification be posted. It then checks the notification's text, flags, defaults and target
 * activity.
 */
package com.peltera.tapdelight.push;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;

import com.peltera.tapdelight.UnityPlayerExtended;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

@RunWith(RobolectricTestRunner.class)
public class PushNotificationTest {
	/**
	 * Returns today plus the given days at the given hour and minute 0, in "yyyy-mm-dd hh:mm"
	 * form; seconds are dropped, so alarm times compare to the minute.
	 */
	static String at(int days, int hour) {
		Calendar at = Calendar.getInstance();
		at.add(Calendar.DAY_OF_YEAR, days);
		at.set(Calendar.HOUR_OF_DAY, hour);
		at.set(Calendar.MINUTE, 0);
		return String.format("%tF %<tR", at);
	}

	@Test
	public void alarmAtHourShowsNotification() {
		Application app = RuntimeEnvironment.getApplication();
		ShadowAlarmManager alarms = shadowOf(app.getSystemService(AlarmManager.class));
		PushNotification push = new PushNotification();
		push.init(app, 1);
		push.setNotificationHour(0);
		push.addNotification(UnityPlayerExtended.class.getName(), "T", "X", "K", 0, "daily");
		// An offset of 0 days at hour 0 is expected to land on the next day's midnight, as at(1,
		// 0) shows.
		assertEquals(at(1, 0), String.format("%tF %<tR", alarms.peekNextScheduledAlarm().getTriggerAtMs()));
		push.setNotificationHour(9);
		push.addNotification(UnityPlayerExtended.class.getName(), "Title", "Text", "Ticker", 2, "daily");
		// A single scheduled alarm means the second addNotification replaced the first rather than
		// adding another.
		assertEquals(1, alarms.getScheduledAlarms().size());
		ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
		assertEquals(at(2, 9), String.format("%tF %<tR", alarm.getTriggerAtMs()));

		alarms.fireAlarm(alarm);
		// Idling the main looper runs the work queued by the fired alarm, so the notification is
		// posted before it is read.
		shadowOf(getMainLooper()).idle();
		// Id 1 is the value passed to init.
		Notification n = shadowOf(app.getSystemService(NotificationManager.class)).getNotification(1);
		assertEquals("Title", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		assertEquals("Text", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		assertEquals("Ticker", n.tickerText.toString());
		int flags = Notification.FLAG_SHOW_LIGHTS | Notification.FLAG_AUTO_CANCEL;
		// Masking ignores any other flags that are set.
		assertEquals(flags, n.flags & flags);
		assertEquals(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE | Notification.DEFAULT_LIGHTS, n.defaults);
		assertEquals(UnityPlayerExtended.class.getName(),
				shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
	}
}
