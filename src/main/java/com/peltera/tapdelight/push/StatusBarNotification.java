/*
 * Receives the alarm broadcast and posts a status bar notification whose tap opens the activity
 * named in the launching_activity extra. The notification shows the title, text and ticker extras
 * with the drawable named icon from the app's resources.
 */
package com.peltera.tapdelight.push;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

/** This class will show up a notification on the StatusBar
 * */
public class StatusBarNotification extends BroadcastReceiver {
    
    /**
     * Extra keys shared with PushNotification, which writes them into the broadcast intent.
     */
    static final String INTENT_KEY_NOTIFICATION_TITLE = "title";
    static final String INTENT_KEY_NOTIFICATION_TEXT = "text";
    static final String INTENT_KEY_NOTIFICATION_TICKER = "ticker";
   
    @SuppressWarnings("deprecation")
	@Override
    public void onReceive(Context context, Intent intent) {
    	
    	Log.d("StatusBarNotification", "onReceive");
    	String mainActivityPath = null;
    	
    	Bundle bundle = intent.getExtras();
        if(bundle != null) {

        	mainActivityPath = bundle.getString("launching_activity");
        }
        // Without a launching activity name, or when that class cannot be loaded, nothing is
        // posted.
        if (mainActivityPath != null)		{
        	
        	Class starterClass = null;
    		try { 

    			starterClass = Class.forName(mainActivityPath);

    			if(starterClass == null) 
                {
                    return;
                }
			} 
    		catch (ClassNotFoundException e) {

				e.printStackTrace();
				return;
			}
            
            NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // Resolved by name at run time; getIdentifier returns 0 if the package has no drawable
            // named icon.
            int icon = context.getResources().getIdentifier("icon", "drawable", context.getPackageName());

            CharSequence tickerText = "Set ticker text.";
            if (bundle != null) {

            	tickerText = bundle.getString(INTENT_KEY_NOTIFICATION_TICKER);
            }
            long when = System.currentTimeMillis();
    
            Notification notification = new Notification(icon, tickerText, when);
    
            CharSequence contentTitle = "Set title.";
            CharSequence contentText = "Set text.";
            
            if (bundle != null) {

            	contentTitle = bundle.getString(INTENT_KEY_NOTIFICATION_TITLE);
            	contentText = bundle.getString(INTENT_KEY_NOTIFICATION_TEXT);
            }
    
            Intent notificationIntent = new Intent(context, starterClass);
            // MAIN with the LAUNCHER category starts the activity the same way the home screen
            // does.
            notificationIntent.setAction(Intent.ACTION_MAIN);
            notificationIntent.addCategory(Intent.CATEGORY_LAUNCHER);
    		PendingIntent contentIntent = PendingIntent.getActivity(context, 0, notificationIntent, 0);
    
    		// Auto-cancel removes the notification once tapped; the defaults add sound, vibration
    		// and lights.
    		notification.flags |= Notification.FLAG_SHOW_LIGHTS | Notification.FLAG_AUTO_CANCEL;
    		notification.defaults |= Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE | Notification.DEFAULT_LIGHTS;

    		notification.setLatestEventInfo(context, contentTitle, contentText, contentIntent);
    		// With a fixed id, each new notification replaces the one already shown.
    		int notificationId = 1;
    
    		mNotificationManager.notify(notificationId, notification);
        }
    }
}
