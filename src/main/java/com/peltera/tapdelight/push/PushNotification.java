/*
 * Schedules a one-shot alarm that, when it fires, broadcasts to StatusBarNotification with the
 * title, text, ticker and launching activity as extras. The alarm time is a number of days ahead
 * at notificationHour and minute zero, in local time. init must be called first, since every
 * method reads the stored context.
 */
package com.peltera.tapdelight.push;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.util.Calendar;
import java.util.Date;

public class PushNotification {
	
	
	private static final int REQUEST_CODE = 54321;
	
	// If you want to set the hour of the notification, you can change this value.
	private int notificationHour = 18;
	/**
	 * Stored by the two-argument init.
	 */
	private int notificationId;

	private Context context = null;

	public void init(Context context) {

		this.context = context;
	}
	
	public void init(Context context, int notificationId) {

		this.context = context;
		this.notificationId = notificationId;
	}
	
	public void setNotificationHour(int notificationHour) {
		
		this.notificationHour = notificationHour;
	}

	public Context getApplicationContext() {

		return context;
	}

	public void addNotification(String launchingActivityPath, String title, String text, String ticker, int days, String action) {

		Context context = getApplicationContext();
		Calendar cal = addDaysToCurrentTime(days, System.currentTimeMillis());

		Intent intent = new Intent(context, StatusBarNotification.class);

		intent.putExtra(StatusBarNotification.INTENT_KEY_NOTIFICATION_TITLE, title);
		intent.putExtra(StatusBarNotification.INTENT_KEY_NOTIFICATION_TEXT, text);
		intent.putExtra(StatusBarNotification.INTENT_KEY_NOTIFICATION_TICKER, ticker);
		intent.putExtra("launching_activity", launchingActivityPath);
		intent.setAction(action);
		
		// Extras do not count toward PendingIntent identity, so with the fixed request code a
		// later call with the same action replaces the extras, and AlarmManager.set replaces the
		// earlier alarm.
		PendingIntent sender = PendingIntent.getBroadcast(getApplicationContext(), REQUEST_CODE, intent, PendingIntent.FLAG_UPDATE_CURRENT);

		Log.d("PushNotification", "addNotification: " + cal.getTime().toLocaleString());
        AlarmManager am = (AlarmManager) getApplicationContext().getSystemService(Context.ALARM_SERVICE);
        am.set(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), sender);
	}
	
	private Calendar addDaysToCurrentTime(int days, long currTime) {

	    Calendar newDayTime = Calendar.getInstance();
	    newDayTime.setTime(new Date(currTime));
	    
	    // Zero days past the hour schedules tomorrow: at 19:30 with hour 18 the result is the next
	    // day at 18:00, while at 10:00 it is today at 18:00. Any other days value adds that many
	    // days regardless of the time. Seconds and milliseconds keep their current values.
	    if (days == 0 && newDayTime.get(Calendar.HOUR_OF_DAY) >= notificationHour) {
	    	
	    	newDayTime.add(Calendar.DAY_OF_YEAR, 1);
	        newDayTime.set(Calendar.HOUR_OF_DAY, notificationHour);
	        newDayTime.set(Calendar.MINUTE, 0); 
	    }
	    else {
	    	
	    	newDayTime.add(Calendar.DAY_OF_YEAR, days);
	        newDayTime.set(Calendar.HOUR_OF_DAY, notificationHour);
	        newDayTime.set(Calendar.MINUTE, 0); 
	    }
	    
	    return newDayTime;
	}
	
	private void cancelNotification(String action) {
		
		// Builds an intent equal in action, target and request code to the one addNotification
		// used, so the matching alarm is cancelled.
		Intent intent = new Intent(getApplicationContext(), StatusBarNotification.class);
        intent.setAction(action);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(getApplicationContext(), REQUEST_CODE, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager am = (AlarmManager) getApplicationContext().getSystemService(Context.ALARM_SERVICE);
        am.cancel(pendingIntent);
	}
}
