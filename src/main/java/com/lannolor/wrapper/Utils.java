package com.lannolor.wrapper;

import android.util.Base64;

public class Utils {

	/**
	 * Line breaks and spaces in s are skipped.
	 */
	public static byte[] decodeBase64(String s) {
		return Base64.decode(s, Base64.DEFAULT);
	}
}
