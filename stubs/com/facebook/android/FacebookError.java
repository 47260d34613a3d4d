/*
 * Stand-in for the Facebook Android SDK's FacebookError (Facebook, a sign-in service, is not part
 * of this project): an error the service answered, with its message and type.
 */
package com.facebook.android;

public class FacebookError extends RuntimeException {

	private final String mErrorType;

	public FacebookError(String message, String errorType) {
		super(message);
		mErrorType = errorType;
	}

	public String getErrorType() {
		return mErrorType;
	}
}
