/*
 * Stand-in for the Facebook Android SDK's DialogError (Facebook, a sign-in service, is not part of
 * this project): a dialog that could not be shown, with its message.
 */
package com.facebook.android;

public class DialogError extends Throwable {

	public DialogError(String message) {
		super(message);
	}
}
