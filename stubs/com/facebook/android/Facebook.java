/*
 * Stand-in for the Facebook Android SDK's Facebook class (Facebook, a sign-in and sharing service,
 * is not part of this project; its served SDK needs an Android support library no registry here
 * serves). It signs in at once, granting what is asked, and answers the "feed" dialog with a post
 * id once signed in. Each dialog is written to the log, tag "Facebook", as "<action> <parameters>".
 */
package com.facebook.android;

import java.util.UUID;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

public class Facebook {

	/** Activity code that asks for sign-in through the dialog rather than another app. */
	public static final int FORCE_DIALOG_AUTH = -1;

	private final String mAppId;
	private String mAccessToken;

	public interface DialogListener {
		void onComplete(Bundle values);

		void onFacebookError(FacebookError e);

		void onError(DialogError e);

		void onCancel();
	}

	public Facebook(String appId) {
		mAppId = appId;
	}

	public void authorize(Activity activity, String[] permissions, int activityCode,
			DialogListener listener) {
		mAccessToken = UUID.randomUUID().toString();
		Bundle values = new Bundle();
		values.putString("access_token", mAccessToken);
		values.putString("granted_scopes", String.join(",", permissions));
		listener.onComplete(values);
	}

	public void dialog(Context context, String action, Bundle parameters,
			DialogListener listener) {
		Log.i("Facebook", action + " " + parameters);
		if (!"feed".equals(action)) {
			listener.onError(new DialogError("Unknown dialog: " + action));
		} else if (mAccessToken == null) {
			listener.onFacebookError(new FacebookError("Not signed in", "OAuthException"));
		} else {
			Bundle values = new Bundle();
			values.putString("post_id", mAppId + "_"
					+ Integer.toHexString((mAccessToken + parameters).hashCode()));
			listener.onComplete(values);
		}
	}

	/**
	 * Sign-in results from another app arrive here in the real SDK; the stand-in signs in without
	 * another app, so no activity result is its own and each is left to the activity.
	 */
	public void authorizeCallback(int requestCode, int resultCode, Intent data) {
	}
}
