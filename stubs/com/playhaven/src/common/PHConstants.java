/*
 * Stand-in for PlayHaven's settings (PlayHaven's ad service is not part of this project): the
 * device described in its requests and the publisher's token and secret.
 */
package com.playhaven.src.common;

import android.content.Context;
import android.os.Build;

public class PHConstants {
	private static String device;
	private static String token;
	private static String secret;

	public static void findDeviceInfo(Context context) {
		device = Build.MANUFACTURER + " " + Build.MODEL;
	}

	public static void setKeys(String token, String secret) {
		PHConstants.token = token;
		PHConstants.secret = secret;
	}

	public static String getDevice() {
		return device;
	}

	public static String getToken() {
		return token;
	}

	public static String getSecret() {
		return secret;
	}
}
