/*
 * Stand-in for PlayHaven's API request (PlayHaven's ad service is not part of this project): the
 * base type of its requests and the delegate that hears whether one succeeded or failed.
 */
package com.playhaven.src.common;

import org.json.JSONObject;

public class PHAPIRequest {

	public interface Delegate {
		void requestSucceeded(PHAPIRequest request, JSONObject responseData);

		void requestFailed(PHAPIRequest request, Exception e);
	}
}
